package cat.minkusoft.jocstauler.android.vista.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * A dialog fragment whose back press goes to onBackPressed, which dismisses unless overridden.
 */
abstract class BaseDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            @Deprecated("Deprecated in Java")
            override fun onBackPressed() = this@BaseDialogFragment.onBackPressed()
        }

    open fun onBackPressed() = dismiss()
}
