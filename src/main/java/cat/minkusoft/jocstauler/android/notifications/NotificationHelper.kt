/*
 * Posts the notifications for online turns, lost-by-time, invitations and challenges through one
 * private show. show creates the channel on API 26 and above, puts the extras on the app's launch
 * intent, and posts only when notifications are enabled. The notification id doubles as the
 * PendingIntent request code. With FLAG_UPDATE_CURRENT, a new notification with the same id
 * replaces the earlier one and its extras.
 */
package cat.minkusoft.jocstauler.android.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import cat.minkusoft.parxis.R

/** Shows the app's notifications; each opens the launcher activity with what it is about as extras. */
object NotificationHelper {
    const val CHANNEL_TURN = "onlineTurn"
    const val CHANNEL_INVITATION = "invitation"
    const val CHANNEL_CHALLENGE = "challenge"

    /**
     * The id is the match id's hash, so a later turn of the same match replaces the earlier
     * notification. The lost-by-time notification shares this key and the turn channel.
     */
    fun showTurnNotification(ctx: Context, title: String, msg: String, boardId: String, matchId: String) =
        show(ctx, CHANNEL_TURN, ctx.getString(R.string.msg_your_turn), matchId.hashCode(), title, msg,
            Intent().putExtra("idBoard", boardId).putExtra("idMatch", matchId))

    fun showLostByTimeNotification(ctx: Context, title: String, msg: String, matchId: String) =
        show(ctx, CHANNEL_TURN, ctx.getString(R.string.msg_your_turn), matchId.hashCode(), title, msg, Intent().putExtra("idMatch", matchId))

    /**
     * A null matchId hashes to 0 through Kotlin's nullable hashCode, and the idMatch extra is then
     * null.
     */
    fun showInvitationNotification(ctx: Context, title: String, text: String, channelName: String, matchId: String?) =
        show(ctx, CHANNEL_INVITATION, channelName, matchId.hashCode(), title, text, Intent().putExtra("idMatch", matchId))

    /**
     * Every challenge notification uses one fixed id, so only the latest one is shown.
     */
    fun showChallengeNotification(ctx: Context, idChallenge: String?, boardName: String, restarted: Boolean) =
        show(ctx, CHANNEL_CHALLENGE, ctx.getString(R.string.challengeNotificationsMsg), CHANNEL_CHALLENGE.hashCode(), boardName,
            ctx.getString(if (restarted) R.string.challengeNotificationsMsgProactive else R.string.challengeNotificationsMsg),
            Intent().putExtra("challenges", true).putExtra("challengeId", idChallenge))

    private fun show(ctx: Context, channel: String, channelName: String, id: Int, title: String, text: String, extras: Intent) {
        val manager = ctx.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= 26)
            manager.createNotificationChannel(NotificationChannelFactory.createChannel(channel, channelName, NotificationManager.IMPORTANCE_DEFAULT))
        // When the package has no launch intent, the bare extras intent is used, and it names no
        // activity.
        val launch = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)?.putExtras(extras) ?: extras
        val notification = NotificationCompat.Builder(ctx, channel)
            .setSmallIcon(R.drawable.ic_config_board_player)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(ctx, id, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            .build()
        if (NotificationManagerCompat.from(ctx).areNotificationsEnabled()) manager.notify(id, notification)
    }
}
