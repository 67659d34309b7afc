// Stand-in for achartengine's LineChart (achartengine is served by no Maven registry): each
// series as a line through its points, with point markers when its renderer has a point style.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {
    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer seriesRenderer, int index, int count) {
        Path path = new Path();
        for (int k = 0; k < series.getItemCount(); k++) {
            float x = toScreenX(series.getX(k));
            float y = toScreenY(series.getY(k));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        canvas.drawPath(path, paint);
        for (int k = 0; k < series.getItemCount(); k++) {
            float x = toScreenX(series.getX(k));
            float y = toScreenY(series.getY(k));
            // Only circle markers are drawn in this stub, whatever the point style; achartengine's
            // LineChart also draws markers for its other point styles, such as squares, triangles
            // and crosses.
            if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(x, y, renderer.getPointSize(), paint);
            }
            drawValue(canvas, paint, seriesRenderer, series.getY(k), x, y);
        }
    }
}
