/*
 * Drives an invitation by link through two users in one test process. Anna picks a board and sets
 * the second seat to "Invite with a link". The test takes the link from the share chooser, and
 * Anna starts the match and signs out. Bernat then opens the link through MainActivity, signs in,
 * accepts, and checks that the acceptance survives leaving his list. Last, Anna's own list must
 * show the accepted match. All steps share one FirebaseAuth instance, so each user signs out
 * before the next signs in, and the main looper is pumped after each navigation through waitFor
 * and idleUntil.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import cat.minkusoft.jocstauler.android.MainActivity
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.chooseBoardAs
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.listAs
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.listTypes
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.mateRow
import cat.minkusoft.jocstauler.android.newonline.MatesFixtures.waitFor
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idle
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.signIn
import cat.minkusoft.parxis.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** An invitation by link: made and shared by one user, opened with the app and accepted by another. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvitationLinkTest {
    /**
     * Runs before each test, so the online layer is configured and no user is signed in when a
     * test starts.
     */
    @Before
    fun start() = OnlineFixtures.startOnline()

    @Test
    fun linkOpenedByAnotherUserClaimsTheSeat() {
        val (activity, host) = chooseBoardAs("Anna", "anna.link@example.com")
        activity.findViewById<View>(R.id.seleccionar).performClick()
        waitFor(host, R.id.chooseMates_dest)
        // Child 1 of layoutJugs is the second seat button; clicking it opens the online mate
        // chooser for that seat.
        activity.findViewById<ViewGroup>(R.id.layoutJugs).getChildAt(1).performClick()
        waitFor(host, R.id.chooseOnlineMates_dest)
        mateRow(activity, "Invite with a link").performClick()

        // The link goes out through the share chooser; back from it, the seat holds the invitation.
        val shadow = shadowOf(activity)
        var chooser: Intent? = null
        // The chooser starts for a result only after posted work runs, so the looper is advanced
        // until the shadow records it. nextStartedActivityForResult consumes the entry, so it is
        // kept in chooser for the steps below.
        idleUntil { chooser = shadow.nextStartedActivityForResult?.intent; chooser != null }
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_TEXT
        // holds the message with the link.
        val text = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val link = Regex("http://localhost/\\S+").find(text)!!.value
        // Answering that same chooser intent with RESULT_OK brings the screen back to the mate
        // chooser.
        shadow.receiveResult(chooser, Activity.RESULT_OK, null)
        waitFor(host, R.id.chooseMates_dest)
        // The second seat's button now reads "Invitation", showing the link is bound to that seat.
        assertEquals("Invitation", (activity.findViewById<ViewGroup>(R.id.layoutJugs).getChildAt(1) as Button).text.toString())
        screenshot(activity, "invitation_seat")
        activity.findViewById<View>(R.id.btStart).performClick()
        waitFor(host, R.id.gameOnline_dest)
        // Anna leaves the game screen before another user signs in on this same process.
        host.navController.popBackStack()
        idle()
        // Signing out clears the process-wide current user, so the later signIn makes Bernat the
        // only signed-in user.
        FirebaseAuth.getInstance().signOut()

        // Bernat taps the link in another app: the system finds the app's activity for it, which
        // opens at the main menu, then the online menu, sign-in, his list.
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The activity is found through the package manager, so the check covers the manifest's
        // intent filter for a browsable VIEW of the link.
        val found = RuntimeEnvironment.getApplication().packageManager.resolveActivity(tap, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, found.name)
        // So does the deep link the short link stands for, as the code builds it.
        val deepLink = Intent(tap).setData(FirebaseDynamicLinks.getInstance().getDynamicLink(tap).result!!.link)
        // The dynamic-link resolution of the tap gives the deep link, and a copy of the intent
        // carrying it must reach the same activity as the short link.
        assertEquals(found.name, RuntimeEnvironment.getApplication().packageManager.resolveActivity(deepLink, 0)!!.activityInfo.name)
        // setClassName makes the intent explicit, so Robolectric starts exactly the resolved
        // activity with the link as its data; setup runs create, start and resume.
        val app = Robolectric.buildActivity(MainActivity::class.java, tap.setClassName(found.packageName, found.name)).setup()
        val main = app.get()
        val mainHost = main.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        waitFor(mainHost, R.id.onlineMenu_dest)
        signIn("Bernat", "bernat.link@example.com")
        waitFor(mainHost, R.id.online_list_dest)
        // The list is polled until it holds three items whose view types are -2, 2 and -1; the
        // extra idle lets the rows bind before txtInv is read.
        idleUntil { listTypes(main) == listOf(-2, 2, -1) }
        idle()
        // The invitation row names who sent it, here the creator Anna.
        assertEquals("Anna", main.findViewById<TextView>(R.id.txtInv).text.toString())
        screenshot(main, "invitation_link_opened")
        main.findViewById<View>(R.id.btAccept).performClick()
        // Accepting changes the middle item's view type from 2 to 3.
        idleUntil { listTypes(main) == listOf(-2, 3, -1) }
        // Back to the online menu, which stays, and to his list again: the match is still accepted.
        main.onBackPressedDispatcher.onBackPressed()
        waitFor(mainHost, R.id.onlineMenu_dest)
        assertEquals(R.id.onlineMenu_dest, mainHost.navController.currentDestination!!.id)
        main.findViewById<View>(R.id.btCheck).performClick()
        waitFor(mainHost, R.id.online_list_dest)
        idleUntil { listTypes(main) == listOf(-2, 3, -1) }
        idle()
        screenshot(main, "invitation_still_accepted")
        // Bernat's activity is torn down before sign-out, so the last check runs in Anna's new
        // activity only.
        app.pause().stop().destroy()
        FirebaseAuth.getInstance().signOut()

        // The match shows for Anna too, among her current games.
        val (list, _) = listAs("Anna", "anna.link@example.com")
        // Anna's list reaches the same shape, with the match at view type 3.
        idleUntil { listTypes(list) == listOf(-2, 3, -1) }
        idle()
        screenshot(list, "invitation_accepted_creator_list")
    }
}
