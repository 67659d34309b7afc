// Stand-in for achartengine's BarChart (achartengine is served by no Maven registry): for each x,
// the bars of all series side by side, from zero (or the range's edge) to the value.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart extends XYChart {
    public enum Type { DEFAULT }

    /**
     * The type argument is ignored and bars always sit side by side; achartengine's BarChart.Type
     * also offers STACKED, which this stub lacks.
     */
    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, XYSeriesRenderer seriesRenderer, int index, int count) {
        // A group of bars is one x step wide less the bar spacing; each series takes its share.
        float groupWidth = (float) (getXScale() * minStep(series) / (1 + renderer.getBarSpacing()));
        float barWidth = groupWidth / count;
        double base = Math.max(renderer.getYAxisMin(), Math.min(0, renderer.getYAxisMax()));
        float baseY = toScreenY(base);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < series.getItemCount(); k++) {
            float barLeft = toScreenX(series.getX(k)) - groupWidth / 2 + index * barWidth;
            float valueY = toScreenY(series.getY(k));
            paint.setColor(seriesRenderer.getColor());
            canvas.drawRect(barLeft, Math.min(valueY, baseY), barLeft + barWidth, Math.max(valueY, baseY), paint);
            drawValue(canvas, paint, seriesRenderer, series.getY(k), barLeft + barWidth / 2, Math.min(valueY, baseY));
        }
    }

    /** The smallest gap between neighbouring x values, 1 for a single bar. */
    private static double minStep(XYSeries series) {
        double step = Double.MAX_VALUE;
        for (int k = 1; k < series.getItemCount(); k++) {
            double gap = Math.abs(series.getX(k) - series.getX(k - 1));
            if (gap > 0) {
                step = Math.min(step, gap);
            }
        }
        return step == Double.MAX_VALUE ? 1 : step;
    }
}
