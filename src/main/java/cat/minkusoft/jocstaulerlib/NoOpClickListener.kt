/*
 * Dialog button handler that does nothing, so the click only dismisses.
 */
package cat.minkusoft.jocstaulerlib

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
    }
}
