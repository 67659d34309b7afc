package cat.minkusoft.jocstauler.android.newonline.match

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import cat.minkusoft.parxis.R

/**
 * The in-game menu: undo (when offered), options, variants (when the board has them) and help.
 */
class MenuAdapter(context: Context?, showUndo: Boolean, showVariants: Boolean) :
    ArrayAdapter<MenuAdapter.MenuOption>(context!!, R.layout.spinner_dropdown_item) {

    enum class MenuOption(val textId: Int) {
        undo(R.string.undo_title), options(R.string.options_config_title),
        variants(R.string.button_variants), help(R.string.button_help)
    }

    init {
        if (showUndo) add(MenuOption.undo)
        add(MenuOption.options)
        if (showVariants) add(MenuOption.variants)
        add(MenuOption.help)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getView(position, convertView, parent) as TextView).apply { setText(getItem(position)!!.textId) }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        (super.getDropDownView(position, convertView, parent) as TextView).apply { setText(getItem(position)!!.textId) }
}
