// Stand-in for MPAndroidChart's PieData (the library is not served): a pie has one data set.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData() {
        super();
    }

    /** Replaces the pie's data set. */
    public void setDataSet(PieDataSet dataSet) {
        clearValues();
        addDataSet(dataSet);
    }

    public PieDataSet getDataSet() {
        // Null with no data set; MPAndroidChart's throws instead.
        return getDataSetCount() > 0 ? getDataSetByIndex(0) : null;
    }
}
