package app.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController

/**
 * Navigation from a fragment that acts only while the fragment's destination is still the current
 * one, so a second tap during a transition does not navigate twice.
 */
object NavigationUtils {

    @JvmStatic
    fun navigate(fragment: Fragment, currentDestinationId: Int, directions: NavDirections) {
        val controller = fragment.findNavController()
        if (controller.currentDestination?.id == currentDestinationId) {
            controller.navigate(directions)
        }
    }

    @JvmStatic
    fun navigateBack(fragment: Fragment, currentDestinationId: Int) {
        val controller = fragment.findNavController()
        if (controller.currentDestination?.id == currentDestinationId) {
            controller.navigateUp()
        }
    }
}
