/*
 * Built from the Bundle the navigation graph hands the screen, reading the keys "online" and
 * "newChallenge" into the two properties.
 */
package cat.minkusoft.jocstauler.android.newonline.chooseboard

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the choose-board screen; both flags default to false.
 */
class EscollirTaulerFragmentArgs(val online: Boolean, val newChallenge: Boolean) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            EscollirTaulerFragmentArgs(bundle.getBoolean("online"), bundle.getBoolean("newChallenge"))
    }
}
