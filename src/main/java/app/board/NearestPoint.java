/*
 * Holds one point or a pair of points and, after update(x, y), the nearest of them to a query
 * position with its distance. getDistance and getNearest give 0 and null before the first update.
 */
package app.board;

import app.result.MathUtils;

/**
 * Conté un punt (o un segment) i la distància fins al punt més proper a una posició.
 */
public final class NearestPoint {
    private float distance;
    private FloatPoint nearest;
    private final FloatPoint first;
    private FloatPoint second;
    /** Si és cert, el punt més proper es busca sobre el segment entre els dos punts. */
    private final boolean secondary;

    public NearestPoint(FloatPoint fst, FloatPoint snd, boolean secondary) {
        this.secondary = secondary;
        this.first = fst;
        this.second = snd;
    }

    public NearestPoint(FloatPoint fst, FloatPoint snd) {
        this(fst, snd, true);
    }

    public final void update(float x, float y) {
        if (this.second == null) {
            this.distance = MathUtils.INSTANCE.distance(this.first.getX(), this.first.getY(), x, y);
            this.nearest = this.first;
        } else if (this.secondary) {
            MathUtils math = MathUtils.INSTANCE;
            this.nearest = math.closestPointOnSegment(x, y, this.first, this.second);
            float nearestX = this.nearest.getX();
            this.distance = math.distance(x, y, nearestX, this.nearest.getY());
        } else {
            MathUtils math = MathUtils.INSTANCE;
            float distFirst = math.distance(this.first.getX(), this.first.getY(), x, y);
            float secondX = this.second.getX();
            float distSecond = math.distance(secondX, this.second.getY(), x, y);
            // Endpoint mode: the nearer endpoint wins, and a tie goes to first because of <=.
            if (distFirst <= distSecond) {
                this.distance = distFirst;
                this.nearest = this.first;
            } else {
                this.distance = distSecond;
                this.nearest = this.second;
            }
        }
    }

    public final float getDistance() {
        return this.distance;
    }

    public final FloatPoint getNearest() {
        return this.nearest;
    }

    public final FloatPoint getFirst() {
        return this.first;
    }
}
