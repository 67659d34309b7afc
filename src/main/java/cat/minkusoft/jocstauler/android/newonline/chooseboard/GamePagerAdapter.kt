/*
 * Every virtual position maps to a game by position modulo the list size, so the list must not be
 * empty. Each page is built on demand as a vertical layout of name and board image, and the page
 * itself serves as the pager's key object. refreshPage rebuilds all pages, because getItemPosition
 * reports every page as gone, and then calls the online callback.
 */
package cat.minkusoft.jocstauler.android.newonline.chooseboard

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.android.BoardDrawer
import app.boards.BoardSelector
import app.bridge.TextFacade
import cat.minkusoft.jocstauler.model.standardrules.StandardRulesBase

/**
 * The board carousel: games.size * 600 + 2 virtual pages over the game list (the two edge pages
 * wrap round); each page shows the game's chosen board and its name; tapping the board calls
 * onBoardClick.
 */
class GamePagerAdapter(private val context: Context, private val games: List<BoardSelector>) : PagerAdapter() {
    /**
     * Both callbacks are no-ops until set, and onOnlineClick is called only from refreshPage.
     */
    private var onBoardClick: () -> Unit = {}
    private var onOnlineClick: () -> Unit = {}

    fun setOnBoardClick(f: () -> Unit) { onBoardClick = f }

    fun setOnOnlineClick(f: () -> Unit) { onOnlineClick = f }

    /** True when the game plays its main board under its default rules. */
    fun isDefaultAt(position: Int) = games[position % games.size].let {
        // With three games, position 1801 gives 1801 % 3 = 1, the second game. No first rule, or
        // one that isn't a StandardRulesBase, yields null, which != false counts as default; only
        // a default that no longer matches the preferences gives false.
        it.selectedBoard === it.mainBoard &&
            (it.standardRules.firstOrNull() as? StandardRulesBase)?.default()?.correspondsToCurrentPrefs() != false
    }

    /** Rebuilds the pages after the options of a game changed. */
    fun refreshPage(pager: ViewPager) {
        notifyDataSetChanged()
        pager.invalidate()
        onOnlineClick()
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so changed boards
     * and names show.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE

    /**
     * E.g. three games give 1802 positions.
     */
    override fun getCount() = games.size * 600 + 2

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val game = games[position % games.size]
        val page = LinearLayout(context)
        page.orientation = LinearLayout.VERTICAL
        page.gravity = Gravity.CENTER
        val name = TextView(context)
        name.text = TextFacade.getGameName(game.gameName)
        name.gravity = Gravity.CENTER
        val image = ImageView(context)
        image.setImageDrawable(BoardDrawer(game.selectedBoard).getDrawable(context.resources))
        image.adjustViewBounds = true
        image.setOnClickListener { onBoardClick() }
        page.addView(name, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Zero height with weight 1 lets the image take the space the name leaves.
        page.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        container.addView(page)
        return page
    }

    /**
     * The page view is both key and content, so removing it releases the page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
