/*
 * Packs three channels into one RGB int, e.g. (1, 2, 3) gives 0x010203.
 */
package app.result;

public final class ColorPacker {

    public final int packRgb(int r, int g, int b) {
        return (r << 16) | (g << 8) | b;
    }

    private ColorPacker() {}

    public static final ColorPacker INSTANCE = new ColorPacker();
}
