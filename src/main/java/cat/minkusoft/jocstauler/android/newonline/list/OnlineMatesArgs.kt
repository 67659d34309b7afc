package cat.minkusoft.jocstauler.android.newonline.list

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments of the players-of-a-match screen: the board and its players as JSON (key "players").
 */
class OnlineMatesArgs(val boardId: String, val playersJson: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OnlineMatesArgs(bundle.getString("boardId")!!, bundle.getString("players")!!)
    }
}
