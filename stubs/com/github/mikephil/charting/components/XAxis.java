// Small replacement for MPAndroidChart's x axis: axis settings plus the label count. The chart
// draws the labels at the bottom and no vertical grid lines.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    private int labelCount;

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
