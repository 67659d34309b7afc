/*
 * Draws moves as pie slices around a centre, each sweep proportional to didPercentage, plus two
 * filled discs from drawDonut. positions turns the moves into consecutive degree ranges counted
 * from startRotation. Each range is drawn as a wedge, a tap is matched by its angle, and the done
 * icon sits mid-slice. The circle can hug the bottom or right edge, and the selected slice gets a
 * larger radius.
 */
package cat.minkusoft.jocstaulerlib.challenge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import cat.minkusoft.jocstaulercore.challenge.ChallengeMoveForChart
import cat.minkusoft.jocstaulerlib.extensions.accumulate
import engine.core.shared.board.Point
import engine.core.shared.util.Utils
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class ChallengeDonutChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ChallengeChart<ClosedFloatingPointRange<Float>>(context, attrs, defStyle) {

    private val arcPaint = Paint()
    private val trackColor = Color.argb(90, 0, 0, 0)

    private var circleColor: Int = 0
    @ColorRes
    var circleColorRes: Int = 0
        set(value) {
            field = value
            circleColor = 0
        }

    @get:Suppress("MemberVisibilityCanBePrivate")
    var gravityBottom: Boolean = true
    @get:Suppress("MemberVisibilityCanBePrivate")
    var gravityRight: Boolean = false

    @get:Suppress("MemberVisibilityCanBePrivate")
    var selectedRadiusFactor: Float = 1.4f

    /**
     * Zero means unresolved, and the resource setter resets the colour to zero so it is reloaded.
     * With no resource set it stays 0, which is transparent.
     */
    private fun resolveCircleColor() {
        if (circleColor == 0 && circleColorRes != 0) {
            circleColor = ResourcesCompat.getColor(context.resources, circleColorRes, null)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var startRotation: Int = -90

    private fun centerX(): Float {
        // With gravityRight the circle touches the right edge, centred half the smaller side in
        // from it.
        return if (gravityRight) width - min(width, height) / 2f
        else width / 2f
    }

    private fun centerY(): Float {
        return if (gravityBottom) height - min(width, height) / 2f
        else height / 2f
    }

    private fun radius(): Float {
        return min(width, height) * 0.3f
    }

    /**
     * Maps angles from -360 upwards into 0 until 360, so -90 becomes 270.
     */
    private fun normalizeAngle(n: Float) = (360f + n) % 360f

    private fun radiusFor(move: ChallengeMoveForChart): Float {
        // Slices reach half the smaller side, multiplied by selectedRadiusFactor for the selected
        // move: 0.5 and 0.7 of it by default.
        return min(width, height) * 0.5f * (if (move == this.selectedMove) selectedRadiusFactor else 1f)
    }

    private fun angleRadians(angle: Float): Double = normalizeAngle(angle) * 2 * PI / 360.0


    /**
     * The paint keeps its default fill style, so both full arcs come out as filled discs. The
     * first is translucent black at 0.3 of the smaller side, then a circleColor disc at 0.7 of
     * that.
     */
    override fun drawDonut(canvas: Canvas) {
        resolveCircleColor()
        arcPaint.color = trackColor
        centerX().let { cx ->
            centerY().let { cy ->
                radius().let { r ->
                    canvas.drawArc(RectF(cx - r, cy - r, cx + r, cy + r), 0f, 360f, false, arcPaint)
                }
            }
        }
        arcPaint.color = circleColor
        centerX().let { cx ->
            centerY().let { cy ->
                radius().let { r ->
                    (r * 0.7f).let { rr ->
                        canvas.drawArc(RectF(cx - rr, cy - rr, cx + rr, cy + rr), 0f, 360f, false, arcPaint)
                    }
                }
            }
        }
    }

    override val positions: List<ClosedFloatingPointRange<Float>>?
        get() {
            return if (moves.isNullOrEmpty()) {
                null
            }
            else moves?.map {
                // The combining lambda starts each range where the previous one ended, so shares
                // of 0.25 and 0.5 give 0..90 and then 90..270.
                0f..(360f * it.didPercentage)
            }?.accumulate { accumulated, new ->
                accumulated.endInclusive..(accumulated.endInclusive + new.endInclusive)
            }
        }

    override fun tapDistance(position: ClosedFloatingPointRange<Float>, tapEvent: MotionEvent): Float {
        // angle of the tap around the centre, in degrees, measured from startRotation
        val touchAngle = normalizeAngle(((Utils.angle(
                Point(centerX(), centerY()),
                Point(tapEvent.x, tapEvent.y)
        ) * 360.0 / (2 * PI) + 360.0) % 360.0).toFloat() - startRotation)
        // The tap angle is converted to degrees and made relative to startRotation, so a raw 0
        // with the default -90 becomes 90. A tap inside the range scores 0, and any other tap
        // returns that angle.
        return if (position.contains(touchAngle)) 0f
        else abs(touchAngle)
    }

    override fun drawItemAt(canvas: Canvas, paint: Paint, position: ClosedFloatingPointRange<Float>, move: ChallengeMoveForChart) {
        centerX().let { cx ->
            centerY().let { cy ->
                radiusFor(move).let { r ->
                    canvas.drawArc(RectF(cx - r, cy - r, cx + r, cy + r), startRotation + position.start, position.endInclusive - position.start, true, paint)
                }
            }
        }
    }

    private val doneRect = Rect()
    override fun drawOverlayAt(canvas: Canvas, paint: Paint, position: ClosedFloatingPointRange<Float>, move: ChallengeMoveForChart) {
        if (move == doneMove)
            this.doneDrawable?.let { drawable ->
                doneRect.set(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                doneRect.offsetTo(centerX().toInt(), centerY().toInt())
                // The rect is first centred on the circle centre. It is then shifted along the
                // mid-slice angle by a radius halfway between the disc and the slice. For an
                // unselected slice with a smaller side of 200, that radius is (100 + 60) / 2 = 80.
                doneRect.offset(-(drawable.intrinsicWidth / 2), -(drawable.intrinsicHeight / 2))
                ((radiusFor(move) + radius()) / 2).let { r ->
                    ((position.start + position.endInclusive) / 2 + startRotation).let { angle ->
                        angleRadians(angle).let { a ->
                            doneRect.offset((r * cos(a)).toInt(), (r * sin(a)).toInt())
                        }
                    }
                }
                drawable.bounds = doneRect
                drawable.draw(canvas)
            }
    }

}
