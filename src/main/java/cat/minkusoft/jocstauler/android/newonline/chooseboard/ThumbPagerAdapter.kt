package cat.minkusoft.jocstauler.android.newonline.chooseboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.android.BoardDrawer
import app.boards.BoardSelector

/**
 * The strip of game thumbnails under the board carousel: the same virtual pages as GamePagerAdapter,
 * `ratio` thumbnails across the pager; a tap selects that page in the carousel.
 */
class ThumbPagerAdapter(
    private val context: Context?,
    private val games: List<BoardSelector>,
    private val ratio: Float,
    private val onClick: (Int) -> Unit
) : PagerAdapter() {
    /** Weight of each side shadow beside the centred thumbnail (weight 1). */
    val weight: Float = if (ratio > 1) (ratio - 1) / 2 else 0f

    override fun getCount() = games.size * 600 + 2

    override fun getPageWidth(position: Int) = if (ratio > 0) 1 / ratio else 1f

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context ?: container.context)
        image.setImageResource(BoardDrawer.Companion.gameThumbnailId(games[position % games.size]))
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { onClick(position) }
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
