/*
 * Reads and writes a signed-in user's online matches in a realtime database: one-shot and
 * streaming lists of active matches, a match's game definition, removal of an active match or its
 * pending-invitation marker, and joining a match from an invitation id. Each user-specific call
 * first takes the logged user id from getAuth() and returns early (empty list, nothing, or
 * NotLogged) when no one is signed in. Writes go through updateChildren on the root reference with
 * a path-to-value map, where a null value deletes that path. Joining claims a seat with a
 * transaction before writing the user's active-match entry, so that entry is written only once the
 * seat is held.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import app.bridge.LogFacade
import app.result.OriginFlowWrapper
import app.flow.toOriginFlowWrapper
import cat.minkusoft.jocstauler.challenge.FirebaseGameDefinition
import cat.minkusoft.jocstauler.online.model.PlayerDefinition
import cat.minkusoft.jocstauler.online.newonline.Invitation
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatch
import cat.minkusoft.jocstauler.online.newonline.OnlineActiveMatchLastUpdateNowComm
import dev.gitlive.firebase.database.ServerValue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class OnlineActiveGamesProviderComm() : OnlineAbstractProviderComm() {

    suspend fun getActiveGames(): List<OnlineActiveMatch> {

        val userId = getAuth().loggedUserUid ?: return emptyList()

        val snapshotFlow = getDatabase().reference(activeMatchesPath(userId))
        // first() takes only the current snapshot and stops listening; each child under the user's
        // active-matches node is decoded as one OnlineActiveMatch.
        val p = snapshotFlow.valueEvents.first()
        return p.children.map { it.value<OnlineActiveMatch>() }
    }

    fun getDefinitionFlow(activeMatch: OnlineActiveMatch): OriginFlowWrapper<FirebaseGameDefinition> {
        val snapshotFlow = getDatabase().reference(matchDefPath(activeMatch.idMatch))
        // Unlike getDefinition, this keeps listening and emits a newly decoded definition on every
        // change to the match's definition node.
        return snapshotFlow.valueEvents.map { it.value<FirebaseGameDefinition>() }.toOriginFlowWrapper()
    }

    suspend fun getDefinition(activeMatch: OnlineActiveMatch): FirebaseGameDefinition? {
        val snapshotFlow = getDatabase().reference(matchDefPath(activeMatch.idMatch))
        // Gives null only if the value flow ends without emitting anything.
        return snapshotFlow.valueEvents.map { it.value<FirebaseGameDefinition>() }.firstOrNull()
    }
    suspend fun deleteActiveMatch(matchId: String) {
        val myUserId = getAuth().loggedUserUid ?: return // Usuari no loguejat

        val updates = mapOf<String, Any?>(
            activeMatchPath(myUserId, matchId) to null
        )

        try {
            // The single null entry removes this match from the user's list; failures are logged
            // and not rethrown, so the caller cannot tell a failed delete from a successful one.
            getDatabase().reference().updateChildren(updates)

        }catch (e: Exception){

            LogFacade.logError(e)
        }
    }

    suspend fun acceptInvitation(onlineActiveMatch: OnlineActiveMatch) {
        val myUserId = getAuth().loggedUserUid ?: return // Usuari no loguejat
        val updates = mapOf<String, Any?>(
            activeMatchInvitationPendingPath(myUserId, onlineActiveMatch.idMatch) to null
        )
        try {
            // Only the invitation-pending marker under the user's active match is removed; the
            // active-match entry itself stays.
            getDatabase().reference().updateChildren(updates)

        }catch (e: Exception){

            LogFacade.logError(e)
        }
    }
    /**
     * NotFound covers both a missing snapshot and a node that decodes to no invitation.
     */
    enum class AddInvitationResult {
        Ok,
        NotFound,
        Error,
        AlreadyAccepted,
        NotLogged,
        CantInviteYourself
    }

    suspend fun addInvitationFromLink(invitationId: String) : AddInvitationResult{
        val userId = getAuth().loggedUserUid ?: return AddInvitationResult.NotLogged// Usuari no loguejat
        try {
            val snapshotFlow = getDatabase().reference(invitationPath(invitationId))
            val p = snapshotFlow.valueEvents.firstOrNull() ?: return AddInvitationResult.NotFound
            val invitation = p.value<Invitation?>() ?: return AddInvitationResult.NotFound
            if (invitation.creatorId == userId) return AddInvitationResult.CantInviteYourself

            val playerRef = getDatabase().reference(matchPlayerPath(invitation.matchId, invitation.position))
            // Claims the pending seat; a failed transaction yields null
            val added = try {
                // The user's id is written only while the seat still holds the PENDING id,
                // otherwise the seat is returned unchanged. For example, a PENDING seat becomes
                // userId, giving Ok; a seat already held by another id stays, giving
                // AlreadyAccepted; a seat already holding this user's id also compares equal,
                // giving Ok again.
                val transactionResult = playerRef.runTransaction(PlayerDefinition.serializer()) { playerDef ->
                    if (playerDef.id == PlayerDefinition.PlayersType.PENDING.value) playerDef.id = userId
                    playerDef
                }

                transactionResult.value(PlayerDefinition.serializer()).id == userId
            }
            catch (e: Exception){
                null
            }

            // Null here means the transaction or the decoding of its result threw.
            if (added == null)
                return AddInvitationResult.Error
            if (added == true){
                // The new entry copies matchId, boardId and creatorName from the invitation and
                // lets the server fill in the timestamp.
                val updates = mapOf<String, Any?>(
                    activeMatchPath(userId, invitation.matchId) to OnlineActiveMatchLastUpdateNowComm(invitation.matchId, invitation.boardId, 0, false, ServerValue.TIMESTAMP, true, invitation.creatorName)
                )
                getDatabase().reference().updateChildren(updates)

                return AddInvitationResult.Ok
            }
            else return AddInvitationResult.AlreadyAccepted

        }catch (e: Exception){
            LogFacade.logError(e)
            return AddInvitationResult.Error

        }
    }

    fun createActiveGamesFlow(): OriginFlowWrapper<List<OnlineActiveMatch>?> {
        // The list is re-read in full and re-emitted on every change under the user's
        // active-matches node.
        return createUserDependantFlow{userId: String ->

            val snapshotFlow = getDatabase().reference(activeMatchesPath(userId))
            snapshotFlow.valueEvents.map { snapshot ->
                snapshot.children.map { it.value<OnlineActiveMatch>() }
            }
        }.toOriginFlowWrapper()
    }
}
