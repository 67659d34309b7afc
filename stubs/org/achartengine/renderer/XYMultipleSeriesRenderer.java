// Stand-in for achartengine's XYMultipleSeriesRenderer (achartengine is served by no Maven
// registry): the series renderers, margins, visible x/y ranges, bar spacing and point size of a
// chart. Its callers switch titles, labels, legend, axes and grid off and zoom and pan off; this
// stand-in draws none of them, so those setters only take the callers' values.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private int[] margins = {20, 30, 10, 20};
    /**
     * These bounds stay 0 until set, so an unset axis gives XYChart an empty range and no chart.
     * In achartengine, an unset bound is worked out from the series data.
     */
    private double xMin, xMax, yMin, yMax;
    private double barSpacing;
    private float pointSize = 3;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) { renderers.add(renderer); }
    public int getSeriesRendererCount() { return renderers.size(); }
    public SimpleSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }

    /** Top, left, bottom and right margins in pixels. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setXAxisMin(double min) { xMin = min; }
    public void setXAxisMax(double max) { xMax = max; }
    public void setYAxisMin(double min) { yMin = min; }
    public void setYAxisMax(double max) { yMax = max; }
    public double getXAxisMin() { return xMin; }
    public double getXAxisMax() { return xMax; }
    public double getYAxisMin() { return yMin; }
    public double getYAxisMax() { return yMax; }

    /** The gap between groups of bars, as a share of a group's width. */
    public void setBarSpacing(double spacing) { barSpacing = spacing; }
    public double getBarSpacing() { return barSpacing; }

    /** The radius of the point markers, in pixels. */
    public void setPointSize(float size) { pointSize = size; }
    public float getPointSize() { return pointSize; }

    // Not drawn by this stand-in (see the top).
    public void setChartTitle(String title) {}
    public void setXTitle(String title) {}
    public void setYTitle(String title) {}
    public void setChartTitleTextSize(float size) {}
    public void setAxisTitleTextSize(float size) {}
    public void setLabelsTextSize(float size) {}
    public void setLegendTextSize(float size) {}
    public void setXLabels(int count) {}
    public void setYLabels(int count) {}
    public void setAxesColor(int color) {}
    public void setLabelsColor(int color) {}
    public void setBackgroundColor(int color) {}
    public void setShowLegend(boolean show) {}
    public void setShowAxes(boolean show) {}
    public void setShowGrid(boolean show) {}
    public void setShowLabels(boolean show) {}
    public void setZoomEnabled(boolean x, boolean y) {}
    public void setPanEnabled(boolean x, boolean y) {}
}
