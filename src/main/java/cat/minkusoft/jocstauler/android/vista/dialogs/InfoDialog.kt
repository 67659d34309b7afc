package cat.minkusoft.jocstauler.android.vista.dialogs

import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import cat.minkusoft.parxis.R

/**
 * A message with OK (runs onOk) and a button that replaces the message by its longer explanation.
 */
object InfoDialog {
    fun show(ctx: Context, msgRes: Int, moreInfoRes: Int, onOk: () -> Unit) {
        val dialog = AlertDialog.Builder(ContextThemeWrapper(ctx, R.style.Dialog))
            .setMessage(msgRes)
            .setPositiveButton(R.string.general_ok) { _, _ -> onOk() }
            .setNegativeButton(R.string.general_cancel, null)
            .setNeutralButton("?", null)
            .show()
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { dialog.setMessage(ctx.getText(moreInfoRes)) }
    }
}
