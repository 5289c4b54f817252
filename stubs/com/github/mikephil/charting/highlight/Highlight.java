// Stand-in for MPAndroidChart's Highlight (the library is not served): only the type handed to
// OnChartValueSelectedListener; the stand-in charts take no touches, so none is made.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
