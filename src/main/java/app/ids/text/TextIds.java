/*
 * Holds one integer resource identifier for a title text, set in a static initializer.
 */
package app.ids.text;

public abstract class TextIds {

    public static final int titleId;

    static {
        titleId = 2131886118;
    }
}
