/*
 * Supplies a drawable icon for any item it reports it accepts.
 */
package icons;

import android.graphics.drawable.Drawable;

import items.Item;

public interface IconProvider {
    boolean accepts(Item item);
    Drawable getIcon(Item item);
}
