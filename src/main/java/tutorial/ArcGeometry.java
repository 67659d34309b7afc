/*
 * Models an origin-centred ellipse that holds an arc of a given chord length and subtended angle,
 * stretched by a height-to-width ratio. The constructor derives a circle radius from the chord and
 * angle and makes it the longer semi-axis; wideAxis records whether that axis is the width. xAt
 * maps an angle to x, and yAt maps x to the upper half's y. solveAngle searches for the angle at
 * which a given straight-line distance along the arc is reached. arrowAngle and normalAngle give
 * directions at a point, using the focal distance stored in eccentricity.
 */
package tutorial;

import android.graphics.RectF;

public class ArcGeometry {
   private boolean wideAxis;
   private float sizeStep;
   private float width;
   private float height;
    private float arcRadius;
    private float eccentricity;


    private float angleOf(float x) {
        if (wideAxis) {
            //do nothing
        } else {
            x /= sizeStep;
        }
        // Undoes the ratio scaling that xAt applies to a narrow ellipse, then takes atan of the
        // circle's half chord over x, which gives the angle of that x on the arcRadius circle.
        return (float) Math.atan(halfChord(x) / x);
    }

    private float remainingDistance(float total, float startY, float currentX) {
        return total - distanceTo(currentX, startY);
    }

    private boolean hasSameSign(float a, float b) {
        // Zero counts as matching either sign, so a step that lands exactly on the target does not
        // reverse.
        return a == 0 || b == 0 || (a < 0 && b < 0) || (a > 0 && b > 0);
    }

    private float hypot(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    private float halfChord(float x) {
        // Half chord of the arcRadius circle at x; NaN when |x| exceeds arcRadius.
        return (float) Math.sqrt(arcRadius * arcRadius - x * x);
    }

    public float solveAngle(float distance, float initialAngle) {
        if (distance == 0) {
            return 0;
        }
        // startY holds the x at initialAngle, and the search moves currentX away from it.
        float startY = xAt(initialAngle);
        float currentX = startY;
        float remaining = distance;
        float step = distance / 2.0f;
        int iterations = 0;
        // Halving search: step starts at half the distance and is halved and reversed whenever the
        // remaining distance changes sign against it. It stops within 1 unit, or after 21 passes,
        // with currentX clamped to width. For a distance of 10, the first move takes currentX down
        // by 5.
        while (Math.abs(remaining) > 1.0f) {
            currentX -= step;
            if (currentX > width) {
                currentX = width;
            }
            remaining = remainingDistance(distance, startY, currentX);
            if (!hasSameSign(remaining, step)) {
                step = -step / 2.0f;
            }
            iterations++;
            if (iterations > 20) {
                break;
            }
        }
        // Angular offset from initialAngle to the x that was found; ArcArrow adds this offset to,
        // or subtracts it from, its chord angle.
        return angleOf(currentX) - initialAngle;
    }

    public float arrowAngle(float x) {
        if (this.eccentricity == 0) {
            // A zero focal distance means a circle, so the direction is taken straight from the
            // centre to the point.
            return (float) Math.atan(yAt(x) / x);
        }
        TriangleSolver solver;
        if (this.wideAxis) {
            solver = new TriangleSolver(-this.eccentricity, 0, x, yAt(x), this.eccentricity, 0);
        } else {
            solver = new TriangleSolver(0, -this.eccentricity, x, yAt(x), 0, this.eccentricity);
        }
        float base = this.wideAxis ? (float) Math.PI : (float) (-Math.PI / 2);
        // Combines the angles of the triangle through both foci and the point (x, yAt(x)), with
        // the foci on the x axis when wideAxis and on the y axis otherwise, offset by π or −π/2.
        return solver.angleA() + (solver.angleB() / 2.0f) + base;
    }
    public float normalAngle(float x) {
        return (float) (arrowAngle(x) - (Math.PI / 2));
    }

    public RectF getBounds() {
        return new RectF(-width, -height, width, height);
    }

    public float distanceTo(float x, float y) {
        // Both arguments are x positions on the upper half; the result is the straight-line
        // distance between those two arc points.
        return hypot(x - y, yAt(x) - yAt(y));
    }

    public float xAt(float angle) {
        float x = arcRadius * (float) Math.cos(angle);
        if (wideAxis) {
            return x;
        }
        return sizeStep * x;
    }

    public float yAt(float x) {
        // Upper half only, so the result is never negative; NaN once |x| exceeds width.
        return (float) Math.sqrt(height * height * (1.0f - (x * x) / (width * width)));
    }

    public ArcGeometry(float chordLength, float arcRadian, float heightWidthRatio) {
	    // arcRadian és l'angle subtendit per l'arc; chordLength és la distància entre els seus extrems
        sizeStep = heightWidthRatio;
        float halfChord = chordLength / 2;
        if (heightWidthRatio < 1) {
            // For a ratio below 1, xAt later multiplies by the ratio, so the half chord is scaled
            // up here to come back to the real chord.
            halfChord /= sizeStep;
        }
        // Distance from the circle's centre to the chord. A chord of 100 with arcRadian π/2 gives
        // halfChord 50 and tan(π/4) = 1, so depth is 50 and arcRadius is about 70.7.
        float depth = (float) (halfChord * Math.tan((float) ((Math.PI - arcRadian) / 2.0)));
        this.arcRadius = (float) Math.sqrt((depth * depth) + (halfChord * halfChord));
        if (sizeStep < 1) {
            wideAxis = false;

            height = arcRadius;
            width = sizeStep * height;
        } else {
            width = arcRadius;
            wideAxis = true;

            height = width / sizeStep;
        }
	    // Distància del centre als focus de l'el·lipse
        if (width > height) {
            this.eccentricity = (float) Math.sqrt(width * width - height * height);
        } else {
            this.eccentricity = (float) Math.sqrt(height * height - width * width);
        }
    }
}
