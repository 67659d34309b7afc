/*
 * Clears or sets MainActivity.matchId on every navigation: only the online game screen supplies an
 * id, taken from its "idMatch" argument.
 */
package cat.minkusoft.jocstauler.android

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import cat.minkusoft.parxis.R

internal object MainActivityNavListener : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController,
                                    destination: NavDestination, arguments: Bundle?) {
        if (destination.id == R.id.gameOnline_dest) {
            MainActivity.matchId = arguments?.getString("idMatch")
        } else if (destination.id != R.id.final_dialog_dest) {
            MainActivity.matchId = null
        }
    }
}
