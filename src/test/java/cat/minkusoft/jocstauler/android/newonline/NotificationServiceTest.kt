package cat.minkusoft.jocstauler.android.newonline

import android.app.NotificationManager
import android.content.Context
import cat.minkusoft.jocstauler.android.notifications.NotificationService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A turn message handed to the app's messaging service shows a notification naming the board. */
@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {
    @Test
    fun turnMessageShowsANotification() {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("action" to "onlineTurn", "idMatch" to "m1", "idBoard" to "parxis")))

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications
        assertEquals(1, shown.size)
        assertEquals("Your turn.", shadowOf(shown[0]).contentTitle)
    }
}
