// Small replacement for MPAndroidChart's chart description (the chart draws none).
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
