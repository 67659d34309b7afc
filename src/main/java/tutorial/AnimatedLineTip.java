/*
 * Draws a line that grows from start toward end over time, with an arrow head built once in path2
 * and slid along the line as it grows. The constructor builds the head at the start point, aimed
 * along the start-to-end direction. startAnimation records the timing, and animateFrame keeps
 * calling setPercentage until the elapsed fraction reaches 1, reposting itself through the view's
 * Handler. Each call to setPercentage rebuilds the inherited path from scratch and invalidates the
 * view.
 */
package tutorial;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.os.Handler;

import app.board.FloatPoint;
import kotlin.ranges.RangesKt;

public final class AnimatedLineTip extends Arrow {
    private final Path path2;
    private float percentage;
    private final FloatPoint start;

    private final FloatPoint end;
    private Matrix matrix;
    private long duration;
    private long startTime;

    private void animateFrame() {
        // Fraction of duration elapsed since startTime. It is negative while the delay is still
        // running: with a delay of 500 and a duration of 1000, the first frame gives -0.5, which
        // is clamped to 0.
        float currentTime = (float) (System.currentTimeMillis() - startTime) / this.duration;
        if (currentTime>=1){
            this.setPercentage(1f);
        }else{

            this.setPercentage(RangesKt.coerceAtLeast(currentTime,0f));
            Handler h = getHandler();
            if (h!=null) {
                // Schedules the next frame 16 ms later. When the view has no Handler, because it
                // is not attached, the animation stops at the current percentage.
                h.postDelayed(() -> animateFrame(), 16);
            }
        }
    }

    public final void startAnimation(long duration, long delay) {
        this.duration = duration;
        this.startTime = System.currentTimeMillis() + delay;
        this.animateFrame();
    }

    public final float getPercentage() {
        return this.percentage;
    }

    public final void setPercentage(float value) {
        this.percentage = value;
        this.path.rewind();
        // The head is added only once the line is past 10% of its length. It is then translated by
        // the same fraction of the start-to-end vector, so it sits at the growing tip.
        if (value > 0.1f) {
            this.path.addPath(this.path2);
            this.matrix.setTranslate((this.end.getX() - this.start.getX()) * value, (this.end.getY() - this.start.getY()) * value);
            this.path.transform(this.matrix);
        }
        this.path.moveTo(this.start.getX(), this.start.getY());
        this.path.lineTo(this.start.getX() + (this.end.getX() - this.start.getX()) * value, this.start.getY() + (this.end.getY() - this.start.getY()) * value);
        this.invalidate();
    }

    public AnimatedLineTip(Context context, FloatPoint start, FloatPoint end) {
        super(context, start, end);
        this.start = start;
        this.end = end;
        this.path2 = new Path();
        this.matrix = new Matrix();
        // atan2 returns a value in (-π, π]; adding 2π maps it to [0, 2π) before it is converted to
        // degrees for appendArrow.
        double theta = Math.atan2((double) end.getY() - this.start.getY(), (double) end.getX() - start.getX());
        if (theta < 0d) {
            theta += 2 * Math.PI;
        }
        this.appendArrow(this.path2, (float) Math.toDegrees(theta), start.getX(), start.getY());
    }
}
