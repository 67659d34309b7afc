/*
 * Removes a user's online data in three steps: deletes the avatar file from storage, marks each
 * unfinished active game as abandoned by the user, then deletes the user's device tokens, active
 * matches and renviNexPath nodes from the realtime database. Each database step goes out as one
 * multi-path updateChildren call built in the shared updates map, which is cleared between steps.
 * Failures of the avatar delete and of both updateChildren calls are printed or logged and do not
 * stop the later steps.
 */
package cat.minkusoft.jocstauler.online.newonline.usecases

import app.bridge.LogFacade
import app.result.SystemUtils
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.getFireBaseStorageInstance
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CleanUserDataUseCase : KoinComponent {
    suspend fun cleanUserData(userId: String) {
        val reference = Firebase.database.reference()
        val updates: MutableMap<String, Any?> = HashMap()
        val storageRef =
            getFireBaseStorageInstance().reference.child("avatars/$userId")
        try {
            //delete the user avatar
            storageRef.delete()
        } catch (e: Exception) {
            println("avatar not deleted, provably there are no such avatar: "+e.message)
        }

        val onlineActiveGamesProvider: OnlineActiveGamesProviderComm by inject()
        //Finish current match (pending to play or started)
        val playerManuallyFinishedUseCase = PlayerManuallyFinishedUseCase()
        for (active in onlineActiveGamesProvider.getActiveGames()) {
            // A null finished flag counts as unfinished, so those games are abandoned too.
            if (active.finished != true) {
                // Games whose definition comes back null are skipped and get no abandon update.
                onlineActiveGamesProvider.getDefinition(active)?.let {
                    // Updates from all games merge into one map, so a later game's value replaces
                    // an earlier one at the same path.
                    updates.putAll(
                        playerManuallyFinishedUseCase.playerManuallyFinishedUpdates(
                            PlayerManuallyFinishedUseCase.Reason.Abandon,
                            active.idMatch,
                            it,
                            userId
                        )
                    )
                }
            }
        }

        //apply the abandon updates
        try {
            reference.updateChildren(updates)
        } catch (t: Exception) {
            SystemUtils.printError(t)
            LogFacade.logError(t)
        }

        /*
        * Delete the user's device tokens, active matches and last mates
        * */
        updates.clear()
        // A null value in updateChildren deletes the node at that path.
        updates[OnlineAbstractProviderComm.deviceTokensPath(userId)] = null
        updates[OnlineAbstractProviderComm.activeMatchesPath(userId)] = null
        updates[OnlineAbstractProviderComm.renviNexPath(userId)] = null
        try {
            reference.updateChildren(updates)
        } catch (t: Exception) {
            SystemUtils.printError(t)
            LogFacade.logError(t)
        }
    }
}
