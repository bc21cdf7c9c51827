// Stand-in for MPAndroidChart 3.0.0-beta (not served): on a radar chart, the axis of the spokes; its labels name each spoke.
package com.github.mikephil.charting.components;

/**
 * Empty here, unlike MPAndroidChart's XAxis.
 */
public class XAxis extends AxisBase {
}
