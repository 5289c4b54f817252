// Stand-in for MPAndroidChart's IDataSet (the library is not served): what a chart reads from a
// data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();
}
