/*
 * Fills the view with one colour except for circular holes; this is the dim mask behind each tip.
 */
package tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.view.View;

public class Spotlight extends View {

    private final Xfermode xfermode = new PorterDuffXfermode(
            PorterDuff.Mode.SRC_OUT);
    private Paint paint = new Paint();
    private float dx, dy;
    private float[] circles;

    public Spotlight(Context context, int colorFons, float[] pCircles) {
        super(context);

        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorFons);

        circles = pCircles;
    }

    public void setOffset(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // An offscreen layer lets the circles act as the destination for SRC_OUT. The
            // rectangle then keeps colour only where no circle was drawn and clears the circles,
            // and restore composites the result.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

            // circles holds x, y, radius triples
            for (int x = 0; x < circles.length; x += 3)
                canvas.drawCircle(circles[x] + dx, circles[x + 1] + dy, circles[x + 2], paint);

            paint.setXfermode(xfermode);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            // Reset so the next draw paints the circles normally.
            paint.setXfermode(null);
            canvas.restore();
        } catch (Exception e) {
        }
    }
}
