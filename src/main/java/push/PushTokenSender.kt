/*
 * Sends a new messaging token to the realtime database under the signed-in user, as one multi-path
 * updateChildren write. The write runs in a fresh IO coroutine, so send returns at once and does
 * not wait for it.
 */
package push

import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.getDeviceTokenValue
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** Records a new messaging token of this device under the signed-in user (deviceTokens/{uid}/{token}). */
class PushTokenSender : KoinComponent {
    private val auth: AuthComm by inject()

    fun send(token: String) {
        // With nobody signed in, the token is dropped here and not kept for later.
        val uid = auth.loggedUserUid ?: return
        CoroutineScope(Dispatchers.IO).launch {
            Firebase.database.reference().updateChildren(mapOf(OnlineAbstractProviderComm.deviceTokenPath(uid, token) to getDeviceTokenValue()))
        }
    }
}
