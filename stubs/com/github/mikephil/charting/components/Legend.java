// Stand-in for MPAndroidChart 3.0.0-beta (not served): the chart's legend (a colour box and the label of each data set).
package com.github.mikephil.charting.components;

/**
 * Empty here, unlike MPAndroidChart's Legend.
 */
public class Legend extends ComponentBase {
}
