/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: one
 * bar, at x with the height y.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
