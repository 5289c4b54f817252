// Stand-in for MPAndroidChart's YAxis (the library is not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        /**
         * MPAndroidChart's other position, OUTSIDE_CHART, is not offered.
         */
        INSIDE_CHART
    }

    private YAxisLabelPosition position;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
