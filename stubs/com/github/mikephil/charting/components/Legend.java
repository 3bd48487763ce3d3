// Small replacement for MPAndroidChart's legend (the chart draws none).
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
