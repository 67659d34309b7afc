/*
 * Every navigation call looks up the fragment's NavController and compares its current destination
 * with the id passed in. A different id, or no current destination at all, makes the call do
 * nothing. click only plays the platform click sound on the view.
 */
package app.navigation

import android.view.SoundEffectConstants
import android.view.View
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

    /** The click feedback of a button whose action runs later (after a dialog or a delay). */
    @JvmStatic
    fun click(view: View) {
        view.playSoundEffect(SoundEffectConstants.CLICK)
    }
}
