/*
 * Draws each move as a pie slice whose sweep is its didPercentage share of 360 degrees, with
 * slices following one another from startRotation. drawExtras adds a translucent disc and a
 * colored inner disc. Positions are ClosedRange<Float> angle spans measured from startRotation,
 * and a tap matches the span that contains its angle. The selected move's slice uses a radius
 * enlarged by selectedRadiusFactor, and the done move gets its icon placed midway along its slice.
 * The circle sits in a square of the smaller side, pushed to the bottom or right by the gravity
 * flags.
 */
package cat.minkusoft.jocstauler.android.challenge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.res.ResourcesCompat
import app.board.FloatPoint
import cat.minkusoft.jocstauler.challenge.ChallengeMoveForChart
import app.result.MathUtils
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A View to show the share of each move as a donut segment.
 */
class ChallengeDonutChart @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : MoveChartView(context, attrs, defStyle) {

    private var circleColor = 0

    var circleColorRes: Int = 0
        set(value) {
            field = value
            // A zero color counts as unresolved, so the next drawExtras reads the resource again.
            circleColor = 0
        }

    var startRotation: Int = -90

    private val paint2: Paint = Paint()

    var selectedRadiusFactor = 1.4f

    var gravityBottom = true

    var gravityRight = false

    /**
     * With gravityRight, the center sits half the smaller side from the right edge, so the circle
     * touches that edge: on a 300×200 view, x = 200.
     */
    private fun centerX(): Float = if (this.gravityRight) width - min(width, height) / 2f else width / 2f

    private fun centerY(): Float = if (this.gravityBottom) height - min(width, height) / 2f else height / 2f

    override fun drawExtras(canvas: Canvas) {

        resolveCircleColor()
        paint2.color = Color.argb(90, 0, 0, 0)
        val centerX: Float = centerX()
        val centerY: Float = centerY()
        val ringRadius: Float = ringRadius()
        // drawArc over 360 degrees with the default fill style paints a full disc. Here it has a
        // radius of 0.3 of the smaller side, and the next one uses 0.7 of that.
        canvas.drawArc(
            RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius), 0.0f, 360f, false,
            paint2
        )
        val circleColor: Int = circleColor
        paint2.color = circleColor
        canvas.drawArc(
            RectF(centerX - ringRadius * 0.7f, centerY - ringRadius * 0.7f, centerX + ringRadius * 0.7f, centerY + ringRadius * 0.7f), 0.0f,
            360f, false, paint2
        )
    }

    private fun resolveCircleColor() {
        if (circleColor == 0 && circleColorRes != 0) {
            circleColor = ResourcesCompat.getColor(context.resources, circleColorRes, null)
        }
    }

    private fun ringRadius(): Float = min(width, height) * 0.3f

    private fun normalizeAngle(angle: Float): Float = (angle + 360) % 360

    /**
     * On a 200 px square, slices have radius 100, and the selected one has 140 with the default
     * factor.
     */
    private fun radiusFor(move: ChallengeMoveForChart): Float =
        min(width, height) * 0.5f * if (move == selectedMove) selectedRadiusFactor else 1f

    /**
     * The angle is mapped into 0..360 before being converted from degrees to radians.
     */
    private fun angleToRadians(angle: Float): Double = normalizeAngle(angle) * 2 * PI / 360

    override fun distanceToTouch(position: Any, tapEvent: MotionEvent): Float = angularDistance(position as ClosedRange<Float>, tapEvent)

    override fun drawOtherPosition(canvas: Canvas, paint: Paint, position: Any, move: ChallengeMoveForChart) {
        drawSegment(canvas, paint, position as ClosedRange<Float>, move)
    }

    override fun drawPosition(canvas: Canvas, paint: Paint, position: Any, move: ChallengeMoveForChart) {
        drawDoneIcon(canvas, paint, position as ClosedRange<Float>, move)
    }

    /**
     * With shares 0.5, 0.3 and 0.2, the mapped spans 0..180, 0..108 and 0..72 accumulate into
     * 180-degree, 108-degree and 72-degree ranges: 0..180, 180..288 and 288..360.
     */
    override fun getPositions(): List<ClosedRange<Float>>? {
        return if (moves?.isNotEmpty() == true) {
            // Each move takes an arc proportional to its share, placed after the previous one.
            moves?.map { p -> 0f..p.didPercentage * 360f }
                ?.accumulate { a, b -> a.endInclusive..a.endInclusive + b.endInclusive }
        } else null
    }

    fun angularDistance(position: ClosedRange<Float>, tapEvent: MotionEvent): Float {
        // The value from MathUtils.angleBetween is converted as radians into degrees, then shifted
        // into 0..360.
        val rotations: Float = (MathUtils.angleBetween(FloatPoint(centerX(), centerY()), FloatPoint(tapEvent.x, tapEvent.y)).toDouble() * 360.0
                / (2 * Math.PI) + 360).let { a-> (a % 360).toFloat() }
        // Subtracting startRotation puts the tap in the same frame as the spans; with the default
        // -90, a tap at 0 degrees becomes 90.
        val angle = normalizeAngle(rotations - startRotation)
        // Outside the span, the returned distance is the tap's angle itself, which is the same for
        // every span.
        return if (position.contains(angle)) 0f else Math.abs(angle)
    }

    fun drawSegment(canvas: Canvas, paint: Paint, position: ClosedRange<Float>, move: ChallengeMoveForChart) {
        val centerX: Float = centerX()
        val centerY: Float = centerY()
        val ringRadius: Float = radiusFor(move)
        // The sweep starts at the span's start shifted by startRotation, and useCenter set to true
        // draws a wedge back to the center.
        canvas.drawArc(
            RectF(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius),
            startRotation + position.start, position.endInclusive - position.start, true, paint
        )
    }

    private val rect: Rect = Rect()

    fun drawDoneIcon(canvas: Canvas, paint: Paint, position: ClosedRange<Float>, move: ChallengeMoveForChart) {
        if (move == doneMove) {
            doneDrawable?.let { draw ->
                rect.set(0, 0, draw.intrinsicWidth, draw.intrinsicHeight)
                // These two offsets center the icon's rectangle on the chart's center.
                rect.offsetTo(centerX().toInt(), centerY().toInt())
                rect.offset(-(draw.intrinsicWidth / 2), -(draw.intrinsicHeight / 2))
                // The icon sits halfway between the ring's edge and the slice's edge; with a ring
                // of 60 and a slice of 100, that is 80 from the center.
                val distance = 0.5f * (radiusFor(move) + ringRadius())
                // The icon's angle is the middle of the slice in screen terms.
                val angle = 0.5f * (position.start + position.endInclusive) + startRotation
                val px: Double = distance * cos(angleToRadians(angle))
                val py: Double = distance * sin(angleToRadians(angle))
                rect.offset(px.toInt(), py.toInt())
                draw.bounds = rect
                draw.draw(canvas)
            }
        }
    }

}

/** Each element combined with the result for the one before it, from the first on. */
private fun <T> List<T>.accumulate(combine: (T, T) -> T): List<T> =
    drop(1).runningFold(first(), combine)
