// Stand-in for MPAndroidChart's PieDataSet (the library is not served): the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private int valueLineColor;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setValueLineColor(int color) {
        valueLineColor = color;
    }
}
