// Stand-in for MPAndroidChart's DataSet (the library is not served): keeps its entries, label and
// colours as given; the entries can be read back.
package com.github.mikephil.charting.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private List<T> entries;
    private final String label;
    /**
     * Starts empty, where MPAndroidChart's data sets start with one default colour.
     */
    private final List<Integer> colors = new ArrayList<>();
    private int valueTextColor;

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setEntries(List<T> entries) {
        this.entries = entries != null ? entries : new ArrayList<T>();
    }

    /** Removes every entry. */
    public void clear() {
        entries.clear();
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    /** The ids are colour resources, resolved through the context. */
    public void setColors(int[] colorIds, Context context) {
        colors.clear();
        for (int id : colorIds) {
            colors.add(ContextCompat.getColor(context, id));
        }
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
