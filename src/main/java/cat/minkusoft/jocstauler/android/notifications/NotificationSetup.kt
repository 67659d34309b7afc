package cat.minkusoft.jocstauler.android.notifications

import android.content.Context

/**
 * Run once from the Application's onCreate: the notification groups first, then the channels
 * that belong to them.
 */
object NotificationSetup {
    fun init(context: Context) {
        NotificationGroupsInit.setup()
        NotificationChannelsInit.setup()
    }
}
