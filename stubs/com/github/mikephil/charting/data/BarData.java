// Stand-in for MPAndroidChart's BarData (the library is not served): bar data sets and the bar
// width, kept as given.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super();
        for (BarDataSet set : dataSets) {
            addDataSet(set);
        }
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
