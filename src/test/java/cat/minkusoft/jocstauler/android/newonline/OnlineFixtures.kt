/*
 * Sets up the online layer for Robolectric tests and supplies the shared helpers. startOnline
 * configures the services and signs out. openAt hosts the app's navigation graph at a chosen start
 * destination in a bare FragmentActivity. signIn fills the latest dialog. idle and idleUntil pump
 * the main looper, which must run for any posted UI or task callback to happen, and screenshot
 * renders views to PNG files.
 */
package cat.minkusoft.jocstauler.android.newonline

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.RuntimeEnvironment
import app.permission.FragmentResolver
import cat.minkusoft.parxis.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import i3.OnlineIdsCallback
import i3.OnlineSetup
import i3.ServerTimeSource
import k4.AppStartup
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Starts the online layer as the Application does, and drives the online screens in a plain activity. */
object OnlineFixtures {
    fun startOnline() {
        val app = RuntimeEnvironment.getApplication()
        // POST_NOTIFICATIONS is granted up front, so no permission request interrupts the screens.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppStartup.initialize(app)
        // Each argument is a factory lambda: the server time source answers at once with the local
        // clock, the online-ids callback ignores its list, and the resolver is created for
        // "permissions".
        OnlineSetup.configure(
            { object : ServerTimeSource() { override fun getServerTime(listener: (Long) -> Unit) = listener(System.currentTimeMillis()) } },
            { object : OnlineIdsCallback { override fun onOnlineIds(idsOnline: List<String>) {} } },
            { FragmentResolver.create("permissions", app) },
        )
        // The guard skips Fresco setup when an earlier test in the same process already did it.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false)
        // Every test starts signed out, whatever the previous one left.
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut()
    }

    /** A plain activity holding the app's navigation graph, started at [destination] with [args]. */
    fun openAt(destination: Int, args: Bundle? = null): Pair<FragmentActivity, NavHostFragment> {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set before setup creates the activity's views, so the app's styled layouts
        // can inflate.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val host = NavHostFragment()
        // commitNow adds the host at once, so its navController exists on the next line; making it
        // primary lets it take back presses.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).setPrimaryNavigationFragment(host).commitNow()
        // The start destination is changed on the inflated graph before setGraph, so the activity
        // opens straight at destination with args.
        host.navController.setGraph(host.navController.navInflater.inflate(R.xml.nav_graph).apply { setStartDestination(destination) }, args)
        idle()
        return activity to host
    }

    /**
     * The host's child primary navigation fragment is the screen now shown; the !! fails if there
     * is none.
     */
    fun current(host: NavHostFragment): Fragment = host.childFragmentManager.primaryNavigationFragment!!

    /** Fills the sign-in stand-in (the latest dialog) and presses its sign-in button. */
    fun signIn(name: String, email: String, password: String = "secret1") {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = editTexts(dialog.window!!.decorView)
        // The dialog's EditTexts, in layout order, are taken as name, email and password.
        fields[0].setText(name); fields[1].setText(email); fields[2].setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Returns only after the dialog has closed.
        idleUntil { !dialog.isShowing }
    }

    /**
     * Collects EditTexts depth-first, in child order, which fixes the field order signIn relies
     * on.
     */
    private fun editTexts(v: View): List<EditText> = when (v) {
        is EditText -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { editTexts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Tries up to 200 times, each advancing 50 ms of looper time and sleeping 5 ms of real time so
     * other threads can post results. That is about 10 s of looper time before the final assert
     * fails with "condition not met".
     */
    fun idleUntil(condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(200) {
            if (condition()) return
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        assertTrue("condition not met", condition())
    }

    /** Draws the activity's window into target/screenshots/[name].png for a person to look at. */
    fun screenshot(activity: Activity, name: String) = screenshot(activity.window.decorView, name)

    fun screenshot(view: View, name: String) {
        // Sized from the view's current layout, so the view must already be laid out; a zero width
        // or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png")
        // Creates target/screenshots if missing; a file of the same name is overwritten.
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
