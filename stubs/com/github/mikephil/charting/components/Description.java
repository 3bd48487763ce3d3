// Small replacement for MPAndroidChart's chart description: only its text (the chart draws none).
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }
}
