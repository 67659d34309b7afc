package cat.minkusoft.jocstaulerlib.challenge

import android.content.DialogInterface

/**
 * Turns challenge notifications off.
 */
internal object NegativeClickListener : DialogInterface.OnClickListener {
    /**
     * Runs for the dialog's "no" button; dialog and which are ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ChallengeLoader.LoadRequests.setNotificationsEnabled(false)
    }
}
