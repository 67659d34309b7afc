// Stand-in for achartengine's PointStyle (achartengine is served by no Maven registry): the point
// marker shapes the callers use.
package org.achartengine.chart;

/**
 * Only CIRCLE is here; achartengine's PointStyle also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
 */
public enum PointStyle { CIRCLE }
