package cat.minkusoft.jocstaulerlib.challenge

import android.content.DialogInterface

/**
 * Turns challenge notifications on.
 */
internal object PositiveClickListener : DialogInterface.OnClickListener {
    /**
     * Runs for the dialog's "yes" button; dialog and which are ignored.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ChallengeLoader.LoadRequests.setNotificationsEnabled(true)
    }
}
