/*
 * Wraps Firebase authentication: it reports the signed-in user's uid, email, name and avatar, and
 * streams auth changes as flows. It sorts the user into three states: not signed in, anonymous, or
 * registered. Logout depends on that state, and account deletion clears the user's stored data
 * before removing the auth user.
 */
package cat.minkusoft.jocstauler.online.newonline.providers

import app.bridge.LogFacade
import cat.minkusoft.jocstauler.online.newonline.usecases.CleanUserDataUseCase
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent

class AuthComm : KoinComponent {
    private var auth = Firebase.auth

    suspend fun deleteAccount() {
        // With no signed-in user there is nothing to clean or delete, so it returns quietly.
        val uid = loggedUserUid ?: return
        val cuduc = CleanUserDataUseCase()
        // Data is cleaned first, while the uid and auth user still exist.
        cuduc.cleanUserData(uid)
        auth.currentUser?.delete()
    }

    fun isLogged() = auth.currentUser != null

    val loggedUserFlow get() = auth.authStateChanged
    val loggedUserUid get() = auth.currentUser?.uid
    val loggedUserEmail get() = auth.currentUser?.email
    val loggedUserName get() = auth.currentUser?.displayName
    val loggedUserAvatar get() = auth.currentUser?.photoURL
    val loggedUserUidFlow get() = auth.idTokenChanged.map { it?.uid }

    val registeredStateFlow
        get() = auth.authStateChanged.map {
            // The emitted user is ignored, and the state is re-read from currentUser.
            currentState()
        }

    /**
     * The check order matters: an anonymous user is also logged, so isRegistered must be tested
     * before isLogged.
     */
    fun currentState() = when {
        isRegistered() -> RegisteredState.Registered
        isLogged() -> RegisteredState.Anonymous
        else -> RegisteredState.NotRegistered
    }

    enum class RegisteredState { NotRegistered, Anonymous, Registered }

    fun isRegistered(): Boolean {
        val currentUser = auth.currentUser
        return currentUser != null && !currentUser.isAnonymous
    }

    suspend fun logout() {
        when (currentState()) {
            RegisteredState.NotRegistered -> LogFacade.logError(RuntimeException("This should not happen, it's not possible to logout unlogged User"))
            // Anonymous sessions are deleted along with their data rather than signed out.
            RegisteredState.Anonymous -> deleteAccount()
            RegisteredState.Registered -> auth.signOut()
        }
    }

    suspend fun sendPasswordResetEmail() {
        try {
            // If there is no email, the !! throws, and the catch below only prints that error.
            auth.sendPasswordResetEmail(loggedUserEmail!!, null)
        } catch (t: Throwable) {
            println("error reseting password, provably exceed limits: $t")
        }
    }

    suspend fun changeAvatarUrl(url: String) {
        val currentUser = auth.currentUser
        // The current display name is passed back so only the photo changes.
        currentUser?.updateProfile(currentUser.displayName, url)
    }

    suspend fun changeName(displayName: String) {
        val currentUser = auth.currentUser
        currentUser?.updateProfile(displayName, currentUser.photoURL)
    }
}
