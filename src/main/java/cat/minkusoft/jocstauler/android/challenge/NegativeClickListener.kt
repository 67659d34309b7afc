/*
 * Negative button of the challenge notifications dialog; each click disables notifications through
 * ChallengeRepository, whatever dialog or button index is passed.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.DialogInterface

/**
 * Turns challenge notifications off.
 */
internal object NegativeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        ChallengeRepository.setNotificationsEnabled(false)
    }
}
