// Stand-in for MPAndroidChart 3.0.0-beta (not served): what the radar chart reads from a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

public interface IRadarDataSet {
    String getLabel();

    int getEntryCount();

    RadarEntry getEntryForIndex(int index);

    int getColor();

    int getFillColor();

    int getFillAlpha();

    boolean isDrawFilledEnabled();

    float getLineWidth();

    int getHighLightColor();

    boolean isDrawHighlightCircleEnabled();

    boolean isHighlightIndicatorsEnabled();
}
