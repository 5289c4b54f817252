// Stand-in for MPAndroidChart's RadarEntry (the library is not served): one value on a spoke.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value) {
        super(0f, value);
    }
}
