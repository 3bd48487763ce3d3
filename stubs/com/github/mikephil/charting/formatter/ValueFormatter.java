// Small replacement for MPAndroidChart's value formatter: turns an axis value into label text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public abstract String getFormattedValue(float value);
}
