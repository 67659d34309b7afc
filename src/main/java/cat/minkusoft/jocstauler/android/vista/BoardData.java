/*
 * Decodes a raw resource into a Bitmap once; build replays it as a new Picture each time.
 * loadPicture simply calls loadRawPicture. loadThemedPicture recolours a mutable ARGB_8888 copy
 * pixel by pixel before wrapping it. A stream that is not an image, or that fails to read,
 * surfaces as Resources.NotFoundException.
 */
package cat.minkusoft.jocstauler.android.vista;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the board art kept in res/raw (bitmap images) for drawing as Pictures. A themed load
 * recolours the art: each pixel of the i-th theme colour (the board's piece colours) takes the i-th
 * variant colour (the player's), keeping its alpha.
 */
public final class BoardData {
	private final Bitmap bitmap;

	private BoardData(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private static Bitmap decode(Resources res, int rawId) {
		try (InputStream in = res.openRawResource(rawId)) {
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null) {
				throw new Resources.NotFoundException("raw resource is no image: " + res.getResourceName(rawId));
			}
			return b;
		} catch (IOException e) {
			throw new Resources.NotFoundException(e.toString());
		}
	}

	public static BoardData loadRawPicture(Resources res, int rawId) {
		return new BoardData(decode(res, rawId));
	}

	public static BoardData loadPicture(Resources res, int rawId) {
		return loadRawPicture(res, rawId);
	}

	public static BoardData loadThemedPicture(Resources res, int rawId, int[] theme, int[] variant) {
		Bitmap b = decode(res, rawId);
		if (theme == null || variant == null) {
			return new BoardData(b);
		}
		// A decoded bitmap may be immutable, so the recolouring works on a mutable copy.
		b = b.copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// Extra entries in the longer array are ignored, and the first theme colour that matches a
		// pixel wins.
		int n = Math.min(theme.length, variant.length);
		for (int p = 0; p < pixels.length; p++) {
			for (int i = 0; i < n; i++) {
				// Only RGB is compared. For example, 0x80FF0000 matches theme 0xFFFF0000, and with
				// variant 0xFF00FF00 it becomes 0x8000FF00.
				if ((pixels[p] & 0xFFFFFF) == (theme[i] & 0xFFFFFF)) {
					pixels[p] = (pixels[p] & 0xFF000000) | (variant[i] & 0xFFFFFF);
					break;
				}
			}
		}
		b.setPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new BoardData(b);
	}

	public Picture build() {
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, 0, 0, null);
		picture.endRecording();
		return picture;
	}
}
