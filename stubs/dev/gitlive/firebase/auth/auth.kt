// Stand-in for the dev.gitlive Firebase Kotlin SDK, auth part: suspend calls and state flows over the
// in-process com.google.firebase.auth stand-in.
package dev.gitlive.firebase.auth

import dev.gitlive.firebase.Firebase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth(com.google.firebase.auth.FirebaseAuth.getInstance())

class FirebaseAuth internal constructor(val android: com.google.firebase.auth.FirebaseAuth) {
    val currentUser: FirebaseUser? get() = android.currentUser?.let { FirebaseUser(it) }

    /** The current user at once, then again on every sign-in and sign-out. */
    val authStateChanged: Flow<FirebaseUser?> get() = android.sessionFlow.map { user() }

    // Emits only on sign-in and sign-out here; the real flow also emits when the ID token is
    // refreshed.
    val idTokenChanged: Flow<FirebaseUser?> get() = android.sessionFlow.map { user() }

    private fun user() = android.currentUser?.let { FirebaseUser(it) }

    suspend fun signInAnonymously() = AuthResult(FirebaseUser(android.signInAnonymously()))

    suspend fun createUserWithEmailAndPassword(email: String, password: String) =
        AuthResult(FirebaseUser(android.createUser(email, password)))

    suspend fun signInWithEmailAndPassword(email: String, password: String) =
        AuthResult(FirebaseUser(android.signIn(email, password)))

    suspend fun signOut() = android.signOut()

    // actionCodeSettings is ignored here; the real call uses it to build the email's link.
    suspend fun sendPasswordResetEmail(email: String, actionCodeSettings: ActionCodeSettings? = null) =
        android.sendPasswordResetEmail(email)
}

class ActionCodeSettings

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseUser internal constructor(val android: com.google.firebase.auth.FirebaseUser) {
    val uid: String get() = android.uid
    val email: String? get() = android.email
    val displayName: String? get() = android.displayName
    val photoURL: String? get() = android.photoUrl
    val isAnonymous: Boolean get() = android.isAnonymous

    suspend fun delete() = android.delete()

    suspend fun updateProfile(displayName: String? = this.displayName, photoUrl: String? = this.photoURL) =
        android.updateProfile(displayName, photoUrl)
}
