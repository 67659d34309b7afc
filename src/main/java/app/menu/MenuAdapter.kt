/*
 * The two public constructors choose the option list, main menu or in-game, and the private one
 * hands it to ArrayAdapter with the platform's one-line list item layout. Each row is then
 * relabelled from its option's string resource, since ArrayAdapter alone would show the enum
 * constant's name.
 */
package app.menu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import cat.minkusoft.parxis.R

/**
 * The options of a menu dialog: statistics and settings on the main menu; undo, options, variants
 * and help during a game.
 */
class MenuAdapter private constructor(context: Context?, options: List<MenuOption>) :
    ArrayAdapter<MenuAdapter.MenuOption>(context!!, android.R.layout.simple_list_item_1, options) {

    enum class MenuOption(val textId: Int) {
        undo(R.string.undo_title),
        options(R.string.options_config_title),
        variants(R.string.button_variants),
        help(R.string.help_title),
        statistics(R.string.general_statistics_screen_title),
        /**
         * Settings shows the same title as options.
         */
        settings(R.string.options_config_title)
    }

    constructor(context: Context?) : this(context, listOf(MenuOption.statistics, MenuOption.settings))

    /**
     * Options and help are always listed; undo and variants appear only when their flags are set,
     * e.g. false and true give options, variants, help.
     */
    constructor(context: Context?, showUndo: Boolean, showVariants: Boolean) : this(context,
        listOfNotNull(
            MenuOption.undo.takeIf { showUndo },
            MenuOption.options,
            MenuOption.variants.takeIf { showVariants },
            MenuOption.help
        ))

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        text(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        text(super.getDropDownView(position, convertView, parent), position)

    /**
     * A row that is not a TextView is returned unchanged.
     */
    private fun text(view: View, position: Int): View {
        (view as? TextView)?.setText(getItem(position)!!.textId)
        return view
    }
}
