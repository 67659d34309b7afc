// Stand-in for Firebase Authentication's Android SDK (com.google.firebase.auth), which no registry
// serves: accounts live in this process; sign-in sets the current user and sign-out clears it, and
// the dev.gitlive auth stand-in follows the same state.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

class FirebaseAuth private constructor() {
    internal class Account(val uid: String, var email: String?, var password: String?) {
        var displayName: String? = null
        var photoUrl: String? = null
        var deleted = false
    }

    /** One per sign-in, so signing in again as the same user is still a change of state. */
    internal class Session(val account: Account, val signInTimestamp: Long)

    private val accounts = LinkedHashMap<String, Account>()
    private val session = MutableStateFlow<Session?>(null)
    internal val sessionFlow: StateFlow<Session?> get() = session
    internal val passwordResetEmailsSent = ArrayList<String>()

    val currentUser: FirebaseUser? get() = session.value?.let { FirebaseUser(this, it) }

    internal fun signInAnonymously(): FirebaseUser = synchronized(this) {
        val account = Account(UUID.randomUUID().toString().replace("-", "").take(28), null, null)
        accounts[account.uid] = account
        signIn(account)
    }

    /**
     * Every failure here is a plain FirebaseAuthException, whereas the SDK fails with subclasses
     * such as FirebaseAuthUserCollisionException or FirebaseAuthWeakPasswordException. This stub
     * also accepts any email string, whereas the service rejects a malformed address with
     * ERROR_INVALID_EMAIL.
     */
    internal fun createUser(email: String, password: String): FirebaseUser = synchronized(this) {
        if (accounts.values.any { it.email.equals(email, ignoreCase = true) })
            throw FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.")
        if (password.length < 6) throw FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be 6 characters long or more.")
        val account = Account(UUID.randomUUID().toString().replace("-", "").take(28), email, password)
        accounts[account.uid] = account
        signIn(account)
    }

    internal fun signIn(email: String, password: String): FirebaseUser = synchronized(this) {
        val account = accounts.values.firstOrNull { it.email.equals(email, ignoreCase = true) }
            ?: throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
        if (account.password != password) throw FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid.")
        signIn(account)
    }

    private fun signIn(account: Account): FirebaseUser {
        val newSession = Session(account, System.currentTimeMillis())
        session.value = newSession
        return FirebaseUser(this, newSession)
    }

    fun signOut() {
        session.value = null
    }

    internal fun sendPasswordResetEmail(email: String) = synchronized(this) {
        if (accounts.values.none { it.email.equals(email, ignoreCase = true) })
            throw FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.")
        passwordResetEmailsSent.add(email)
    }

    internal fun delete(account: Account) = synchronized(this) {
        account.deleted = true
        accounts.remove(account.uid)
        if (session.value?.account === account) session.value = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class FirebaseUser internal constructor(private val auth: FirebaseAuth, internal val session: FirebaseAuth.Session) {
    internal val account get() = session.account

    val uid: String get() = account.uid
    val email: String? get() = account.email
    val displayName: String? get() = account.displayName
    val photoUrl: String? get() = account.photoUrl
    val isAnonymous: Boolean get() = account.email == null
    val metadata: FirebaseUserMetadata get() = FirebaseUserMetadata(session.signInTimestamp)

    /** Fails once the account has been deleted, as the server would answer. */
    fun reload(): Task<Void> =
        if (account.deleted) Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND", "The user account has been deleted."))
        else Tasks.forResult(null)

    /**
     * Deletion always succeeds here, whereas the SDK's delete can fail with
     * ERROR_REQUIRES_RECENT_LOGIN when the last sign-in is too old.
     */
    internal fun delete() = auth.delete(account)

    internal fun updateProfile(displayName: String?, photoUrl: String?) {
        account.displayName = displayName
        account.photoUrl = photoUrl
    }
}

class FirebaseUserMetadata internal constructor(val lastSignInTimestamp: Long)
