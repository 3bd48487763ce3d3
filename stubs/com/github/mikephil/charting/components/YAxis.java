// Small replacement for MPAndroidChart's y axis: the axis settings. The chart draws the left axis
// with its zero line and never the right one.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public void setEnabled(boolean enabled) {
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
    }
}
