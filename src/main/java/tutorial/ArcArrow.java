/*
 * Builds an arrow shaped as an elliptical arc between pTo and pFrom. ArcGeometry first lays the
 * arc out around the origin, using the inherited angle value as the chord length. Each end is
 * trimmed by its gap and gets heads through addArrow. The whole path is then translated so the arc
 * point at x = half the chord lands on pTo, and rotated about pTo by the pTo-to-pFrom direction. A
 * negative internalAngle mirrors every y value and sweep angle. Out-of-range gaps, axis ratio or
 * angle throw RuntimeException.
 */
package tutorial;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;

import app.board.FloatPoint;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.result.Quadrant;

public class ArcArrow extends Arrow {
    public ArcArrow(Context context, FloatPoint pTo, FloatPoint pFrom, float gapTo, float gapFrom, int internalAngle, float sizeStep, boolean doubleEnded) {
        super(context, pTo, pFrom);

        // internalAngle és l'angle de l'arc en graus; si és negatiu, l'arc es dibuixa a l'altra banda
        // sizeStep és la proporció entre els eixos de l'el·lipse
        if (gapTo < 0 || gapFrom < 0) {
            throw new RuntimeException("Incorrect offsets");
        }
        if (sizeStep > 3 || sizeStep < 0.3f) {
            throw new RuntimeException("Incorrect axisFactor");
        }
        if (Math.abs(internalAngle) > 170 || Math.abs(internalAngle) < 10) {
            throw new RuntimeException("Incorrect angle");
        }

        // Gaps that together exceed the chord cannot be cut from the arc. The case is reported to
        // Crashlytics, and both gaps drop to zero so the arc spans the full chord.
        if (gapTo + gapFrom > angle) {
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("offsets bigger than distance"));
            gapTo = 0;
            gapFrom = 0;
        }

        boolean reverseY = internalAngle < 0;
        if (reverseY) {
            internalAngle = -internalAngle;
        }
        // Base angle of the isosceles triangle formed by the chord and two radii; an internalAngle
        // of 90 gives 45. The arithmetic is integer before the float conversion.
        float cordAngleDeg = (180 - internalAngle) / 2;
        float cordAngleRad = (float) Math.toRadians(cordAngleDeg);
        float angleRealEnRad = (float) Math.toRadians(internalAngle);

        ArcGeometry geom = new ArcGeometry(angle, angleRealEnRad, sizeStep);

        // Start and end of the drawn sweep: each moves in from its chord end by the angle
        // ArcGeometry solves for that end's gap, with B mirrored from π.
        float busAngleA = cordAngleRad + geom.solveAngle(gapTo, cordAngleRad);
        float busAngleB = (float) Math.PI - cordAngleRad - geom.solveAngle(gapFrom, cordAngleRad);

        float busAngleAdeg = (float) Math.toDegrees(busAngleA);
        float busAngleBdeg = (float) Math.toDegrees(busAngleB);

        path = new Path();

        // Because cos(π−b) = −cos b, negating xAt(π − busAngleB) gives the x at busAngleB, the
        // gapFrom end where the first head goes.
        float n = (float) Math.PI - busAngleB;
        float hX = -geom.xAt(n);
        float hY = geom.yAt(hX);
        if (reverseY) {
            hY = -hY;
        }


        Matrix matrix = new Matrix();

        float hAngle = geom.normalAngle(hX);
        if (reverseY) {
            hAngle = -hAngle;
        }

        addArrow((float) Math.toDegrees(hAngle), hX, hY);
        if (doubleEnded) {
            // The second head mirrors the first across the y axis, at −hX with its direction
            // reflected to 180 − angle.
            addArrow(180 - (float) Math.toDegrees(hAngle), -hX, hY);
        }

        float midX = angle / 2;
        float midY = geom.yAt(midX);
        if (reverseY) {
            busAngleAdeg = -busAngleAdeg;
            busAngleBdeg = -busAngleBdeg;
            midY = -midY;
        }

        // addArc takes a start angle and a sweep in degrees; the sweep B − A was negated together
        // with both angles when mirrored.
        path.addArc(geom.getBounds(), busAngleAdeg, busAngleBdeg - busAngleAdeg);

        //Ara ha de desplaçar-se per a que el centre estigui a sota del punt pTo a y(angle/2) del punt pTo
        matrix.setTranslate(pTo.getX() - midX, pTo.getY() - midY);
        path.transform(matrix);
        //Ara girem el camí segons la direcció entre els punts
        float originalAngle = (float) (Math.asin((pFrom.getY() - pTo.getY()) / angle) * 180 / Math.PI);
        Quadrant cuadrant = Quadrant.Companion.fromPoints(pTo,pFrom);
        if (cuadrant == Quadrant.TERCER || cuadrant == Quadrant.SEGON) {
            originalAngle = 180 - originalAngle;
        }
        matrix.setRotate(180 + originalAngle, pTo.getX(), pTo.getY());
        path.transform(matrix);
    }
}
