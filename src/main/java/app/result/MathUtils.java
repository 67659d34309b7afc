/*
 * Holds the numeric and geometric helpers used by result screens, all exposed as static methods of
 * a singleton with no shared state. It joins int arrays into text, measures distances and angles
 * between points, and projects a point onto a segment. It also turns elapsed time into a ping-pong
 * progress value and formats percentages. percentOf delegates to formatPercent, and angleBetween
 * builds on distanceBetween, which in turn uses hypot.
 */
package app.result;

import app.board.FloatPoint;
import kotlin.ranges.RangesKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class MathUtils {
    public static final MathUtils INSTANCE = new MathUtils();

    public static final String joinInts(int[] a, String separator) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(separator, "separator");
        StringBuilder out = new StringBuilder();

        // An empty array yields an empty string; otherwise the separator goes only between
        // elements, so [1, 2, 3] with ", " gives "1, 2, 3".
        if (!(a.length == 0)) {
            out.append(String.valueOf(a[0]));
            int j = a.length;
            for (int i = 1; i < j; i++) {
                out.append(separator);
                out.append(String.valueOf(a[i]));
            }
        }

        String result = out.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * Distància euclídea entre dos punts.
     */
    public static final float distance(float x0, float y0, float x1, float y1) {
        return hypot(x0 - x1, y0 - y1);
    }

    public static final float distanceBetween(FloatPoint start, FloatPoint end) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        return hypot(start.getX() - end.getX(), start.getY() - end.getY());
    }

    public static final double angleBetween(FloatPoint start, FloatPoint end) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");
        Quadrant quadrant = Quadrant.Companion.fromPoints(start, end);
        // asin gives an angle in [-π/2, π/2] from the vertical offset over the distance; when
        // start equals end this is 0/0, so the result is NaN.
        float rad = (float) (Math.asin((end.getY() - start.getY()) / distanceBetween(start, end)));
        // The quadrant from Quadrant.fromPoints picks how to map that angle: PRIMER and QUART keep
        // it, TERCER uses π - rad, and SEGON uses 3π - rad.
        switch (quadrant) {
            case QUART:
            case PRIMER:
                return rad;
            case TERCER:
                return (float) (Math.PI - rad);
            case SEGON:
                return (float) (3 * Math.PI - rad);
        }
        throw new NoWhenBranchMatchedException();
    }

    public static final float hypot(float x, float y) {
        // Computed directly in float as sqrt(x² + y²); e.g. (3, 4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Valor entre 0 i 1 que va i torna al llarg d'un cicle.
     */
    public static final float cycleProgress(long start, long cycle, boolean isBackAndForth) {
        // In back-and-forth mode, elapsed time is reduced modulo cycle and doubled into [0,
        // 2·cycle), which needs a nonzero cycle. Otherwise the raw elapsed time is used.
        long progress = (isBackAndForth)
            ? 2 * ((SystemUtils.currentTimeMillis() - start) % cycle)
            : SystemUtils.currentTimeMillis() - start;
        // A one-shot run ends after two cycles and then stays at 0.
        if (!isBackAndForth && progress > cycle * 2) {
            return 0.0f;
        }

        // |progress/cycle - 1| falls from 1 to 0 and rises back to 1. For example, with a cycle of
        // 1000 and 250 ms elapsed in back-and-forth mode, progress is 500, giving |0.5 - 1| = 0.5.
        return Math.abs(progress / (float)cycle - 1.0f);
    }

    /**
     * Punt del segment més proper a (x, y).
     */
    public static final FloatPoint closestPointOnSegment(double x, double y, FloatPoint start, FloatPoint end) {
        Intrinsics.checkNotNullParameter(start, "start");
        Intrinsics.checkNotNullParameter(end, "end");

        // Segment de mida zero? Retornem el punt inicial
        if (start.getX() == end.getX() && start.getY() == end.getY()) {
            // Start and end coincide here, so this point equals start.
            return new FloatPoint(start.getX(), end.getY());
        }

        double a_x = start.getX();
        double a_y = start.getY();
        double b_x = end.getX();
        double b_y = end.getY();

        double a_to_p_x = x - a_x;
        double a_to_p_y = y - a_y;
        double a_to_b_x = b_x - a_x;
        double a_to_b_y = b_y - a_y;

        double sqr_len_a_b = a_to_b_x * a_to_b_x + a_to_b_y * a_to_b_y;
        double dot = a_to_p_x * a_to_b_x + a_to_p_y * a_to_b_y;
        // t is the projection of (x, y) onto the segment, as a fraction of its length. For start
        // (0,0), end (10,0) and point (4,3), dot is 40 and the squared length is 100, so t = 0.4
        // and the result is (4,0).
        double t = dot / sqr_len_a_b;

        // t is clamped to the segment: t ≤ 0 returns start, t ≥ 1 returns end, and anything
        // between interpolates.
        return (t <= 0.0)
            ? new FloatPoint(start.getX(), (float)start.getY())
            : ((t >= 1.0)
                ? new FloatPoint(end.getX(), (float)end.getY())
                : new FloatPoint(start.getX() + (float)((end.getX() - start.getX()) * t), start.getY() + (float)((end.getY() - start.getY()) * t)));
    }

    /**
     * Formata un percentatge.
     */
    public static final String formatPercent(Float percent) {
        if (percent == null) {
            return "0%";
        }
        // Values below 1 are truncated to tenths with a floor of 0.1, so 0.37 gives "0.3%" and
        // 0.02 or negatives give "0.1%". Values of 1 and above are truncated to whole numbers, so
        // 42.9 gives "42%".
        return (percent < 1.0f)
                ? (RangesKt.coerceAtLeast((int)(percent * 10.0f), 1) / 10.0f + "%")
                : percent.intValue() + "%";
    }

    /**
     * Null arguments count as 0. A non-positive divisor or a zero dividend gives "0%"; otherwise 1
     * of 3 gives "33%" and 1 of 2000 gives "0.1%".
     */
    public static final String percentOf(Integer dividend, Integer divisor) {
        if (dividend == null) {
            dividend = 0;
        }
        if (divisor == null) {
            divisor = 0;
        }
        return (divisor > 0 && dividend != 0)
            ? formatPercent(100.0f * dividend / (float) divisor)
            : "0%";
    }

    private MathUtils() { }
}
