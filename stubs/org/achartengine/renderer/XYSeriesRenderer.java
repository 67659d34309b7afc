// Stand-in for achartengine's XYSeriesRenderer (achartengine is served by no Maven registry): how
// one series is drawn (line width, point markers, the values written beside its points or bars).
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    /**
     * This starts as null, so a series gets no markers until a style is set. achartengine's
     * XYSeriesRenderer starts at PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private boolean fillPoints;
    private float lineWidth = 1;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    private float chartValuesSpacing = 5;

    public void setPointStyle(PointStyle pointStyle) { this.pointStyle = pointStyle; }
    public PointStyle getPointStyle() { return pointStyle; }
    public void setFillPoints(boolean fillPoints) { this.fillPoints = fillPoints; }
    public boolean isFillPoints() { return fillPoints; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineWidth() { return lineWidth; }
    public void setDisplayChartValues(boolean display) { displayChartValues = display; }
    public boolean isDisplayChartValues() { return displayChartValues; }
    public void setChartValuesTextSize(float textSize) { chartValuesTextSize = textSize; }
    public float getChartValuesTextSize() { return chartValuesTextSize; }
    public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }
    public Paint.Align getChartValuesTextAlign() { return chartValuesTextAlign; }

    /** The gap between a point or bar top and its value, in pixels. */
    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }
    public float getChartValuesSpacing() { return chartValuesSpacing; }
}
