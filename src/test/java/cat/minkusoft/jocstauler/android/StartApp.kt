/*
 * Launches the package's launcher activity under Robolectric at a fixed phone screen size, prints
 * the visible texts of its window and saves a PNG of it. The companion holds helpers that other
 * tests reuse. launch builds and resumes the activity and then runs the main looper ahead. texts
 * walks the view tree, and screenshot draws the decor view to a file.
 */
package cat.minkusoft.jocstauler.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start: launches the app's launcher activity under Robolectric, prints the texts on screen and
 * writes a screenshot to target/screenshots/start.png. Run by `mvn -B test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val activity = launch()
        println("Texts on screen: " + texts(activity.window.decorView))
        println("Screenshot: " + screenshot(activity, "start").absolutePath)
    }

    companion object {
        /** The activity the launcher starts, created, started and resumed. */
        fun launch(): Activity {
            val context = RuntimeEnvironment.getApplication()
            // The launcher intent comes from the manifest, so the test follows whichever activity
            // the app declares as its entry; without one, the !! throws.
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
            // Advances the paused main looper by two seconds so that work posted during setup runs
            // before callers read the screen.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            return activity
        }

        /**
         * Walks the tree depth-first in child order. A view that is not visible cuts off its whole
         * subtree, and a TextView, buttons included, yields its text. Any other leaf yields
         * nothing.
         */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun screenshot(activity: Activity, name: String): File {
            val root = activity.window.decorView
            // The window must be laid out first, because a zero width or height makes createBitmap
            // throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File("target/screenshots/$name.png")
            file.parentFile.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
