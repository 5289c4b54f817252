// Stand-in for MPAndroidChart's Description (the library is not served): the chart's description
// label, which the screens only switch off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
