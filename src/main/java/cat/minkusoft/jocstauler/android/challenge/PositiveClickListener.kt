/*
 * Positive button of the challenge notifications dialog; each click enables notifications through
 * ChallengeRepository, ignoring its arguments.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.DialogInterface

/**
 * Turns challenge notifications on.
 */
internal object PositiveClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ChallengeRepository.setNotificationsEnabled(true)
    }
}
