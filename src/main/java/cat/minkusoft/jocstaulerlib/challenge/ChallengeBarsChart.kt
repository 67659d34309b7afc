/*
 * Draws one vertical bar per move, its height showing wins over finished games, and puts the done
 * icon under the done move's bar. Bar and gap widths are loaded lazily from dimension resources
 * before measuring and before computing positions. positions gives the bar centre x values passed
 * to the drawing and tap overrides. usableHeight reserves a bottom strip for the icon.
 */
package cat.minkusoft.jocstaulerlib.challenge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cat.minkusoft.jocstaulercore.challenge.ChallengeMoveForChart
import cat.minkusoft.parxis.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ChallengeBarsChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ChallengeChart<Float>(context, attrs, defStyle) {

    private var barWidth = 0f
    private var gapWidth = 0f
    @get:Suppress("unused")
    var gravityLeft: Boolean
        get() = gravityLeftFlag
        set(w) {
            gravityLeftFlag = w
        }

    private var gravityLeftFlag = false

    /**
     * A width of zero or less means not yet loaded. The resource setters reset it to zero so that
     * the next call reloads it.
     */
    private fun resolveDimensions() {
        if (gapWidth <= 0f) gapWidth = context.resources.getDimension(gapWidthRes)
        if (barWidth <= 0f) barWidth = context.resources.getDimension(barWidthRes)
    }

    @get:Suppress("MemberVisibilityCanBePrivate")
    var barWidthRes: Int = R.dimen.challengeAdapterBarWidth
        set(value) {
            field = value
            barWidth = 0f
        }

    @get:Suppress("MemberVisibilityCanBePrivate")
    var gapWidthRes: Int = R.dimen.challengeAdapterBarGap
        set(value) {
            field = value
            gapWidth = 0f
        }


    private val padIconTotal: Int
        get() = ((this.doneDrawable?.intrinsicHeight ?: 0) * 0.25f).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        fun measureDimension(desiredSize : Int, measureSpec : Int): Int {
            val specMode = View.MeasureSpec.getMode(measureSpec)
            val specSize = View.MeasureSpec.getSize(measureSpec)

            return when (specMode) {
                View.MeasureSpec.EXACTLY -> specSize
                View.MeasureSpec.AT_MOST -> min(desiredSize, specSize)
                else -> desiredSize
            }
        }

        resolveDimensions()
        // Desired width is n bars plus n-1 gaps, so 4 bars of 10 with gaps of 5 give 55. The gap
        // count is held at zero when the list is empty.
        val desiredWidth = moves?.let { (barWidth * it.size + gapWidth * (it.size -1).coerceAtLeast(0)).toInt() } ?: paddingLeft + paddingRight
        val desiredHeight = suggestedMinimumHeight + paddingTop + paddingBottom

        val width = measureDimension(desiredWidth, widthMeasureSpec)
        val height = measureDimension(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override val positions: List<Float>
        get() {
            resolveDimensions()
            val totalMoves = this.moves?.size ?: 0
            // Only as many bars as fit are placed: width 100, bar 10 and gap 5 fit (100 + 5) / 15
            // = 7. Unless gravityLeft is set the row is centred. Each position is a bar centre, so
            // those 7 sit at 5, 20, 35 and so on. Zero bars yield an empty list.
            val numBars = minOf(totalMoves, ((width.toFloat() + gapWidth) / (barWidth + gapWidth)).toInt())
            val originOffset = if (gravityLeft) 0f
            else (width.toFloat() - numBars * barWidth - (numBars - 1) * gapWidth) / 2f
            return (0..(numBars - 1)).map { idx ->
                barWidth * 0.5f + originOffset + idx * (barWidth + gapWidth)
            }
        }

    val usableHeight: Float
        get() {
            prepareLayout()
            // Leaves room below the bars for the done icon plus a quarter of its height as
            // padding. With no icon the full height is used.
            return height.toFloat() - (this.doneDrawable?.intrinsicHeight?.toFloat()
                    ?: 0f) - padIconTotal
        }

    override fun tapDistance(position: Float, tapEvent: MotionEvent): Float = distanceToTap(position, tapEvent)
    override fun drawItemAt(canvas: Canvas, paint: Paint, position: Float, move: ChallengeMoveForChart) = drawBar(canvas, paint, position, move)
    override fun drawOverlayAt(canvas: Canvas, paint: Paint, position: Float, move: ChallengeMoveForChart) = drawOverlay(canvas, paint, position, move)

    open fun distanceToTap(position: Float, tapEvent: MotionEvent): Float = abs(position - tapEvent.x)

    open fun drawBar(canvas: Canvas, paint: Paint, position: Float, move: ChallengeMoveForChart) {
        // Outside demo mode, the selected bar is stroked as wide as a bar plus a gap.
        val lineWidth = if (!demoMode && move.name == selectedMove?.name) barWidth + gapWidth else barWidth
        paint.strokeWidth = lineWidth
        // With zero finished the ratio is 0, and a floor of 0.01 leaves a sliver for every bar.
        // For example, 3 wins of 6 on a usable height of 80 draws from 80 up to 40.
        val percentage = max(if (move.totalFinished == 0) 0f else move.wins.toFloat() / move.totalFinished.toFloat(), 0.01f)
        canvas.drawLine(position, usableHeight, position, ((1f - percentage) * usableHeight), paint)
        if (move == doneMove) this.doneDrawable?.let { drawable ->
            (drawable.intrinsicWidth / 2).let {
                drawable.setBounds(position.toInt() - it, usableHeight.toInt() + padIconTotal, position.toInt() + it, height)
            }
            drawable.draw(canvas)
        }
    }

    open fun drawOverlay(canvas: Canvas, paint: Paint, position: Float, move: ChallengeMoveForChart) {}

    private var demoMode = false
    fun showDemoMoves() {
        this.demoMode = true
        // Four placeholder moves. demoMode is never cleared afterwards, which keeps the
        // selected-bar widening off.
        val testMoves = (1..4).map { index ->
            ChallengeMoveForChart("", 1, index, index, 10, index + 5, 5 - index, 0, true)
        }
        this.moves = testMoves
    }

    /**
     * Null when moves is null, when the move is absent (index -1), or when its bar did not fit.
     */
    fun positionOf(move: ChallengeMoveForChart) = positions?.getOrNull(moves?.indexOf(move) ?: -1)

}
