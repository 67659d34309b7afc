/*
 * Walks the account screens as a new user would. Signing in from the online menu resumes the
 * pending profile action. The profile then renames the user, signs out, uploads an avatar and asks
 * for a password reset. Deleting the account after a second sign-in removes the user and their
 * last-mates data. Each test opens the menu in a plain activity under a bare Application, signs in
 * through OnlineFixtures.signIn, and waits on the host's primary fragment. rename and findEdit
 * drive the name dialog through its first EditText.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.current
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idle
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.idleUntil
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.openAt
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.screenshot
import cat.minkusoft.jocstauler.android.newonline.OnlineFixtures.signIn
import cat.minkusoft.jocstauler.android.newonline.menu.OnlineMenuFragment
import cat.minkusoft.jocstauler.android.newonline.profile.ProfileFragment
import cat.minkusoft.parxis.R
import android.widget.TextView
import cat.minkusoft.jocstauler.online.newonline.providers.OnlineAbstractProviderComm
import com.google.firebase.auth.FirebaseAuth
import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.database.database
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Sign-in from the online menu and the profile, as a new user goes through them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnlineAccountTest {
    @Before
    fun start() = OnlineFixtures.startOnline()

    @Test
    fun signInFromTheMenuThenTheMenuShowsTheUser() {
        val (activity, host) = openAt(R.id.onlineMenu_dest)
        // With no user signed in, the account button first brings up the sign-in dialog.
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog has its own window, so its decor view is drawn rather than the activity's.
        screenshot(ShadowDialog.getLatestDialog().window!!.decorView, "online_sign_in")
        signIn("Anna", "anna@example.com")

        // The action that waited for sign-in (the profile) runs, showing the new user's name.
        idleUntil { current(host) is ProfileFragment }
        idleUntil { activity.findViewById<TextView>(R.id.txtName).text.toString() == "Anna" }
        screenshot(activity, "online_profile")
        host.navController.navigateUp()
        idleUntil { current(host) is OnlineMenuFragment }
        // Back on the menu, the toolbar subtitle carries the signed-in user's name.
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).subtitle == "Anna" }
        screenshot(activity, "online_menu_signed_in")
    }

    @Test
    fun profileChangesTheNameAndSignsOut() {
        val (activity, host) = openAt(R.id.onlineMenu_dest)
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        signIn("Bernat", "bernat@example.com")
        idleUntil { current(host) is ProfileFragment }

        // A blank name is not applied: the display name stays "Bernat".
        rename(activity, " ")
        assertEquals("Bernat", FirebaseAuth.getInstance().currentUser!!.displayName)
        // A real name updates both the profile view and the auth user's display name.
        rename(activity, "Bernat G.")
        idleUntil { activity.findViewById<TextView>(R.id.txtName).text.toString() == "Bernat G." }
        assertEquals("Bernat G.", FirebaseAuth.getInstance().currentUser!!.displayName)

        activity.findViewById<TextView>(R.id.btLogout).performClick()
        idleUntil { current(host) is OnlineMenuFragment }
        // Logging out clears the current user, and the menu subtitle goes back to null.
        assertNull(FirebaseAuth.getInstance().currentUser)
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).subtitle == null }
        screenshot(activity, "online_menu_signed_out")
    }

    @Test
    fun profileUploadsAnAvatarAndAsksAPasswordReset() {
        val (activity, host) = openAt(R.id.onlineMenu_dest)
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        signIn("Carla", "carla@example.com")
        idleUntil { current(host) is ProfileFragment }
        val uid = FirebaseAuth.getInstance().currentUser!!.uid

        // A relative path, resolved against the working directory the tests run in.
        val image = File("src/main/res/drawable/fitxa_verm_gran.png")
        activity.findViewById<View>(R.id.btChangeAvatar).performClick()
        // The avatar button starts a picker for a result, and the test answers it with a file Uri
        // of this image.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        // The upload finishes later; photoUrl is set only once it has.
        idleUntil { FirebaseAuth.getInstance().currentUser!!.photoUrl != null }
        val stored = File(Uri.parse(FirebaseAuth.getInstance().currentUser!!.photoUrl).path!!)
        // The stored file must match the picked image byte for byte and sit under avatars/, named
        // by the uid.
        assertArrayEquals(image.readBytes(), stored.readBytes())
        assertTrue(stored.path.endsWith("avatars/$uid"))
        screenshot(activity, "online_profile_avatar")

        activity.findViewById<View>(R.id.btChangePwd).performClick()
        // Waits until a reset request for this user's address appears in passwordResetEmailsSent.
        idleUntil { "carla@example.com" in FirebaseAuth.getInstance().passwordResetEmailsSent }
    }

    @Test
    fun signingInAgainThenDeletingTheAccountRemovesTheUsersData() {
        val (activity, host) = openAt(R.id.onlineMenu_dest)
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        signIn("Dani", "dani@example.com")
        idleUntil { current(host) is ProfileFragment }
        // Logging out and signing in again with the same email means the delete below runs on a
        // session opened for an existing account.
        activity.findViewById<TextView>(R.id.btLogout).performClick()
        idleUntil { current(host) is OnlineMenuFragment }
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        signIn("Dani", "dani@example.com")
        idleUntil { current(host) is ProfileFragment }
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        val lastMates = OnlineAbstractProviderComm.renviNexPath(uid)
        // Seeds one entry under the user's last-mates path, so the delete has data to remove.
        runBlocking { Firebase.database.reference().updateChildren(mapOf("$lastMates/mate1" to 1L)) }

        activity.findViewById<TextView>(R.id.btDelete).performClick()
        // Delete asks for confirmation first; idling shows the dialog, whose positive button
        // confirms.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { current(host) is OnlineMenuFragment }
        assertNull(FirebaseAuth.getInstance().currentUser)
        // The seeded path is gone along with the user.
        assertFalse(runBlocking { Firebase.database.reference(lastMates).valueEvents.first().exists })
    }

    /**
     * Clicking the name opens an AlertDialog; its field is filled and confirmed, then the looper
     * is idled so the new name is applied before the caller checks it.
     */
    private fun rename(activity: Activity, name: String) {
        activity.findViewById<TextView>(R.id.txtName).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog).setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun findEdit(dialog: AlertDialog): EditText {
        // A depth-first search of the dialog's view tree, returning the first EditText found; the
        // !! below fails if there is none.
        fun find(v: android.view.View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}
