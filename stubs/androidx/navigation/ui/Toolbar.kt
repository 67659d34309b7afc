// Stand-in for navigation-ui's Toolbar.setupWithNavController (androidx.navigation:navigation-ui is
// served by no Maven registry): the toolbar takes each destination's label as its title, shows an
// up arrow on every destination but the graph's start destination, and navigates up on a tap.
@file:JvmName("ToolbarKt")

package androidx.navigation.ui

import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import androidx.navigation.FloatingWindow
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import java.lang.ref.WeakReference

fun Toolbar.setupWithNavController(navController: NavController) {
    navController.addOnDestinationChangedListener(
        ToolbarDestinationListener(this, navController.graph.findStartDestination().id)
    )
    setNavigationOnClickListener { navController.navigateUp() }
}

private class ToolbarDestinationListener(toolbar: Toolbar, private val startDestinationId: Int) :
    NavController.OnDestinationChangedListener {
    // Weak, so a toolbar whose view is gone is not kept alive by the controller; the listener
    // then removes itself.
    private val toolbarRef = WeakReference(toolbar)

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val toolbar = toolbarRef.get()
        if (toolbar == null) {
            controller.removeOnDestinationChangedListener(this)
            return
        }
        // Dialogs leave the title and icon of the destination beneath them.
        if (destination is FloatingWindow) return
        destination.fillInLabel(toolbar.context, arguments)?.let { toolbar.title = it }
        if (destination.id == startDestinationId) {
            toolbar.navigationIcon = null
        } else {
            // Set straight to the finished arrow here; navigation-ui instead animates the progress
            // when a drawable from an earlier destination is already shown.
            toolbar.navigationIcon = DrawerArrowDrawable(toolbar.context).apply { progress = 1f }
            toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
        }
    }
}
