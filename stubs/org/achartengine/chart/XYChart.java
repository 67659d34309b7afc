// Stand-in for achartengine's XYChart (achartengine is served by no Maven registry): maps the
// renderer's x/y range onto the area inside its margins and draws each series there, with its
// values beside the points when the series renderer asks for them.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart {
    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;
    private float left, top, xScale, yScale;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] margins = renderer.getMargins();
        left = x + margins[1];
        top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2];
        double xRange = renderer.getXAxisMax() - renderer.getXAxisMin();
        double yRange = renderer.getYAxisMax() - renderer.getYAxisMin();
        // An empty range draws nothing at all, with no background or axes either.
        if (right <= left || bottom <= top || xRange <= 0 || yRange <= 0) {
            return;
        }
        xScale = (float) ((right - left) / xRange);
        yScale = (float) ((bottom - top) / yRange);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
            paint.setColor(seriesRenderer.getColor());
            drawSeries(canvas, paint, dataset.getSeriesAt(i), seriesRenderer, i, count);
        }
    }

    protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer seriesRenderer, int index, int count);

    protected float toScreenX(double value) {
        return left + (float) (value - renderer.getXAxisMin()) * xScale;
    }

    protected float toScreenY(double value) {
        return top + (float) (renderer.getYAxisMax() - value) * yScale;
    }

    /** One unit of x in pixels. */
    protected float getXScale() {
        return xScale;
    }

    protected void drawValue(Canvas canvas, Paint paint, XYSeriesRenderer seriesRenderer, double value, float x, float y) {
        if (!seriesRenderer.isDisplayChartValues()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(seriesRenderer.getChartValuesTextSize());
        paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
        String text = value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
        canvas.drawText(text, x, y - seriesRenderer.getChartValuesSpacing(), paint);
    }
}
