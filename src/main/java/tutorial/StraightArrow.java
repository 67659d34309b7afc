/*
 * Builds a straight arrow from start to end, pulled in by gapTo at the start and gapFrom at the
 * end along the line. A head is drawn at the shortened end, and at the shortened start too when
 * doubleEnded is set.
 */
package tutorial;

import android.content.Context;

import app.board.FloatPoint;

public final class StraightArrow extends Arrow {
    public StraightArrow(Context context, FloatPoint start, FloatPoint end, float gapTo, float gapFrom, boolean doubleEnded) {
        super(context, start, end);

        double theta = Math.atan2((double) end.getY() - start.getY(), (double) end.getX() - start.getX());
        if (theta < 0d) {
            theta += 2 * Math.PI;
        }
        // With theta 0, pointing right, x1 is start.x + gapTo and x2 is end.x − gapFrom.
        float x1 = start.getX() + (float) Math.cos(theta) * gapTo;
        float y1 = start.getY() + gapTo * (float) Math.sin(theta);

        float x2 = end.getX() - (float) Math.cos(theta) * gapFrom;
        float y2 = end.getY() - gapFrom *  (float) Math.sin(theta);
        addArrow((float) Math.toDegrees(theta), x2, y2);
        if (doubleEnded) {
            addArrow((float) Math.toDegrees(theta)+180, x1, y1);
        }
        this.path.moveTo(x1, y1);
        this.path.lineTo(x2, y2);
    }
}
