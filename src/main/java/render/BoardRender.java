/*
 * Holds one board bitmap and hands it out in two ways. Each getDrawable call wraps the same bitmap
 * in a new BitmapDrawable. getPicture records a Picture at the bitmap's size on its first call and
 * returns that same Picture afterwards. The constructor is package-private, so instances come from
 * BoardRenderer or other code in this package.
 */
package render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A board image rendered at the board's size, handed out as a Drawable or as a Picture. */
public final class BoardRender {
    private final Resources resources;
    private final Bitmap bitmap;
    private Picture picture;

    BoardRender(Resources resources, Bitmap bitmap) {
        this.resources = resources;
        this.bitmap = bitmap;
    }

    public Drawable getDrawable() {
        return new BitmapDrawable(resources, bitmap);
    }

    public Picture getPicture() {
        if (picture == null) {
            picture = new Picture();
            Canvas canvas = picture.beginRecording(bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, 0, 0, null);
            picture.endRecording();
        }
        return picture;
    }
}
