/*
 * Checks three parts of push handling. First, the manifest routes the messaging event to
 * NotificationService, which posts a "Your turn." notification for an onlineTurn message. Second,
 * a turn message for the match open in MainActivity posts nothing, while other matches still
 * notify. Third, NotificationProviderComm writes this device's token under deviceTokens/uid and
 * removes it again. Notifications are read through the shadow NotificationManager, and database
 * state through the first value emitted by valueEvents.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.navigation.Navigation
import androidx.startup.InitializationProvider
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.notifications.NotificationService
import cat.minkusoft.jocstauler.online.newonline.ChosenMateInfo
import cat.minkusoft.jocstauler.online.newonline.providers.NotificationProviderComm
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineMatchCreatorProviderComm
import cat.minkusoft.parxis.R
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.auth.auth
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Messages handed to the app's messaging service, and this device's registration for them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class NotificationServiceTest {
    /**
     * A getter, so each read fetches the manager from the current test's application.
     */
    private val manager get() = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * A data-only message carrying action, idMatch and idBoard; only idMatch changes between
     * calls.
     */
    private fun turn(idMatch: String) = RemoteMessage(mapOf("action" to "onlineTurn", "idMatch" to idMatch, "idBoard" to "tauler_parxis"))

    @Test
    fun turnMessageShowsANotification() {
        // Messages are delivered to the app's service that answers the messaging event.
        val app = RuntimeEnvironment.getApplication()
        // Limiting the lookup to the app's own package makes the answer depend on this manifest
        // alone.
        val found = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(NotificationService::class.java.name, found!!.serviceInfo.name)
        // Built through Robolectric, so the service has a context and has run its create step
        // before a message arrives.
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        service.onMessageReceived(turn("m1"))

        val shown = shadowOf(manager).allNotifications
        assertEquals(1, shown.size)
        assertEquals("Your turn.", shadowOf(shown[0]).contentTitle)
    }

    @Test
    fun noTurnNotificationForTheMatchOnScreen() {
        // The player's match against a computer seat, open on the match screen.
        runBlocking { Firebase.auth.createUserWithEmailAndPassword("onscreen@example.org", "secret1") }
        // Creating the account also signs it in, so the match below is created as this user.
        val creator = OnlineMatchCreatorProviderComm()
        // Four seats, numbered 0 to 3: this user, "AI" and two "NoOne"; the trailing 0 and "" are
        // passed as they stand.
        val match = runBlocking { creator.createNewMatch("tauler_parxis", listOf(creator.createMeAsMate(0), ChosenMateInfo("AI", 1),
            ChosenMateInfo("NoOne", 2), ChosenMateInfo("NoOne", 3)), 0, "")!! }
        // The manifest's start-up provider, which a device runs at the start (Robolectric does not).
        Robolectric.buildContentProvider(InitializationProvider::class.java).create("cat.minkusoft.parxis.androidx-startup")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Navigation.findNavController(activity, R.id.navHostFragment).navigate(R.id.gameOnline_dest,
            Bundle().apply { putString("idBoard", "tauler_parxis"); putString("idMatch", match.id) })
        // Two seconds of looper time let the game screen open and record its match id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The next checks depend on this id being known; without it, the suppression check would
        // prove nothing.
        assertEquals(match.id, MainActivity.getCurrentMatchId())

        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        service.onMessageReceived(turn(match.id))
        // A turn message for the open match posts nothing.
        assertEquals(0, shadowOf(manager).allNotifications.size)
        service.onMessageReceived(turn("m3"))
        // Another match id still notifies, so only the match on screen is silenced.
        assertEquals(1, shadowOf(manager).allNotifications.size)
        // Sign-out, so the next test does not start as this user.
        runBlocking { Firebase.auth.signOut() }
    }

    @Test
    fun theDeviceTokenIsRegisteredAtOnceAndRemovedOnSignOut() = runBlocking {
        val uid = Firebase.auth.createUserWithEmailAndPassword("token@example.org", "secret1").user!!.uid
        // The token is awaited first because it is part of the entry's key.
        val token = FirebaseMessaging.getInstance().token.await()
        val entry = Firebase.database.reference("deviceTokens/$uid/$token")
        NotificationProviderComm().registerDevice()
        // The first snapshot is read right after registerDevice returns, so the write must be done
        // by then.
        assertEquals("android", entry.valueEvents.first().android.value)
        NotificationProviderComm().unregisterDevice()
        // After unregisterDevice, the same key no longer exists.
        assertFalse(entry.valueEvents.first().exists)
        Firebase.auth.signOut()
    }
}
