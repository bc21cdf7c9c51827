// Stand-in for MPAndroidChart 3.0.0-beta (not served): one value of a radar data set.
package com.github.mikephil.charting.data;

public class RadarEntry {
    private final float value;

    public RadarEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
