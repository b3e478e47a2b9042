/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: turns
 * a value into the text drawn for an axis label or a data point; subclasses override
 * getFormattedValue.
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return new DecimalFormat("0.##").format(value);
    }
}
