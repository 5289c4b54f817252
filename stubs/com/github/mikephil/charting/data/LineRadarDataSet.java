// Stand-in for MPAndroidChart's LineRadarDataSet (the library is not served): the line and fill
// settings shared by line and radar data sets, kept as given.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<T extends Entry> extends DataSet<T> {
    private float lineWidth = 1f;
    private boolean drawFilled;
    private int fillAlpha = 255;
    private int fillColor;
    private boolean drawHighlightIndicators = true;

    public LineRadarDataSet(List<T> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        // Kept as given; MPAndroidChart caps the width at 10 dp and converts it to pixels.
        lineWidth = width;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        drawHighlightIndicators = enabled;
    }
}
