package app.result;

/**
 * Here 0xFFFFFF itself is within the limit, so white with no alpha is made opaque too.
 */
public abstract class ColorUtils {
    // Colors up to 0xFFFFFF carry no alpha, so they are made fully opaque
    public static final int toOpaque(int color) {
        // Negative ints, which already have the top alpha bit set, also pass this test, and OR-ing
        // leaves them unchanged.
        if (color <= 0xFFFFFF) {
            return color | 0xFF000000;
        } else {
            return color;
        }
    }
}
