/*
 * Draws the image clipped to a pie. draw fills a black wedge in an offscreen layer, starting at 12
 * o'clock and sweeping 360 × progress degrees clockwise. It then paints the image with SRC_ATOP,
 * so the image appears only over the wedge. setProgress clamps the value and redraws. setAlpha
 * fades the wedge, and the visible image fades with it.
 */
package cat.minkusoft.jocstauler.android.vista;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The move countdown: the status image shown as a pie that shrinks as progress falls from 1 to 0.
 */
class StatusDrawable extends android.graphics.drawable.Drawable {
    private final Bitmap image;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 1;

    StatusDrawable(Resources res, int drawableId) {
        image = BitmapFactory.decodeResource(res, drawableId);
        piePaint.setColor(0xFF000000);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    void setProgress(float progress) {
        // Progress is clamped to 0..1: 1.5 draws the full circle, and -0.2 draws nothing.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        // The layer keeps SRC_ATOP from compositing with whatever was already on the canvas.
        int saveCount = canvas.saveLayer(r, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawArc(r, -90, 360 * progress, true, piePaint);
        if (image != null) {
            canvas.drawBitmap(image, null, r, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size when the resource did not decode.
        return image == null ? -1 : image.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return image == null ? -1 : image.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        piePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
