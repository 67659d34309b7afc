/*
 * Draws a dashed horizontal line at the height given by the fraction in percentage, with that
 * value written as a percent at the right edge. Setting percentage redraws the view, and a null
 * value draws nothing. Each onDraw rebuilds the shared path so the line stops just short of the
 * text.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import app.result.MathUtils

class AverageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    val baseLinePath: Path = Path()
    /**
     * Read as a fraction of the height measured from the bottom: 0 puts the line at the bottom
     * edge and 1 at the top.
     */
    var percentage: Float? = null
        set(value) {
            field = value
            invalidate()
        }

    private val linePaint: Paint by lazy {
        val density = resources.displayMetrics.density
        var paint = Paint()
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f * density

        val dashedLine = 5 * density
        val orangeDash = 4 * density
        // Dashes are 5 dp long with 4 dp gaps, scaled by screen density.
        paint.pathEffect = DashPathEffect(floatArrayOf(dashedLine, orangeDash), 0f)
        paint
    }

    private val textPaint: TextPaint by lazy {
        var paint: TextPaint = TextPaint()
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        val textSizeInPx = 10f * resources.displayMetrics.density
        paint.textSize = textSizeInPx
        paint.textAlign = Paint.Align.RIGHT
        paint
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        percentage?.let {
            // For example, 0.25 on a 200 px tall view gives y = 150, a quarter of the way up from
            // the bottom.
            val pery = (1.0f - it) * height
            val yLine = pery + linePaint.strokeWidth / 2f
            val text = MathUtils.formatPercent(it * 100f)
            // The line ends 5% of the text width before the start of the right-aligned text, which
            // leaves a small gap between them.
            val xText = width - textPaint.measureText(text) * 1.05f
            with(baseLinePath) {
                reset()
                moveTo(0f, yLine)
                lineTo(xText, yLine)
            }
            canvas.drawPath(baseLinePath, linePaint)
            canvas.drawText(text, width * 1f, yLine, textPaint)
        }
    }

}
