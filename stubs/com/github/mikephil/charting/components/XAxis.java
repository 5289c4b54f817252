// Stand-in for MPAndroidChart's XAxis (the library is not served).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        /**
         * Two of MPAndroidChart's five positions.
         */
        TOP_INSIDE, BOTTOM
    }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
