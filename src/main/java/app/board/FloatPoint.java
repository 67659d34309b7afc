/*
 * Mutable pair of float coordinates used for board positions and angle calculations; set changes
 * both values in one call.
 */
package app.board;

/**
 * Petita classe que serveix per emmagatzemar una coordenada en coma flotant.
 */
public final class FloatPoint {
    private float x;
    private float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final void set(float nX, float nY) {
        x = nX;
        y = nY;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final void setY(float y) {
        this.y = y;
    }

    /**
     * Copies the values, so later changes to either point leave the other as it is.
     */
    public FloatPoint(FloatPoint clon) {
        this.x = clon.x;
        this.y = clon.y;
    }

    public FloatPoint() {
        this(0.0F, 0.0F);
    }
}
