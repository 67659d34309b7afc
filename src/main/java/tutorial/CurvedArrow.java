/*
 * Builds an arrow as a single cubic Bézier curve between pTo and pFrom. One constructor takes
 * explicit control points. The others derive departure directions in degrees from Quadrant values
 * and hand them to addCurve. addCurve pushes each end out by its gap along its direction, places
 * the control points further along by a share of the inherited angle value, and adds heads through
 * addArrow. The four-argument-gap constructor takes its quadrants from the points themselves, and
 * every shorter constructor uses 0.5 proportions.
 */
package tutorial;

import android.content.Context;

import app.board.FloatPoint;
import app.result.MathUtils;
import app.result.Quadrant;

public class CurvedArrow extends Arrow {

    public CurvedArrow(Context context, FloatPoint pTo, FloatPoint pFrom, float gapTo, float gapFrom, boolean doubleEnded) {
        this(context, pTo, pFrom, gapTo, gapFrom, Quadrant.Companion.fromPoints(pTo, pFrom), Quadrant.Companion.fromPoints(pFrom, pTo), doubleEnded, 0.5f, 0.5f);
    }

    /**
     * Tilts the quadrant's middle angle by 10 degrees: it subtracts 10 for quadrants on the main
     * diagonal and adds 10 otherwise.
     */
    private int sideAngle(Quadrant quadrant) {
        if (quadrant.isInDiagonalPrincipal()) {
            return quadrant.getAngleMig() - 10;
        }
        return quadrant.getAngleMig() + 10;
    }

    private void addCurve(float startFactor, float endFactor, int direction1, int direction2, FloatPoint from, float offset1, FloatPoint to, float offset2, boolean doubleEnded) {
        // Control-point reach scales with the inherited angle value. With a proportion of 0.5 and
        // a value of 200, each control point lies 100 units past its offset end.
        float dist1 = angle * startFactor;
        float dist2 = angle * endFactor;
        float rad = (float) Math.toRadians(direction1);
        float rad2 = (float) Math.toRadians(direction2);
        float oX1 = from.getX() + (offset1 * (float) Math.cos(rad));
        float oY1 = from.getY() + (offset1 * (float) Math.sin(rad));
        float cX1 = oX1 + (dist1 * (float) Math.cos(rad));
        float cY1 = oY1 + (dist1 * (float) Math.sin(rad));
        float oX2 = to.getX() + (offset2 * (float) Math.cos(rad2));
        float oY2 = to.getY() + (offset2 * (float) Math.sin(rad2));
        float cX2 = oX2 + (dist2 * (float) Math.cos(rad2));
        float cY2 = oY2 + (dist2 * (float) Math.sin(rad2));
        // The head sits at the gapped end of the curve and points along direction2 + 180, the
        // reverse of that end's outward direction.
        addArrow(direction2 + 180, oX2, oY2);
        if (doubleEnded) {
            addArrow(direction1 + 180, oX1, oY1);
        }
        path.moveTo(oX1, oY1);
        path.cubicTo(cX1, cY1, cX2, cY2, oX2, oY2);
    }

    public CurvedArrow(Context context, FloatPoint pTo, FloatPoint pFrom, FloatPoint control1, FloatPoint control2, boolean doubleEnded) {
        super(context, pTo, pFrom);

        // The curve runs from pTo to pFrom, so the main head goes at pFrom, turned 180 degrees
        // from MathUtils.angleBetween(pFrom, control2).
        addArrow(180.0f + (float) Math.toDegrees(MathUtils.INSTANCE.angleBetween(pFrom, control2)), pFrom.getX(), pFrom.getY());
        if (doubleEnded) {
            addArrow(180.0f + (float) Math.toDegrees(MathUtils.INSTANCE.angleBetween(pTo, control1)), pTo.getX(), pTo.getY());
        }
        path.moveTo(pTo.getX(), pTo.getY());
        path.cubicTo(control1.getX(), control1.getY(), control2.getX(), control2.getY(), pFrom.getX(), pFrom.getY());
    }

    public CurvedArrow(Context context, FloatPoint pTo, FloatPoint pFrom, float gapTo, float gapFrom, Quadrant arrowQuadrant, Quadrant lineQuadrant, boolean doubleEnded) {
        this(context, pTo, pFrom, gapTo, gapFrom, arrowQuadrant, lineQuadrant, doubleEnded, 0.5f, 0.5f);
    }

    public CurvedArrow(Context context, FloatPoint pTo, FloatPoint pFrom, float gapTo, float gapFrom, Quadrant arrowQuadrant, Quadrant lineQuadrant, boolean doubleEnded, float startProportion, float endProportion) {
        super(context, pTo, pFrom);
        int st, en;
        // For opposite quadrants, the directions come from the asin of the vertical offset between
        // the points, and st and en always differ by 180. Level points give stAng 0, so st is −40
        // and en is −220.
        if (arrowQuadrant.isOposat(lineQuadrant)) {
            if (arrowQuadrant.isInDiagonalPrincipal()) {
                int stAng = (int) Math.toDegrees(Math.asin((pFrom.getY() - pTo.getY()) / angle));
                st = stAng - 40;
                en = stAng - 220;
            } else {
                int stAng2 = (int) Math.toDegrees(Math.asin((pTo.getY() - pFrom.getY()) / angle));
                st = stAng2 + 220;
                en = stAng2 + 40;
            }
        } else {
            st = sideAngle(arrowQuadrant);
            en = sideAngle(lineQuadrant);
        }
        addCurve(startProportion, endProportion, st, en, pTo, gapTo, pFrom, gapFrom, doubleEnded);
    }

}
