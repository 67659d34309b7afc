/*
 * Holds a game setup as JSON, with players keyed by turn as strings, optionally prefixed with "t".
 * The secondary constructor builds it from a GameDefinition by sorting the integer turn keys and
 * turning them into strings; createGameDefinition reverses this by stripping the prefix and
 * parsing the keys back to Int. Turn lookups accept either key form, and turn ordering walks
 * upward through the turns and wraps around.
 */
package cat.minkusoft.jocstauler.challenge

import cat.minkusoft.jocstauler.online.model.GameDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import app.bridge.LogFacade
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

@Serializable
data class FirebaseGameDefinition @JvmOverloads constructor(
    var boardId: String? = null,
    var tornPrimer: Int = 0,
    var preferences: String? = null,
    var players: Map<String, PlayerDefinition>? = null,
    var timeToMove: Long = 0
) {
    companion object {
        const val TURN_PREFIX = "t"

        private fun turnString(addTurnPrefix: Boolean?, torn: Int) =
            (if (addTurnPrefix == true) TURN_PREFIX else "") + torn

        /**
         * Returns null for null input and for any decoding failure, which is logged rather than
         * thrown.
         */
        fun fromJson(jsonString: String?): FirebaseGameDefinition? {
            return jsonString?.let {
                try {
                    Json.decodeFromString(FirebaseGameDefinition.serializer().nullable, jsonString)
                } catch (ex: Exception) {
                    LogFacade.logError(ex)
                    null
                }
            }
        }
    }

    constructor(gameDefinition: GameDefinition?, addTurnPrefix: Boolean?) : this(
        boardId = gameDefinition?.boardId,
        tornPrimer = (gameDefinition?.tornPrimer ?: 0),
        preferences = gameDefinition?.preferences,
        players = gameDefinition?.players?.let { incoming ->
            val result = LinkedHashMap<String, PlayerDefinition>(incoming.size)
            // Sorting the keys numerically fixes the insertion order, so turns {2, 0} become "t0",
            // "t2" with the prefix or "0", "2" without it.
            incoming.keys.sorted().forEach { key ->
                result[turnString(addTurnPrefix, key)] = incoming[key]!!
            }
            result
        },
        timeToMove = (gameDefinition?.timeToMove ?: 0)
    )

    /**
     * Appends the player after the last entry and returns true, or appends null and returns false.
     * That happens when there is no next player, when the last entry is null, or when the next
     * player is the list's first player again, which closes a full cycle.
     */
    private fun addNextIfExists(players: MutableList<PlayerDefinition?>): Boolean {
        val last: PlayerDefinition? = players.lastOrNull()
        val next = findNextPlayer(last?.torn)
        if (next != null && (players[0] == null || players[0]!!.torn != next.torn)) {
            players.add(next)
            return true
        }
        players.add(null)
        return false
    }

    private fun findNextPlayer(turn: Int?): PlayerDefinition? {
        if (turn == null) return null
        // Search the later turns first, then wrap around to the lower ones
        var i = turn + 1
        // Only turns up to 10 are searched here. For example, turn 9 with players at turns 2 and 5
        // yields the player at turn 2.
        while (i < 11) {
            findPlayer(i)?.let {
                return it
            }
            i++
        }
        for (j in 0 until turn) {
            findPlayer(j)?.let {
                return it
            }
        }
        return null
    }

    fun createGameDefinition(localizePlayers: Boolean): GameDefinition {
        val result = GameDefinition(
            boardId = boardId.orEmpty(),
            tornPrimer = tornPrimer,
            preferences = preferences,
            players = LinkedHashMap(players?.size ?: 0),
            timeToMove = timeToMove
        )
        // Keys are ordered as strings, so "10" comes before "2". A key that is not digits after
        // the optional prefix makes toInt throw.
        playersSortedMap()?.forEach { (key, value) ->
            result.players!![key.removePrefix(TURN_PREFIX).toInt()] = value
        }
        if (localizePlayers) {
            result.localizePlayerNames(null)
        }
        return result
    }

    /**
     * Tries "3" and then "t3", so maps built with or without the prefix both resolve.
     */
    fun findPlayer(turn: Int?): PlayerDefinition? {
        return turn?.let {
            players?.get(it.toString()) ?: players?.get(TURN_PREFIX + it)
        }
    }

    fun getPlayerTurn(playerId: String?): Int? {
        return (players ?: return null).values.firstOrNull { it.id == playerId }?.torn
    }

    /**
     * Ranked players go to index finalPosition-1 when that index is in range. Unranked players
     * then fill the first empty slots in this order: local human, then other non-AI players, then
     * AI. Slots left unfilled by colliding or out-of-range positions stay null.
     */
    fun getPlayersSortedByPosition(localHumanUid: String): List<PlayerDefinition?> {
        val size = players?.size ?: 0
        val enden = arrayOfNulls<PlayerDefinition>(size)
        players?.values?.forEach { player ->
            player.finalPosition?.let { position ->
                val index = position - 1
                if (index >= 0 && index < size) {
                    enden[index] = player
                }
            }
        }
        players?.values?.sortedBy {
            when {
                it.isLocalHuman(localHumanUid) -> 0
                it.ai() -> 2
                else -> 1
            }
        }?.filter { it.finalPosition == null }?.forEach { player ->
            val index = enden.indexOfFirst { p -> p == null }
            if (index >= 0 && index < size) {
                enden[index] = player
            }
        }
        return enden.toList()
    }

    /**
     * Once a null is appended, every later call appends null too, and those trailing nulls are
     * dropped. With turns 0, 1, 2, currentTurn 1 and max 5, the result is [1, 2, 0]. If no player
     * has currentTurn, the result is empty.
     */
    fun getPlayersSortedByTurn(currentTurn: Int, max: Int): List<PlayerDefinition?> {
        val result = mutableListOf(findPlayer(currentTurn))
        for (i in 1 until max) {
            addNextIfExists(result)
        }
        return result.dropLastWhile { it == null }
    }

    fun hasPendingPlayers(): Boolean {
        return (players ?: return false).any { it.value.pendingPlayer() }
    }

    fun playersSortedMap(): LinkedHashMap<String, PlayerDefinition>? {
        return players?.let { po ->
            val result = LinkedHashMap<String, PlayerDefinition>()
            result += po.toList().sortedBy { it.first }
            result
        }
    }

    fun toJson(): String {
        return Json.encodeToString(FirebaseGameDefinition.serializer(), this)
    }
}
