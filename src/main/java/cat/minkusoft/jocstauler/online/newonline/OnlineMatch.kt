/*
 * Holds an online match as its definition, its evolution and an active map.
 * createNewMatchWithJustCreatedWaitingRoom turns the room's member ids into player definitions and
 * hands them to createNewMatch, which keys them by turn. toGameDefinitionAndTurns converts the
 * stored state into a GameDefinitionAndTurns. On the way it calls checkSkipedTurns, which can
 * change evo, so the conversion also changes this match.
 */
package cat.minkusoft.jocstauler.online.newonline

import app.bridge.LogFacade
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.model.controlador.PlayerType
import cat.minkusoft.jocstauler.online.model.GameDefinitionAndTurns
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.model.PlayerMovement
import cat.minkusoft.jocstauler.online.model.PlayerTurn
import kotlinx.serialization.Serializable

@Serializable
data class OnlineMatch(
    val id: String = "",
    val def : FirebaseGameDefinition? = null,
    var evo : MatchEvolution? = null,
    val active : Map<String,Long>? = emptyMap(),
) {

    companion object {

        const val DEFAULT_TIME_TO_MOVE = 24 * 60 * 60 * 1000L // 1 day in milliseconds

        fun createNewMatch(
                matchId: String,
                pPlayers: List<PlayerDefinition>,
                type: String,
                prefs: String?,
                firstTurn: Int,
                timeToMove: Long = DEFAULT_TIME_TO_MOVE,
            ): OnlineMatch {
            // Players are sorted by torn so the LinkedHashMap keeps turn order, with keys such as
            // "t2" for turn 2. associateBy keeps only the last player when two share a turn.
            val sortedPlayers = pPlayers.sortedBy { it.torn }
            val playersMap = sortedPlayers.associateBy { "t${it.torn}" }
            val def = FirebaseGameDefinition(
                boardId = type,
                tornPrimer = firstTurn,
                preferences = prefs,
                players = LinkedHashMap(playersMap),
                timeToMove = timeToMove,
            )
            return OnlineMatch(
                id = matchId,
                def = def,
            )
        }

        fun createNewMatchWithJustCreatedWaitingRoom(
            onlineWaitingRoom: OnlineWaitingRoom,
            type: String,
            prefs: String?,
            loggedUserUid: String,
            loggedUserName: String?,
            loggedUserAvatar: String?,
        ): OnlineMatch {
            val players = onlineWaitingRoom.players
            // This stays 0 when the logged user is not among the room's players, so the first turn
            // then goes to index 0.
            var firstPlayer = 0
            // Each member's index in the room becomes its turn, and only the logged user gets a
            // name and avatar.
            var pPlayers = players.mapIndexed { index, player ->
                if (loggedUserUid == player) {
                    firstPlayer = index // the created by me is the first player
                    PlayerDefinition(
                        torn = index,
                        id = player,
                        nom = loggedUserName,
                        avatar = loggedUserAvatar,
                    )
                } else {
                    PlayerDefinition(
                        torn = index,
                        id = player,
                    )
                } // end else
            }
            val createdMatch = createNewMatch(
                onlineWaitingRoom.matchId,
                pPlayers,
                type,
                prefs,
                firstPlayer,
            )
            return createdMatch
        }
    }

    /**
     * When evo has a skipTurn, removeTurn is called for the next active turn after it. A new turn
     * is then stored under skipTurn, holding the final state, the current dice and one empty
     * movement.
     */
    private fun checkSkipedTurns() {
        evo?.let { evo ->
            val skipTurnInt = evo.skipTurn?.toInt()
            if (skipTurnInt != null) {
                evo.removeTurn(nextTurn(skipTurnInt))
                val turn = PlayerTurn()
                turn.playerTurn = skipTurnInt
                val finalState = evo.finalState
                val dades = finalState?.toDades()
                turn.initialState = dades
                turn.rolls = ArrayList()
                // The dice are looked up in the final state's dausTirats by player turn. A missing
                // value is only logged, and the turn is still stored with no rolls.
                val currentDice = evo.finalState?.toDades()?.dausTirats?.getOrNull(turn.playerTurn)
                if (currentDice != null) {
                    turn.rolls.add(currentDice)
                } else {
                    LogFacade.logError(RuntimeException("No currentDice"))
                }
                turn.movements.add(PlayerMovement())
                // The round is one above the highest stored round, so rounds 3 and 5 give 6; with
                // no turns stored it is 1.
                val maxByOrNull = evo.turns.values.maxByOrNull { otherTurn -> otherTurn.round }
                val newRound = (maxByOrNull?.round ?: 0) + 1
                turn.round = newRound
                evo.setTurn(skipTurnInt, FirebasePlayerTurn(turn))
            }
        }

    }

    /**
     * The turn after the highest torn wraps to 0, and the method recurses until a player with that
     * torn plays and has no finalPosition. With torns 0 to 2 and turn 2, the next is 0; if player
     * 0 has finished, it tries 1. It throws when the definition has no players.
     */
    private fun nextTurn(turn: Int): Int {
        val playerDefs = def?.players
        if (playerDefs != null) {
            val proximoTorn = turn + 1
            val maxTorn = playerDefs.entries.map {it.value.torn}.maxOrNull() ?: 0
            val realNext = if (proximoTorn > maxTorn) 0 else proximoTorn
            val anyActive = playerDefs.values.any {
                it.torn == realNext && (it.tipus() != PlayerType.TYPE_DONT_PLAY) && (it.finalPosition == null)
            }
            val result = if (anyActive) realNext
                else nextTurn(realNext)
            return result
        } else throw RuntimeException("not possible to find next without players")
    }

    fun toGameDefinitionAndTurns() : GameDefinitionAndTurns {
        val result = GameDefinitionAndTurns().apply {
            gameDefinition = def?.createGameDefinition(true)
            finalState = evo?.finalState?.toDades()
            currentTurnTempStatus = evo?.tempState?.toDades()
            currentTurn = evo?.tempTurn?.toPlayerTurn()
            turns = ArrayList()
            // This runs after currentTurn is read but before skipTurn and the turns are copied.
            // That way the list includes the newly built skipped turn.
            checkSkipedTurns()
            skipTurn = evo?.skipTurn
            evo?.turns?.values?.also { values ->
                val sorted = values.sortedByDescending { it.round }
                turns?.addAll(sorted.map {it.toPlayerTurn()})
            }
        }
        return result
    }
}
