/*
 * Marks a match as finished by the signed-in player, either abandoned or refused, through one
 * multi-path Realtime Database update. playerManuallyFinishedUpdates only builds the path-to-value
 * map. playerManuallyFinished builds that map, sends it with updateChildren, and logs any failure
 * instead of rethrowing it. The builder is public and takes exceptForPlayerId, so a caller can get
 * the map without writing it and can leave one player out.
 */
package cat.minkusoft.jocstauler.online.newonline.usecases

import app.bridge.LogFacade
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.database.ServerValue
import dev.gitlive.firebase.database.database

class PlayerManuallyFinishedUseCase {
    enum class Reason {
        Abandon,
        Refuse
    }

    suspend fun playerManuallyFinished(reason: Reason, matchId: String, matchDefinition: FirebaseGameDefinition) {
        val actualMatchRef = Firebase.database.reference()
        val updatesDoc = playerManuallyFinishedUpdates(reason, matchId, matchDefinition)
        try {
            // A multi-path update applies every entry of the map together; a null value deletes
            // that path.
            actualMatchRef.updateChildren(updatesDoc)
        } catch ( e: Exception) {
            LogFacade.logError(e)
        }
    }

    fun playerManuallyFinishedUpdates(reason: Reason, matchId: String, matchDefinition: FirebaseGameDefinition, exceptForPlayerId: String? = null): Map<String, Any?> {
        // Throws before anything is built if no user is signed in. myId is recorded as the
        // finisher and also picks out the local human.
        val myId = Firebase.auth.currentUser?.uid ?: throw RuntimeException("not logged user")
        val updatesDoc = HashMap<String, Any?>()
        // Only realPlayer() entries are used, minus exceptForPlayerId. A null players map gives an
        // empty list, so only the waiting-room and delete entries are written.
        val updatePlayers: List<PlayerDefinition> =
            matchDefinition.players?.values?.filter { it.realPlayer() && it.id != exceptForPlayerId} ?: listOf<PlayerDefinition>()
        updatePlayers.forEach { p ->
            if (reason === Reason.Refuse && p.isLocalHuman(myId)) {
                // the refusing player only drops the match from their own active list
                updatesDoc[OnlineAbstractProviderComm.activeMatchPath(myId, matchId)] = null
            } else {
                // Reached for every other player on Refuse, and for every player, the local one
                // included, on Abandon. For example, a Refuse with three real players gives 1
                // removal plus 2×4 entries, plus the 2 match-wide entries, for 11 in all.
                if (reason === Reason.Abandon) {
                    updatesDoc[OnlineAbstractProviderComm.activeMatchFinishedAbandonedPath(p.id!!, matchId)] = true
                } else if (reason === Reason.Refuse) {
                    updatesDoc[OnlineAbstractProviderComm.activeMatchFinishedRefusedPath(p.id!!, matchId)] = true
                }
                updatesDoc[OnlineAbstractProviderComm.activeMatchFinishedPlayerIdPath(p.id!!, matchId)] = myId
                updatesDoc[OnlineAbstractProviderComm.activeMatchFinishedPlayerNamePath(p.id!!, matchId)] =
                    Firebase.auth.currentUser?.displayName
                // The server resolves TIMESTAMP, so every player gets the same time whatever the
                // client clock says.
                updatesDoc[OnlineAbstractProviderComm.activeMatchLastUpdatePath(p.id!!, matchId)] =
                    ServerValue.TIMESTAMP
            }
        }
        // Inside apply, this is the boardId. If the boardId is null, no waiting-room entry is
        // written.
        matchDefinition.boardId?.apply { updatesDoc[OnlineAbstractProviderComm.waitingRoomPath(this, matchId)] = null }
        // Written whatever the reason.
        updatesDoc[OnlineAbstractProviderComm.matchesToDeletePath(matchId)] = true

        return updatesDoc
    }
}
