/*
 * Schedules, cancels and shows the daily challenge reminder. setReminderHour and cancelReminder
 * build equal broadcast PendingIntents (request code 0, same receiver). So cancel finds the alarm
 * set earlier, and setting a new hour replaces the old alarm. ReminderReceiver runs on each alarm:
 * it creates the channel on API 26 and above, then posts one notification that opens MainActivity.
 */
package cat.minkusoft.jocstauler.android.notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import cat.minkusoft.jocstauler.android.BaseApp
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.parxis.R
import java.util.Calendar
import java.util.TimeZone

/**
 * The daily reminder of the new challenge: an alarm every day at the given UTC hour, whose
 * notification opens the challenges screen.
 */
object Notifications {
    private const val CHANNEL = "challenges"

    fun setReminderHour(hour: Int) {
        val context = BaseApp.getApp()
        val next = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // A time already past today moves to tomorrow. At 15:00 UTC with hour 9, the first
            // alarm is tomorrow at 09:00 UTC.
            if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
        }
        // The alarm is inexact and uses RTC, so it may drift and does not wake the device; it
        // repeats daily from next.
        alarms(context).setInexactRepeating(AlarmManager.RTC, next.timeInMillis, AlarmManager.INTERVAL_DAY, reminder(context))
    }

    fun cancelReminder() {
        val context = BaseApp.getApp()
        alarms(context).cancel(reminder(context))
    }

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * The intent is equal on every call, so the same PendingIntent is matched each time.
     */
    private fun reminder(context: Context) = PendingIntent.getBroadcast(context, 0,
        Intent(context, ReminderReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)

    class ReminderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(NotificationChannelFactory.createChannel(CHANNEL,
                    context.getString(R.string.new_challenge), NotificationManager.IMPORTANCE_DEFAULT))
            }
            // The launching intent's "challenges" extra opens the challenges screen.
            val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java)
                .putExtra("challenges", CHANNEL), PendingIntent.FLAG_IMMUTABLE)
            // The id is fixed, so a new reminder replaces one still unread.
            manager.notify(CHANNEL.hashCode(), NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.status)
                .setContentTitle(context.getString(R.string.new_challenge))
                .setContentText(context.getString(R.string.app_name))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build())
        }
    }
}
