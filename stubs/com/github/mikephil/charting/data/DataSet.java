/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: a
 * labelled list of entries with its colour and value settings, keeping its x and y bounds.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected List<T> mValues;
    private String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private boolean mHighlightEnabled = true;
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter;

    private float mYMax, mYMin, mXMax, mXMin;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        calcMinMax();
    }

    public List<T> getValues() {
        return mValues;
    }

    public void setValues(List<T> values) {
        mValues = values == null ? new ArrayList<T>() : values;
        calcMinMax();
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    /**
     * Gives null until a formatter is set, while the library then hands back its default
     * formatter.
     */
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * Null is stored here, while the library ignores null and keeps the formatter it had.
     */
    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public int getEntryCount() {
        return mValues.size();
    }

    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    /**
     * An empty list resets the bounds to ±Float.MAX_VALUE here, while the library returns early
     * and keeps the old bounds.
     */
    public void calcMinMax() {
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T e : mValues) {
            mYMax = Math.max(mYMax, e.getY());
            mYMin = Math.min(mYMin, e.getY());
            mXMax = Math.max(mXMax, e.getX());
            mXMin = Math.min(mXMin, e.getX());
        }
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }
}
