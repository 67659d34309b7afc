package app.navigation

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.navigation.FloatingWindow
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import java.lang.ref.WeakReference

abstract class NavIconListener(
    private val context: Context,
    private val configuration: AppBarConfiguration
) : NavController.OnDestinationChangedListener {
    private var arrowDrawable: DrawerArrowDrawable? = null
    private val hostRef: WeakReference<Any>? = null

    private var animator: ValueAnimator?= null

    init {
        configuration.openableLayout
    }

    /**
     * Sets the navigation icon of the app bar.
     *
     * @param drawable Drawable to use as a navigation indicator, or null to disable
     * @param contentDescription string resource of the content description, or 0
     */
    protected abstract fun setActionBarIcon(drawable: Drawable?, contentDescription: Int)

    /**
     * Called during [onDestinationChanged] when the new destination defines a label.
     *
     * @param title the label to display in the app bar
     */
    protected abstract fun setTitle(title: CharSequence)

    private fun animateArrow(shouldAnimate: Boolean) {
        // The first call creates the drawable and sets its progress directly; later calls reuse it
        // and animate from its current progress.
        val (toggleDrawable, animate) = arrowDrawable?.let {
            it to true
        } ?: DrawerArrowDrawable(context).apply { arrowDrawable = this } to false

        setActionBarIcon(
            toggleDrawable,
            if (shouldAnimate) R.string.nav_app_bar_open_drawer_description else R.string.nav_app_bar_navigate_up_description
        )

        // Progress 0 shows the drawer icon and 1 the back arrow, so false here always ends on the
        // arrow.
        val endValue = if (shouldAnimate) 0f else 1f
        if (animate) {
            val startValue = toggleDrawable.progress
            // Cancelling the running animator keeps two animations from writing progress at once
            // when destinations change quickly.
            animator?.cancel()
            animator = ObjectAnimator.ofFloat(toggleDrawable, "progress", startValue, endValue).also {
                it.start()
            }
        } else {
            toggleDrawable.progress = endValue
        }
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Floating windows such as dialogs leave the title and icon of the destination beneath
        // them unchanged.
        if (destination is FloatingWindow) {
            return
        }

        hostRef?.get()
        // hostRef is never assigned, so this branch never runs as written.
        if (hostRef != null) {
            // With a host reference set, stop listening
            controller.removeOnDestinationChangedListener(this)
            return
        }
        // Labels may hold argument placeholders, so they are filled from the current arguments; a
        // null label leaves the title unchanged.
        val label = destination.fillInLabel(context, arguments)
        label?.let(this::setTitle)

        // Top level destinations get no navigation icon
        if (configuration.isTopLevelDestination(destination)) {
            // Zero means no content description accompanies the removed icon.
            setActionBarIcon(null, 0)
        } else {
            animateArrow(false)
        }

    }

}
