/*
 * Decodes a raw image resource and, when its width or height differs from the requested size,
 * scales it with filtering to exactly that size, then wraps it in a BoardRender. Aspect ratio is
 * not kept, so a 1200x800 image asked for at 600x600 is stretched to a square, while a 600x600
 * image is kept as decoded.
 */
package render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Renders a board's raw image (res/raw) at the board's size in reference units. */
public final class BoardRenderer {

    private BoardRenderer() {
    }

    public static BoardRender create(Resources resources, int rawId, int width, int height) {
        Bitmap bitmap;
        try (InputStream in = resources.openRawResource(rawId)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Read failures and undecodable data both surface as Resources.NotFoundException, so
            // callers handle a single exception type.
            throw new Resources.NotFoundException(e.toString());
        }
        if (bitmap == null) {
            throw new Resources.NotFoundException("raw resource is no image: " + resources.getResourceName(rawId));
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return new BoardRender(resources, bitmap);
    }
}
