/*
 * Draws a white, anti-aliased, 5px stroked path with a dark shadow as an overlay view. Subclasses
 * fill `path`, and addArrow/appendArrow append arrowheads to it. setOffset shifts the whole
 * drawing when it is painted, without changing the path's coordinates.
 */
package tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import app.board.FloatPoint;
import app.result.MathUtils;
import app.result.UiScale;

public abstract class Arrow extends View {

    Path path;
    float angle;
    private Paint paint = new Paint();
    private float offsetX, offsetY;

    public Arrow(Context context, FloatPoint pStart, FloatPoint pEnd) {
        super(context);

        paint.setColor(Color.WHITE);
        paint.setShadowLayer(0.1f, 0, -1, Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setStrokeCap(Paint.Cap.BUTT);
        path = new Path();
        angle = MathUtils.INSTANCE.distanceBetween(pStart, pEnd);
    }

    void addArrow(float angle, float x, float y) {
        appendArrow(path, angle, x, y);
    }

    void appendArrow(Path path, float angle, float x, float y) {
        Matrix m = new Matrix();
        // Each arm is 18 density-independent pixels long, e.g. 36px at density 2. Before rotation
        // the head points along +x.
        float a = 18 * UiScale.INSTANCE.getDensity();
        Path part = new Path();
        part.lineTo(-a, a);
        part.moveTo(0, 0);
        part.lineTo(-a, -a);
        // setRotate takes degrees. setTranslate below replaces the matrix rather than composing
        // with it, so the two separate transform calls rotate about the origin first and then move
        // the head to (x, y).
        m.setRotate(angle);
        part.transform(m);
        m.setTranslate(x, y);
        part.transform(m);
        path.addPath(part);
    }

    public void setOffset(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shift is undone after drawing so it does not leak into later drawing on the same
        // canvas.
        canvas.translate(offsetX, offsetY);
        canvas.drawPath(path, paint);
        canvas.translate(-offsetX, -offsetY);

    }
}
