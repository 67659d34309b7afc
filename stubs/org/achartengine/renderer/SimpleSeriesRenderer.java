// Stand-in for achartengine's SimpleSeriesRenderer (achartengine is served by no Maven registry):
// the colour of one series.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
}
