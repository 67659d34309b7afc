// Stand-in for achartengine's XYSeries (achartengine is served by no Maven registry): a titled
// list of (x, y) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    /**
     * The title and scale number are kept but never read back; achartengine's XYSeries returns
     * them through getTitle and getScaleNumber.
     */
    private final String title;
    private final int scaleNumber;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }
    public void add(double x, double y) { points.add(new double[] {x, y}); }
    public int getItemCount() { return points.size(); }
    public double getX(int index) { return points.get(index)[0]; }
    public double getY(int index) { return points.get(index)[1]; }
}
