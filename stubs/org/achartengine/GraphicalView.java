// Stand-in for achartengine's GraphicalView (achartengine is served by no Maven registry): a view
// that draws its chart over its whole area.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.XYChart;

/**
 * Unlike achartengine's GraphicalView, this view handles no touch events, so it never pans or
 * zooms.
 */
public class GraphicalView extends View {
    private final XYChart chart;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom(), paint);
    }

    /** Redraws the chart, from any thread. */
    public void repaint() {
        postInvalidate();
    }
}
