/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: a y
 * axis; as in the library, 10 % of the range is added above and below where no limit is fixed.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private static final float SPACE_PERCENT = 10f;

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (Math.abs(max - min) == 0f) {
            max = max + 1f;
            min = min - 1f;
        }
        float space = Math.abs(max - min) / 100f * SPACE_PERCENT;
        mAxisMinimum = mCustomAxisMin ? mAxisMinimum : min - space;
        mAxisMaximum = mCustomAxisMax ? mAxisMaximum : max + space;
    }
}
