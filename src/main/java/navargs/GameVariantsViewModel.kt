/*
 * Builds the screen's arguments from a navigation Bundle: idTauler is required, and readOnlyValues
 * is optional and stays null when absent.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the game variants screen (keys of the nav graph): the board, and the rules a saved
 * game was played with, shown read only, or null to edit the current rules.
 */
data class GameVariantsViewModel(val boardId: String, val savedRules: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GameVariantsViewModel {
            bundle.classLoader = GameVariantsViewModel::class.java.classLoader
            // Without idTauler this throws IllegalArgumentException with the message shown.
            val boardId = requireNotNull(bundle.getString("idTauler")) { "Argument \"idTauler\" is missing" }
            return GameVariantsViewModel(boardId, bundle.getString("readOnlyValues"))
        }
    }
}
