/*
 * Shows a chosen move over a board view. It dims the area from the board's offset onwards and adds
 * one MoveAnimationView per step, each started later than the last. taulerView must be set first,
 * because its wrapper is cached at assignment and resolves step cell indices into positions.
 */
package cat.minkusoft.jocstaulerlib.challenge

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cat.minkusoft.jocstaulercore.challenge.ChallengeMoveForChart
import cat.minkusoft.jocstaulerlib.extensions.positionWithin
import cat.minkusoft.jocstaulerlib.vista.TaulerView
import cat.minkusoft.jocstaulerlib.vista.animation.MoveAnimationView
import engine.core.shared.board.TaulerWrapper

class ChallengeMoveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    private val dimView: View = View(context).also{ it.setBackgroundColor(Color.argb(120, 0, 0, 0)) }
    private var taulerWrapper: TaulerWrapper? = null

    var taulerView : TaulerView? = null
        set(value) {
            field = value
            taulerWrapper = taulerView?.taulerWraper
        }

    private var offsetX: Float = 0f
    private var offsetY: Float = 0f

    fun showMove(move: ChallengeMoveForChart?) {
        // Every call starts from an empty layout, so a null or isOthers move just clears it.
        removeAllViews()
        move?.let {
            if (!it.isOthers) {
                taulerView?.let { tV ->
                    (parent as? View)?.let { pV ->
                        positionWithin(tV, pV).let {
                            offsetX = it.x
                            offsetY = it.y
                        }
                    }
                }
                dimView.x = offsetX
                dimView.y = offsetY + (taulerView?.marginTop ?: 0)
                // The dim layer stretches from its offset to this view's right and bottom edges.
                dimView.layoutParams = FrameLayout.LayoutParams((width - dimView.x).toInt(), (height - dimView.y).toInt())
                addView(dimView)
                move.moves?.forEachIndexed { index, step ->
                    val from = taulerWrapper?.tauler?.caselles?.get(step.first)?.let { taulerWrapper?.positionOf(it) }
                    val to = taulerWrapper?.tauler?.caselles?.get(step.second)?.let { taulerWrapper?.positionOf(it) }
                    // Unresolvable steps are skipped but still count in index, so later steps keep
                    // their delay.
                    if (from != null && to != null) {
                        MoveAnimationView(context, from, to).let { c ->
                            c.setOrigin(offsetX, offsetY)
                            addView(c, -1, -1)
                            // The second argument grows by 650 for each step index, which staggers
                            // the animations.
                            handler.post { c.animate(400L, 650L * index) }
                        }
                    }
                }
            }
        }
    }
}
