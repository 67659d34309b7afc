/*
 * Computes the angles at corners A and B, in radians, by the law of cosines.
 */
package tutorial;

public class TriangleSolver {
    private float ax, ay, bx, by, cx, cy;
    private float sideBC, sideAC, side;

    public TriangleSolver(float pax, float pay, float pbx, float pby, float pcx, float pcy) {
        ax = pax;
        ay = pay;
        bx = pbx;
        by = pby;
        cx = pcx;
        cy = pcy;
        computeSides();
    }

    /**
     * As computed here, `side` is |AB|, sideAC is |BC| and sideBC is |AC|.
     */
    private void computeSides() {
        side = distance(ax - bx, ay - by);
        sideAC = distance(cx - bx, cy - by);
        sideBC = distance(ax - cx, ay - cy);
    }

    private float distance(float pdx, float pdy) {

        return (float) Math.sqrt(pdx * pdx + pdy * pdy);
    }

    public float angleA() {
        // A(0,0), B(4,0), C(0,3) give acos((16+9-25)/24) = π/2. A zero-length side gives NaN.
        return (float) Math.acos((side * side + sideBC * sideBC - sideAC * sideAC) / (2.0f * sideBC * side));
    }

    public float angleB() {
        return (float) Math.acos((sideAC * sideAC + side * side - sideBC * sideBC) / (2.0f * side * sideAC));

    }
}
