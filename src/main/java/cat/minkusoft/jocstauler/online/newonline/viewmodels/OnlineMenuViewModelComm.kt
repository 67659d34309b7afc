package cat.minkusoft.jocstauler.online.newonline.viewmodels

import app.permission.Permission
import app.permission.PermissionsController
import app.flow.toOriginFlowWrapper
import app.flow.toOriginStateFlowWrapper
import app.permission.requestWithExplanation
import cat.minkusoft.jocstauler.online.newonline.providers.AuthComm
import cat.minkusoft.jocstauler.online.newonline.providers.NotificationProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineActiveGamesProviderComm
import cat.minkusoft.jocstauler.online.newonline.viewmodels.OnlineMenuViewModelComm.OnlineLoggedRequiredAction.OnlineMenuNavigation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class OnlineMenuViewModelComm(scope: CoroutineScope) : CancelableViewModel(scope), KoinComponent {
    constructor() : this(defaultScopeForIos())

    val permissionsController: PermissionsController by inject()
    private val auth: AuthComm by inject()
    private val notificationProvider: NotificationProviderComm by inject()
    private val onlineActiveGamesComm: OnlineActiveGamesProviderComm by inject()

    /**
     * Actions that need a registered user; the OnlineMenuNavigation subtypes are sent as-is on the
     * navigation channel, while AddInvitation first calls the games provider.
     */
    sealed class OnlineLoggedRequiredAction {
        sealed class OnlineMenuNavigation : OnlineLoggedRequiredAction() {
            object ShowProfile : OnlineMenuNavigation()
            data class OpenGame(val boardId: String, val idMatch: String) : OnlineMenuNavigation()
            object Play : OnlineMenuNavigation()
            object CheckGames : OnlineMenuNavigation()
            object Login : OnlineMenuNavigation()
            object ShowNotificationExplanation : OnlineMenuNavigation()
        }
        data class AddInvitation(val idInvitation: String) : OnlineLoggedRequiredAction()
    }

    /**
     * Only one action can be pending; a newer request overwrites an older one that was still
     * waiting for registration.
     */
    private var todoAfterLogin: OnlineLoggedRequiredAction? = null
    private var waitForLoginJob: Job? = null

    /**
     * Created with no capacity argument, so send suspends until the UI is collecting
     * navigationFlow, and each element goes to a single collector.
     */
    private val navigationChannel = Channel<OnlineMenuNavigation>()
    val navigationFlow = navigationChannel.receiveAsFlow().toOriginFlowWrapper()

    private val invitationLinkChannel = Channel<OnlineActiveGamesProviderComm.AddInvitationResult>()
    val invitationLinkAdded = invitationLinkChannel.receiveAsFlow().toOriginFlowWrapper()

    /**
     * Starts true and stays so until the first checkNotificationPermissionNeeded call, started
     * from init, replaces it.
     */
    private val warnNotificationPermissionNotGrantedMutableFlow = MutableStateFlow(true)
    val warnNotificationPermissionNotGrantedFlow = warnNotificationPermissionNotGrantedMutableFlow.toOriginStateFlowWrapper()


    private fun actionLoginRequired(
        action: OnlineLoggedRequiredAction,
    ) {
        scope.launch {
            checkNotificationPermissionNeeded()
            // The result is captured once here and used later by the watcher, even if the
            // permission changes in between.
            val granted = permissionsController.requestPermission(Permission.REMOTE_NOTIFICATION)
            // Drops any watcher left from an earlier request so at most one collector can run the
            // pending action.
            cancelWaitForLoginJob()
            if (auth.currentState() == AuthComm.RegisteredState.NotRegistered) {
                todoAfterLogin = action
                // Runs the pending action once the user has registered
                waitForLoginJob = scope.launch {
                    auth.registeredStateFlow.filterNotNull().distinctUntilChanged().collect {
                        // The null check skips the case where the action was already taken by
                        // another path, such as the explanation callbacks.
                        if (it != AuthComm.RegisteredState.NotRegistered && todoAfterLogin != null) {
                            if (granted) {
                                consumeAfterLoginAction()
                            } else {
                                delay(1500)
                                // Rather than running the action directly, this goes through the
                                // permission flow, whose grant block runs the pending action.
                                askForNotificationPermission(fromExplanation = false) //Retry
                            }
                        }
                    }
                }
                // Sent after the watcher starts, so the pending action is already stored and
                // watched when the login screen opens.
                navigationChannel.send(OnlineMenuNavigation.Login)
            } else {
                doAction(action)
            }
        }
    }

    private fun cancelWaitForLoginJob() {
        waitForLoginJob?.cancel()
        waitForLoginJob = null
    }

    suspend fun checkNotificationPermissionNeeded(): Boolean {
        // Because of the short-circuit, the permission is only requested when logged in; a
        // logged-out user gets false and no warning.
        val askPermission =
            auth.isLogged() && !permissionsController.requestPermission(Permission.REMOTE_NOTIFICATION)
        warnNotificationPermissionNotGrantedMutableFlow.value = askPermission
        return askPermission
    }

    fun acceptedNotificationPermissionAfterExplanation() {
        scope.launch {
            askForNotificationPermission(fromExplanation = true)
        }
    }

    /**
     * Denying still runs the pending action, just without registering the device or clearing the
     * warning.
     */
    fun deniedNotificationPermissionAfterExplanation() {
        scope.launch {
            consumeAfterLoginAction()
        }
    }

    private suspend fun askForNotificationPermission(fromExplanation: Boolean) =
        permissionsController.requestWithExplanation(
            Permission.REMOTE_NOTIFICATION,
            onShowExplanationAction = if (fromExplanation) null else {
                {
                    scope.launch {
                        navigationChannel.send(OnlineMenuNavigation.ShowNotificationExplanation)
                    }
                }
            },
        ) {
            // This block registers the device, runs any pending action and clears the warning
            // flag.
            notificationProvider.registerDevice()
            consumeAfterLoginAction()
            warnNotificationPermissionNotGrantedMutableFlow.value = false
        }

    private suspend fun consumeAfterLoginAction() {
        todoAfterLogin?.let {
            // Cleared before doAction so a second caller finds null and the action runs only once.
            todoAfterLogin = null
            doAction(it)
            // When this runs inside the watcher itself, cancelling its own job ends the collection
            // after the action is done.
            cancelWaitForLoginJob()
        }
    }

    private suspend fun doAction(action: OnlineLoggedRequiredAction) =
        when (action) {
            is OnlineMenuNavigation -> navigationChannel.send(action)
            is OnlineLoggedRequiredAction.AddInvitation -> {
                // The provider's result, whatever it is, is forwarded for the UI to show on
                // invitationLinkAdded.
                invitationLinkChannel.send(onlineActiveGamesComm.addInvitationFromLink(action.idInvitation))
            }
        }

    fun invitationLinkReceived(invitationId: String) {
        actionLoginRequired(OnlineLoggedRequiredAction.AddInvitation(invitationId))
    }

    fun openGame(boardId: String, idMatch: String) {
        actionLoginRequired(OnlineMenuNavigation.OpenGame(boardId, idMatch))
    }

    fun showProfile() {
        actionLoginRequired(OnlineMenuNavigation.ShowProfile)
    }

    fun play() {
        actionLoginRequired(OnlineMenuNavigation.Play)
    }

    fun checkGames() {
        actionLoginRequired(OnlineMenuNavigation.CheckGames)
    }

    init {
        scope.launch {
            // The device is registered when no permission warning is needed, which includes the
            // logged-out case where no permission was requested.
            if (!checkNotificationPermissionNeeded()) {
                notificationProvider.registerDevice()
            }
        }
    }
}
