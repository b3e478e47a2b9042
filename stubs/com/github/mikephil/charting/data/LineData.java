/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: the
 * lines of a LineChart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
