/*
 * Draws a dashed horizontal marker at a height set by a fraction, with that fraction printed as a
 * percentage at the right end of the line. Assigning percentage schedules a redraw, and a null
 * value draws nothing.
 */
package cat.minkusoft.jocstaulerlib.challenge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import engine.core.shared.util.Utils

class AverageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var percentage: Float? = null
        set(value) {
            field = value
            invalidate()
        }
    private val linePaint: Paint by lazy {
        val p = Paint()
        p.color = Color.WHITE
        p.style = Paint.Style.STROKE
        val density: Float = resources.displayMetrics.density
        p.strokeWidth = 1f * density
        p.pathEffect = DashPathEffect(floatArrayOf(5 * density, 4 * density), 0f)
        p
    }
    private val textPaint: TextPaint by lazy {
        val t = TextPaint()
        t.color = Color.WHITE
        t.isAntiAlias = true
        t.textSize = 10f * resources.displayMetrics.density
        t.textAlign = Paint.Align.RIGHT
        t
    }
    val baseline: Path = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        percentage?.let { percentage ->
            val dy = linePaint.strokeWidth / 2 + (1 - percentage) * height
            val textToDraw = Utils.formatPercent(100 * percentage)
            // The line stops 5% of the label's width short of the label. The label is
            // right-aligned, so it ends at the view's right edge with its baseline on the line.
            val textWidth = textPaint.measureText(textToDraw) * 1.05f
            val dx = width - textWidth
            baseline.reset()
            baseline.moveTo(0f, dy)
            baseline.lineTo(dx, dy)
            canvas.drawPath(baseline, linePaint)
            canvas.drawText(textToDraw, width.toFloat(), dy, textPaint)
        }
    }
}
