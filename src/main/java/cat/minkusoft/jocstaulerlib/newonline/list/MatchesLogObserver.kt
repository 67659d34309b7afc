/*
 * Logs the size of each match list it observes, counting a null list as zero.
 */
package cat.minkusoft.jocstaulerlib.newonline.list

import androidx.lifecycle.Observer
import cat.minkusoft.jocstaulercore.online.newonline.OnlineActiveMatch

object MatchesLogObserver : Observer<List<OnlineActiveMatch>?> {
    override fun onChanged(matches: List<OnlineActiveMatch>?) {
        println("matches received ${matches?.size ?: 0}")
    }
}
