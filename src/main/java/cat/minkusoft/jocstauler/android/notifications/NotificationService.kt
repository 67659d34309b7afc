/*
 * Receives push messages and token refreshes, and turns each message into a local notification
 * picked by the payload's "action" value. The service also watches the whole app's lifecycle
 * through ProcessLifecycleOwner to know whether the app is visible. While it is visible, turn and
 * lost-by-time alerts for the match MainActivity reports as current are left out. Every
 * notification is labelled with a board name looked up from "idBoard", or with the app name when
 * that lookup fails.
 */
package cat.minkusoft.jocstauler.android.notifications

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

import app.bridge.LectorFacade
import app.bridge.LogFacade

import cat.minkusoft.jocstauler.android.BaseApp
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.parxis.R

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import push.PushTokenSender

class NotificationService : FirebaseMessagingService(), LifecycleObserver {

    /**
     * Set by the process ON_START/ON_STOP callbacks and read only by isCurrentMatch. It starts
     * false, so until ON_START arrives no match counts as current.
     */
    private var inForeground = false

    override fun onNewToken(token: String) {
        // Passes every new registration token straight to PushTokenSender; no other code here uses
        // the token.
        PushTokenSender().send(token)
    }

    override fun onCreate() {
        super.onCreate()
        // The observer is added here and removed in onDestroy, so lifecycle callbacks reach this
        // object only while the service exists.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val ctx = BaseApp.getInstance()
        val boardName = resolveBoardName(message)

        // Dispatches on the "action" key; a missing or unknown action matches no branch and shows
        // nothing.
        when (message.data["action"]) {
            "challengeResults" -> {
                // "challengeResults" and "newChallenge" call the same helper and differ only in
                // the restarted flag (false here, true there).
                NotificationHelper.showChallengeNotification(
                    ctx,
                    message.data["idChallenge"] as String?,
                    boardName,
                    restarted = false
                )
            }

            "invitation" -> {
                // If the inviter's name is missing, a localized placeholder is used; the text is
                // formatted with the inviter first and the board name second.
                val invited = message.data["invitationName"] as String? ?: ctx.resources.getString(R.string.invitationUnknownName)
                val title = ctx.resources.getString(R.string.invitationNotifTitle)
                val text = ctx.resources.getString(R.string.invitationNotifText, invited, boardName)
                val channelName = ctx.resources.getString(R.string.invitationNotifSub)
                NotificationHelper.showInvitationNotification(ctx, title, text, channelName, message.data["idMatch"] as String?)
            }

            "newChallenge" -> NotificationHelper.showChallengeNotification(
                ctx,
                message.data["idChallenge"] as String?, boardName, restarted = true
            )

            "onlineLostByTime" -> {
                val matchId = message.data["idMatch"] as String?
                if (matchId != null) {
                    // The alert is skipped only when the app is visible and already showing this
                    // match.
                    if (!isCurrentMatch(matchId)) {
                        val title = ctx.resources.getString(R.string.oops)
                        val msg = ctx.resources.getString(R.string.loseByTime, resolveBoardName(message))
                        NotificationHelper.showLostByTimeNotification(ctx, title, msg, matchId)
                    }
                } else {
                    // Without a match id nothing is shown, and the full payload is logged for
                    // diagnosis.
                    LogFacade.logError(RuntimeException("onlineRememberTurn without enough info ${message.data}"))
                }
            }

            "onlineTurnRemember" -> {
                val matchId = message.data["idMatch"] as String?
                val boardId = message.data["idBoard"] as String?
                if (matchId != null && boardId != null) {
                    if (!isCurrentMatch(matchId)) {
                        val title = ctx.resources.getString(R.string.hurryUp)
                        val msg = ctx.resources.getString(R.string.willLoseByTime, resolveBoardName(message))
                        NotificationHelper.showTurnNotification(ctx, title, msg, boardId, matchId)
                    }
                } else {
                    LogFacade.logError(RuntimeException("onlineRememberTurn without enough info ${message.data}"))
                }
            }

            "onlineTurn" -> {
                val matchId = message.data["idMatch"] as String?
                val boardId = message.data["idBoard"] as String?
                if (matchId != null && boardId != null) {
                    if (!isCurrentMatch(matchId)){
                        val title = ctx.resources.getString(R.string.msg_your_turn)
                        val msg = ctx.resources.getString(R.string.yourTurnOn, resolveBoardName(message))
                        NotificationHelper.showTurnNotification(ctx, title, msg, boardId, matchId)
                    }
                } else {
                    LogFacade.logError(RuntimeException("onlineTurn without enough info ${message.data}"))
                }
            }
        }
    }

    /**
     * Board name lookup: with an "idBoard" value, LectorFacade is asked for that board (second
     * argument false); a missing id or a null result falls back to the app name, e.g. a payload
     * without "idBoard" gives R.string.app_name.
     */
    private fun resolveBoardName(message: RemoteMessage): String {
        val boardId = message.data["idBoard"] as String?
        val boardName = if (boardId != null) {
            LectorFacade.getLectorFromId(boardId, false)?.getNom()
        } else {
            null
        }
        return boardName ?: BaseApp.getInstance().resources.getString(R.string.app_name)
    }

    private fun isCurrentMatch(matchId: String?): Boolean {
        // All three conditions must hold; e.g. the app in the background with the same match open
        // still gives false, so the notification is shown.
        return inForeground && matchId != null && MainActivity.getCurrentMatchId() == matchId
    }

    @OnLifecycleEvent(
        Lifecycle.Event.ON_START
    )
    fun onForegroundStart() {
        inForeground = true
    }

    @OnLifecycleEvent(
        Lifecycle.Event.ON_STOP
    )
    fun onForegroundStop() {
        inForeground = false
    }


}
