/*
 * Dims the area from the board's position to this view's bottom-right corner, then adds one
 * AnimatedLineTip arrow per step of the selected move, from the screen position of its first cell
 * to that of its second. The cell positions come from the BoardViewController taken from
 * taulerView when it is set, and the arrows are offset by the board's position so they line up
 * with it. Each showMoves call first removes earlier children. A null or isOthers move leaves the
 * view empty.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.board.BoardViewController
import cat.minkusoft.jocstauler.android.vista.TaulerView
import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart
import app.board.FloatPoint
import tutorial.AnimatedLineTip

class ChallengeMoveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // View for highlighted area.
    private val highlightView: View = View(context).also {
        val highlightColor = Color.argb(120, 0, 0, 0)
        it.setBackgroundColor(highlightColor)
    }

    // Coordinates of highlighted area.
    private var startX: Float = 0f
    private var startY: Float = 0f

    /**
     * TaulerView reference (view and taulerWraper).
     */
    var taulerView: TaulerView? = null
        set(value) {
            field = value
            // Kept in step with taulerView, so setting it to null also clears the controller.
            taulerWraper = value?.taulerWraper
        }

    private var taulerWraper: BoardViewController? = null

    /**
     * Updates view with the given move info.
     */
    fun showMoves(selectedMove: ChallengeMoveForChart?) {

        removeAllViews()
        if (selectedMove != null && !selectedMove.isOthers) {

            // Position of the board inside the parent.
            taulerView?.let { tView ->
                (this.parent as? View)?.let {
                    // If there is no board or this view has no View parent, the startX and startY
                    // from the previous call are reused.
                    val point = positionInParent(tView, it)
                    startX = point.x
                    startY = point.y
                }
            }

            // Layout
            highlightView.x = startX
            // The board's top margin shifts only the dimmed area, not the arrow offset.
            highlightView.y = startY + (taulerView?.marginTop ?: 0)
            // The size stretches to this view's right and bottom edges.
            val hWidth = (width - highlightView.x).toInt()
            val hHeight = (height - highlightView.y).toInt()
            val params = LayoutParams(hWidth, hHeight)
            highlightView.layoutParams = params

            // Add Children.
            addView(highlightView)
            selectedMove.moves?.forEachIndexed { animOrder, move ->

                val startPoint = taulerWraper?.tauler?.caselles?.get(move.first)?.let { casella ->
                    taulerWraper?.getCasellaScreenPosition(casella)
                }

                val endPoint = taulerWraper?.tauler?.caselles?.get(move.second)?.let { casella ->
                    taulerWraper?.getCasellaScreenPosition(casella)
                }

                // Steps whose cells cannot be found or located on screen are skipped, but they
                // still use up an animOrder index.
                if (startPoint != null && endPoint != null) {
                    val fletxa = AnimatedLineTip(context, startPoint, endPoint)
                    fletxa.setOffset(startX, startY)
                    addView(fletxa, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    // Each arrow starts later than the previous one.
                    handler.post {
                        // The delay grows with the step index: step 0 gets 0, step 2 gets 1300.
                        fletxa.startAnimation(400L, animOrder * 650L)
                    }
                }
            }
        }
    }

    /** The position of [view] within its ancestor [parent]. */
    private fun positionInParent(view: View, parent: View): FloatPoint {
        var x = 0f
        var y = 0f
        var v: View? = view
        // Adds up each view's x and y while walking up the parent chain. If parent is not an
        // ancestor, the sum runs all the way to the root.
        while (v != null && v !== parent) {
            x += v.x
            y += v.y
            v = v.parent as? View
        }
        return FloatPoint(x, y)
    }
}
