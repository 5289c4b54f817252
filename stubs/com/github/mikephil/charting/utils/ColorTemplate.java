// Stand-in for MPAndroidChart's ColorTemplate (the library is not served): a set of slice and bar
// colours and the holo blue used for axis labels.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {
            Color.rgb(229, 57, 53), Color.rgb(30, 136, 229), Color.rgb(67, 160, 71),
            Color.rgb(253, 216, 53), Color.rgb(142, 36, 170), Color.rgb(255, 112, 67)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
