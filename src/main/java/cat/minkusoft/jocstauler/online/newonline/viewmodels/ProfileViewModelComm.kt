/*
 * View model that exposes the signed-in user's registration state, name and avatar as flows and
 * runs profile actions in its coroutine scope. Each action sets the shared loading flag, calls the
 * injected auth component and clears the flag afterwards. Actions that change the name or avatar
 * then flip a trigger, so the user-dependent flows read the auth values again.
 */
package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.flow.toOriginFlowWrapper
import app.flow.toOriginStateFlowWrapper
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.NotificationProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.getFireBaseStorageInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ProfileViewModelComm(scope: CoroutineScope): CancelableViewModel(scope), KoinComponent {
    val auth : AuthComm by inject()
    private val notificationProvider: NotificationProviderComm by inject()


    private val _loading = MutableStateFlow(false)
    val loading = _loading.toOriginStateFlowWrapper()

    // Toggled to make the user-dependent flows emit again
    private val currentUserTrigger = MutableStateFlow(true)
    /**
     * Emits whenever either the trigger or loggedUserFlow emits. The user value is not used
     * downstream: each mapped flow reads auth properties directly, so flipping the trigger
     * refreshes them even if loggedUserFlow emits nothing new.
     */
    private val currentUserChangedFlow by lazy {
        currentUserTrigger.combine(auth.loggedUserFlow){ _ , user -> user }
    }

    val registeredState by lazy {
        currentUserChangedFlow.map { auth.currentState() }.toOriginFlowWrapper()
    }

    val playerName by lazy {
        // Holds null until the first value is mapped, and is shared only while it has subscribers.
        currentUserChangedFlow.map { auth.loggedUserName }.stateIn(scope, SharingStarted.WhileSubscribed(), null).toOriginStateFlowWrapper()
    }
    val avatarUrl by lazy{
        currentUserChangedFlow.map { auth.loggedUserAvatar }.toOriginFlowWrapper()
    }

    constructor() : this(CancelableViewModel.defaultScopeForIos())

    private fun updateUser(){
        // The value is negated rather than set because a MutableStateFlow ignores a value equal to
        // its current one, which would produce no emission.
        currentUserTrigger.value = !currentUserTrigger.value
    }
    fun changeName(newName:String) {
        // Blank names are ignored: nothing is launched and loading is left unchanged.
        if (newName.isNotBlank())
            scope.launch{
                _loading.emit(true)
                auth.changeName(newName)
                updateUser()
                _loading.emit(false)
            }
    }

    fun changePwd(){
        scope.launch {
            _loading.emit(true)
            auth.sendPasswordResetEmail()
            _loading.emit(false)
        }
    }

    /**
     * Suspends in the caller's coroutine instead of launching in scope, so the caller resumes only
     * after auth.deleteAccount returns.
     */
    suspend fun deleteAccount()   {
        _loading.emit(true)
        auth.deleteAccount()
        _loading.emit(false)
    }

    fun ensureUserName(default: String) {
        // A default is written only when there is no name or it is blank, so an existing name is
        // never replaced.
        if (auth.loggedUserName.isNullOrBlank()){
            scope.launch {
                _loading.emit(true)
                auth.changeName(default)
                updateUser()
                _loading.emit(false)
            }
        }
    }
    val loggedUserEmail get() = auth.loggedUserEmail
    val loggedUserUid get() = auth.loggedUserUid
    val isRegistered get() = auth.isRegistered()
    suspend fun logout(){
        _loading.emit(true)
        notificationProvider.unregisterDevice()
        auth.logout()
        _loading.emit(false)
    }

    fun uploadAvatar(bs: ByteArray?) {
        // Null bytes only refresh the flows. With no logged-in uid, nothing happens at all.
        if (bs == null) updateUser()
        else
            auth.loggedUserUid?.let {
                scope.launch {
                    _loading.emit(true)
                    val storageReference =
                        getFireBaseStorageInstance().reference.child("avatars/$it")
                    storageReference.putBytes(bs)
                    val url = storageReference.getDownloadUrl()
                    auth.changeAvatarUrl(url)
                    updateUser()
                    _loading.emit(false)
                }
            }
    }

}
