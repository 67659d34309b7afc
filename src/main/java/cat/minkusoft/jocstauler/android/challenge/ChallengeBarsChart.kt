/*
 * Lays out one vertical bar per move, evenly spaced and centered unless gravityLeft is set, with
 * each bar's height set by the move's wins over finished games. Positions passed to the overrides
 * come from getPositions and are each bar's center x as a Float. Bar and gap sizes are read lazily
 * from dimension resources and are read again after their resource ids change. The done move's
 * drawable sits under its bar, in the strip that getUsableHeight leaves free.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart
import cat.minkusoft.parxis.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A View to show the wins/games ratio of a list of moves as bars.
 */
class ChallengeBarsChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MoveChartView(context, attrs, defStyle) {

    private var barWidthPx = 0f
    var barWidthRes = R.dimen.challengeAdapterBarWidth
        set(value) {
            field = value
            // Resetting to 0 makes the next loadDimensions read the new resource.
            barWidthPx = 0f
        }
    private var gapWidthPx = 0f
    var gapWidthRes = R.dimen.challengeAdapterBarGap
        set(value) {
            field = value
            gapWidthPx = 0f
        }

    /**
     * A cached size of zero or less means the size is not loaded yet.
     */
    private fun loadDimensions() {
        if (gapWidthPx <= 0f) {
            gapWidthPx = context.resources.getDimension(gapWidthRes)
        }
        if (barWidthPx <= 0f) {
            barWidthPx = context.resources.getDimension(barWidthRes)
        }
    }

    /**
     * Space between the bars and the done icon: a quarter of the icon's height, or 0 when there is
     * no drawable.
     */
    private fun getPadIconTotal(): Int {
        return ((doneDrawable?.intrinsicHeight?.toFloat() ?: 0f) * 0.25f).toInt()
    }

    private var noHighlight = false
    var gravityLeft = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        loadDimensions()

        // Try for a width based on our minimum
        val minw: Int = moves?.let { barWidthPx * it.size + gapWidthPx * (it.size - 1).coerceAtLeast(0) }?.toInt()
            ?: (paddingLeft + paddingRight)
        val minh: Int = suggestedMinimumHeight + paddingTop + paddingBottom
        // The desired width is, for example, 4 bars of 10 px with 4 px gaps = 52 px. An AT_MOST
        // spec caps it, and an EXACTLY spec replaces it.
        setMeasuredDimension(measureDimension(minw, widthMeasureSpec), measureDimension(minh, heightMeasureSpec))
    }

    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        val result: Int
        val specMode: Int = MeasureSpec.getMode(measureSpec)
        val specSize: Int = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) { // We were told how big to be
            result = specSize
        } else if (specMode == MeasureSpec.AT_MOST) { // Can't be bigger than...
            result = desiredSize.coerceAtMost(specSize)
        } else { // Be whatever you want
            result = desiredSize
        }
        return result
    }

    override fun distanceToTouch(position: Any, tapEvent: MotionEvent): Float {
        return distanceTo(position as Float, tapEvent)
    }

    override fun drawOtherPosition(canvas: Canvas, paint: Paint, position: Any, move: ChallengeMoveForChart) {
        drawBar(canvas, paint, position as Float, move)
    }

    override fun drawPosition(canvas: Canvas, paint: Paint, position: Any, move: ChallengeMoveForChart) {
        drawHighlight(canvas, paint, position as Float, move)
    }

    override fun getPositions(): List<Float> {
        loadDimensions()
        val count: Int = this.moves?.size ?: 0
        // Only the bars that fit get positions. With width 100, bar 10 and gap 4: (100 + 4) / 14 =
        // 7 bars, taking 7·10 + 6·4 = 94 px, so centering leaves 3 px on each side.
        val canShow: Int = min(count, ((width + gapWidthPx) / (barWidthPx + gapWidthPx)).toInt())
        val barsRealWidth: Float = barWidthPx * canShow + gapWidthPx * (canShow - 1)
        val padding: Float = if (gravityLeft) 0f else (width - barsRealWidth) / 2f
        val positions = mutableListOf<Float>()
        for (barPos: Int in 0 until canShow) {
            // Bar centers step by bar plus gap from half a bar past the padding; in the example
            // above they are 8, 22, 36 and so on.
            positions.add(padding + 0.5f * barWidthPx + barPos * (barWidthPx + gapWidthPx))
        }
        return positions
    }

    fun getUsableHeight(): Float {
        loadDoneDrawable()
        // The icon's height plus its quarter-height spacing is taken off the bottom, even when the
        // done move is not shown.
        return this.height.toFloat() - (doneDrawable?.intrinsicHeight?.toFloat() ?: 0f) - getPadIconTotal()
    }

    fun distanceTo(position: Float, tapEvent: MotionEvent): Float {
        return abs(position - tapEvent.x)
    }

    fun drawBar(canvas: Canvas, paint: Paint, position: Float, move: ChallengeMoveForChart) {
        // The selected bar's stroke widens by one gap, half a gap on each side, so it fills the
        // gaps next to it; noHighlight turns this off.
        val width: Float = if (noHighlight) barWidthPx else when (move.name) {
            selectedMove?.name -> {
                barWidthPx + gapWidthPx
            }
            else -> {
                barWidthPx
            }
        }
        paint.strokeWidth = width
        // Bars never go below 1% of the usable height, and a move with no finished games also gets
        // 1%. With 3 wins out of 4, the bar rises from the usable bottom to a quarter of that
        // height.
        val wonPercent: Float = max(0.01f, if (move.totalFinished == 0) 0f else move.wins.toFloat() / move.totalFinished)
        canvas.drawLine(position, getUsableHeight(), position, getUsableHeight() * (1f - wonPercent), paint)
        if (move == doneMove) {
            doneDrawable?.let {
                val halfWidth: Int = it.intrinsicWidth / 2
                val center: Int = position.toInt()
                // The icon is centered on the bar and spans from just below the spacing to the
                // bottom of the view.
                it.setBounds(center - halfWidth, getUsableHeight().toInt() + getPadIconTotal(), center + halfWidth, height)
                it.draw(canvas)
            }
        }
    }

    fun drawHighlight(canvas: Canvas, paint: Paint, position: Float, move: ChallengeMoveForChart) {
    }

    /**
     * Fills the chart with four generated moves and disables the widening of the selected bar.
     */
    fun loadSampleMoves() {
        noHighlight = true
        moves = (1 until 5).map {
            ChallengeMoveForChart(
                "", 1, it, it, 10, it + 5, 5 - it, 0, true
            )
        }

    }

    /**
     * Returns null when moves is null, the move is not in the list, or its bar did not fit in the
     * width.
     */
    fun positionOf(move: ChallengeMoveForChart): Float? {
        val positions = getPositions()
        return if (positions != null) positions.getOrNull(moves?.indexOf(move) ?: -1) else null
    }

}
