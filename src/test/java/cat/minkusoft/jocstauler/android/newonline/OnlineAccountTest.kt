package cat.minkusoft.jocstauler.android.newonline

import android.app.AlertDialog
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
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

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
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        screenshot(ShadowDialog.getLatestDialog().window!!.decorView, "online_sign_in")
        signIn("Anna", "anna@example.com")

        // The action that waited for sign-in (the profile) runs, showing the new user's name.
        idleUntil { current(host) is ProfileFragment }
        idleUntil { activity.findViewById<TextView>(R.id.txtName).text.toString() == "Anna" }
        screenshot(activity, "online_profile")
        host.navController.navigateUp()
        idleUntil { current(host) is OnlineMenuFragment }
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).subtitle == "Anna" }
        screenshot(activity, "online_menu_signed_in")
    }

    @Test
    fun profileChangesTheNameAndSignsOut() {
        val (activity, host) = openAt(R.id.onlineMenu_dest)
        activity.findViewById<TextView>(R.id.btAccount).performClick()
        signIn("Bernat", "bernat@example.com")
        idleUntil { current(host) is ProfileFragment }

        activity.findViewById<TextView>(R.id.txtName).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(dialog).setText("Bernat G.")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.findViewById<TextView>(R.id.txtName).text.toString() == "Bernat G." }
        assertEquals("Bernat G.", FirebaseAuth.getInstance().currentUser!!.displayName)

        activity.findViewById<TextView>(R.id.btLogout).performClick()
        idleUntil { current(host) is OnlineMenuFragment }
        assertNull(FirebaseAuth.getInstance().currentUser)
        idleUntil { activity.findViewById<Toolbar>(R.id.toolbar).subtitle == null }
        screenshot(activity, "online_menu_signed_out")
    }

    private fun findEdit(dialog: AlertDialog): EditText {
        fun find(v: android.view.View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}
