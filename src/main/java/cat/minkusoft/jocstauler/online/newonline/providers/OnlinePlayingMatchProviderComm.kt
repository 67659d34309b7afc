/*
 * Reads and writes one online match in the Firebase Realtime Database. The flows turn the match
 * definition, the evolution and the active-player marks into nullable objects. The suspend methods
 * collect writes in a map of paths and send them with one updateChildren call, so each batch is
 * applied as a single multi-path update. sendUpdate brings together the logged user's name and
 * avatar changes, last-mate records, the evolution and each real player's active-match turn
 * entries. Presence is an expiry time stored per turn slot, renewed with a server-time offset and
 * cleared by writing zero.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition.PlayersType
import cat.minkusoft.jocstauler.online.newonline.LastMateInfoNowComm
import cat.minkusoft.jocstauler.online.newonline.MatchEvolution
import cat.minkusoft.jocstauler.online.newonline.OnlineMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineWaitingRoom
import cat.minkusoft.jocstauler.online.newonline.usecases.PlayerManuallyFinishedUseCase
import dev.gitlive.firebase.database.ServerValue
import kotlinx.coroutines.flow.map
import app.bridge.LogFacade
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import i3.ServerTimeSource

class OnlinePlayingMatchProviderComm : OnlineAbstractProviderComm(), KoinComponent {

    private val serverTimeProvider   by inject<ServerTimeSource>()

    companion object {
        // PLAYER_ACTIVE_GAP adds 500 ms, so a mark written now expires 15000 ms after server time,
        // and a renewal at this interval lands 500 ms before expiry.
        const val PLAYER_ACTIVE_RECALL = 14500L
        private const val PLAYER_ACTIVE_GAP    = PLAYER_ACTIVE_RECALL + 500L
    }

    /**
     * Emits null while the node is absent; otherwise each change at the path emits a freshly
     * decoded definition.
     */
    fun createOnlineMatchDefinitionFlow(idMatch: String) =
        getDatabase().reference(matchDefPath(idMatch) ).valueEvents.map {
            if (it.exists) {
                it.value<FirebaseGameDefinition?>()
            } else
                null
        }

    fun createOnlineMatchEvolutionFlow(idMatch: String) =
        getDatabase().reference(matchEvoPath(idMatch)).valueEvents.map {
            if (it.exists) {
                it.value<MatchEvolution?>()
            } else
                null
        }

    /**
     * Writes nothing when no user is logged in. Each other real player with a non-empty name and
     * an id gets a LastMateInfoNowComm under the logged user's last-mates path, keyed by that id
     * and stamped with the server timestamp. A repeated id overwrites the same key.
     */
    private fun addToRenviNex(mapUpdates: HashMap<String, Any?>, onlineMatch: OnlineMatch) {
        getAuth().loggedUserUid?.let { loggedUser ->
            onlineMatch.def?.players?.values?.filter { definition ->
                definition.realPlayer() && definition.id != getAuth().loggedUserUid
            }?.forEach {
                if (!it.nom.isNullOrEmpty()) {
                    it.id?.let { id ->
                        mapUpdates[lastMatePath(loggedUser, id)] =
                            LastMateInfoNowComm(
                                id, it.nom,
                                it.avatar, onlineMatch.def!!.boardId,
                                ServerValue.TIMESTAMP
                            )
                    }
                }
            }
        }
    }

    /**
     * Name and avatar are written only when they differ from the auth values, and only into the
     * logged user's own turn slot.
     */
    suspend fun sendUpdate(onlineMatch: OnlineMatch){
        val mapUpdates = HashMap<String, Any?>()

        // get my player name and update correctly
        onlineMatch.def?.players?.values?.firstOrNull { definition ->
            definition.id == getAuth().loggedUserUid
        }?.let { definition ->
            if (definition.nom != getAuth().loggedUserName){
                mapUpdates[matchPlayerNamePath(onlineMatch.id, definition.torn)] =
                    getAuth().loggedUserName
            }
            if (definition.avatar != getAuth().loggedUserAvatar){
                mapUpdates[matchPlayerAvatarPath(onlineMatch.id, definition.torn)] =
                    getAuth().loggedUserAvatar
            }
        }

        // update last mates lists
        addToRenviNex(mapUpdates, onlineMatch)

        // The evolution replaces the whole node; a null evo removes it.
        mapUpdates[matchEvoPath(onlineMatch.id)] = onlineMatch.evo

        addUpdatesToActiveMatchCurrentTurn(mapUpdates, onlineMatch)

        // Failures are logged, not rethrown, so the caller cannot tell whether the batch was
        // stored.
        try {
            getDatabase().reference().updateChildren(mapUpdates)
        } catch (exc: Exception){
            LogFacade.logError(exc)
        }
    }

    private fun addUpdatesToActiveMatchCurrentTurn(
        mapUpdates: HashMap<String, Any?>,
        onlineMatch: OnlineMatch
    ) {
        // -1 when there is no final state. For example, with currentPlyr 2 the player whose torn
        // is 2 gets yourTurn true and every other real player gets false.
        val torn = onlineMatch.evo?.finalState?.currentPlyr ?: -1
        onlineMatch.def?.players?.values?.filter {
            it.realPlayer()
        }?.forEach { definition ->
            mapUpdates[activeMatchCurrentTurnPath(definition.id!!, onlineMatch.id)] = torn
            mapUpdates[activeMatchYourTurnPath(definition.id!!, onlineMatch.id)] =
                torn == definition.torn
            mapUpdates[activeMatchLastUpdatePath(definition.id!!, onlineMatch.id)] = ServerValue.TIMESTAMP
            // Once a player has a final position, the match is queued for deletion and the
            // position is copied into the definition. The finished flag is set only in the logged
            // user's own active-match entry.
            definition.finalPosition?.let { finalPos ->
                if (definition.id == getAuth().loggedUserUid) {
                    mapUpdates[activeMatchFinishedPath(definition.id!!, onlineMatch.id)] = true
                }
                mapUpdates[matchesToDeletePath(onlineMatch.id)] = true
                mapUpdates[matchPlayerFinalPositionPath(onlineMatch.id, definition.torn)] = finalPos
            }
        }

    }

    /**
     * Not wrapped in try/catch, so database errors reach the caller of playerIsActiveNow or
     * playerIsInactive.
     */
    private suspend fun playerIsActiveUpdate(idMatch: String, playerTurn: Int, untilTime: Long) {
        val mapUpdates = HashMap<String, Any?>()
        mapUpdates[matchActivePlayerPath(idMatch, playerTurn)] = untilTime
        getDatabase().reference().updateChildren(mapUpdates)
    }

    suspend fun playerIsActiveNow(idMatch: String, playerTurn: Int){
        // For example, a server time of 1,000,000 stores 1,015,000 as the expiry.
        val now = serverTimeProvider.getServerTime() + PLAYER_ACTIVE_GAP
        playerIsActiveUpdate(idMatch, playerTurn, now)
    }

    suspend fun playerIsInactive(idMatch: String, playerTurn: Int){
        // Zero is an expiry already in the past, so the slot reads as inactive.
        playerIsActiveUpdate(idMatch, playerTurn, 0)
    }

    fun createOnlineMatchActivePlayersFlow(idMatch: String) =
        getDatabase().reference(matchActivePlayersPath(idMatch)).valueEvents.map {
            if (it.exists)
                // Map keyed by turn slot, holding each slot's expiry time in milliseconds.
                it.value<Map<String, Long>?>()
            else
                null
        }

    suspend fun sendTempStatus(onlineMatch: OnlineMatch){
        val mapUpdates = HashMap<String, Any?>()
        // Only the temp fields are written; null values delete those nodes and leave the rest of
        // the evolution untouched.
        mapUpdates[matchTempStatePath(onlineMatch.id)] = onlineMatch.evo?.tempState
        mapUpdates[matchTempTurnPath(onlineMatch.id)] = onlineMatch.evo?.tempTurn
        try {
            getDatabase().reference().updateChildren(mapUpdates)
        } catch (exc: Exception){
            LogFacade.logError(exc)
        }
    }

    /**
     * Returns silently if no user is logged in, or if the sorted players or boardId are missing.
     */
    suspend fun resignAndRecreateWaitingRoom(idMatch: String, definition: FirebaseGameDefinition){
        val loggedUser = getAuth().loggedUserUid ?: return
        var myTorn: Int ?= null
        val mps = definition.playersSortedMap()?: return
        val torns = definition.boardId?: return

        // Set when any other player's id is not one of the PlayersType sentinel values, that is,
        // when a real player remains. The logged user's slot becomes PENDING and null ids become
        // NO_ONE.
        var justPlayers = false
        val players = mps.values.map { def ->
            if (def.id == loggedUser) {
                myTorn = def.torn
                PlayersType.PENDING.value
            } else {
                if (!PlayersType.entries.map { it.value }.contains(def.id)) {
                    justPlayers = true
                }
                def.id?: PlayersType.NO_ONE.value
            }
        }

        // If the logged user holds no slot, nothing is written and an error is logged.
        myTorn?.let { pMyTorn ->

            val mapUpdates = HashMap<String, Any?>()

            // remove my active game
            mapUpdates[activeMatchPath(loggedUser, idMatch)] = null

            // create waiting room keeping the current game players
            if (justPlayers){

                // recreate the waiting room by the current waiting room code and my player
                mapUpdates[waitingRoomPath(torns, idMatch)] =
                    OnlineWaitingRoom(idMatch, players.toMutableList())
                // Resets the leaving player's slot in the match definition to PENDING, so the
                // waiting room and the definition agree.
                mapUpdates[matchPlayerPath(idMatch, pMyTorn)] =
                    PlayerDefinition(
                        pMyTorn,
                        PlayersType.PENDING.value
                    )
            } else {

                // delete current game room (and definition)
                mapUpdates[waitingRoomPath(torns, idMatch)] = null
                // With no real player left, the whole match node is removed together with the
                // room.
                mapUpdates[matchPath(idMatch)] = null
            }

            try {
                getDatabase().reference().updateChildren(mapUpdates)
            } catch (exc: Exception){
                LogFacade.logError(exc)
            }
        } ?: LogFacade.logError(RuntimeException("resignAndRecreateWaitingRoom without player at match"))
    }

    /**
     * Throws when the definition is missing; otherwise hands the abandon to the use case.
     */
    suspend fun playerAbandoned(onlineMatch: OnlineMatch) {
        if (onlineMatch.def == null)
            throw RuntimeException("No game def on abandon")

        PlayerManuallyFinishedUseCase().playerManuallyFinished(
            PlayerManuallyFinishedUseCase.Reason.Abandon,
            onlineMatch.id,
            onlineMatch.def!!
        )
    }

    /**
     * Works for any player id, not only the logged user's, and errors are only logged.
     */
    suspend fun setMatchInActiveMatchesListsAsFinished(playerId: String, onlineMatchId: String) {
        val mapUpdates = HashMap<String, Any?>()
        mapUpdates[activeMatchFinishedPath(playerId, onlineMatchId)] = true
        try {
            getDatabase().reference().updateChildren(mapUpdates)
        } catch (exc: Exception){
            LogFacade.logError(exc)
        }

    }

}
