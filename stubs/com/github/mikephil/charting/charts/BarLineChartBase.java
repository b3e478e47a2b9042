/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: a chart
 * with an x axis and two y axes, drawn on the Canvas: grid lines, the data (by LineChart or
 * BarChart), the values, the axis labels through their formatters, the legend, and at the entry
 * picked by a tap the highlight and the marker. It always shows the whole range: the zoom, drag and
 * double-tap settings are kept but this stand-in does not zoom or pan.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike MPAndroidChart, which draws an enabled description's text in the lower right corner, this
 * view never draws the description, and it places every data set on the left axis's range.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    private static final int LABEL_COUNT = 6;

    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();

    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;

    /** The data area of the last draw, in pixels. */
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ValueFormatter mDefaultFormatter = new ValueFormatter() {
    };
    private float mDownX, mDownY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            calcMinMax();
        }
    }

    /** Sets the axis ranges from the data bounds. */
    protected void calcMinMax() {
        float xMin = 0f, xMax = 0f, yMin = 0f, yMax = 0f;
        if (mData.getEntryCount() > 0) {
            xMin = mData.getXMin();
            xMax = mData.getXMax();
            yMin = mData.getYMin();
            yMax = mData.getYMax();
        }
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
    }

    /** Draws the data sets inside mContent. */
    protected abstract void drawData(Canvas canvas);

    /** Marks the picked entry, drawn at (x, y). */
    protected abstract void drawHighlighted(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y);

    /** Pixel x of an x value. */
    protected float px(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mContent.left + (x - mXAxis.getAxisMinimum()) / range * mContent.width();
    }

    /** Pixel y of a y value, on the left axis that the data belongs to. */
    protected float py(float y) {
        // MPAndroidChart maps each data set through the axis it depends on, so a set on the right
        // axis follows that axis's range; here the right axis's range never places a value.
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mContent.bottom - (y - mAxisLeft.getAxisMinimum()) / range * mContent.height();
    }

    protected String formatValue(DataSet<? extends Entry> set, float value) {
        ValueFormatter f = set.getValueFormatter();
        return (f != null ? f : mDefaultFormatter).getFormattedValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        calcMinMax();

        float[] yTicks = computeTicks(mAxisLeft, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
        float[] xTicks = computeTicks(mXAxis, mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum());
        computeContent(yTicks);
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        drawGrid(canvas, xTicks, yTicks);

        int save = canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restoreToCount(save);

        drawValues(canvas);
        drawXLabels(canvas, xTicks);
        drawYLabels(canvas, mAxisLeft, yTicks, true);
        // The right axis is labelled with the left axis's tick values, put through its own
        // formatter, whereas MPAndroidChart computes the ticks of each axis from that axis's
        // range.
        drawYLabels(canvas, mAxisRight, yTicks, false);
        drawLegend(canvas);
        drawHighlightAndMarker(canvas);
    }

    /**
     * Label positions of an axis: about six steps of 1, 2, 5 or 10 times a power of ten, never
     * finer than the granularity when one is set.
     */
    private float[] computeTicks(AxisBase axis, float min, float max) {
        double range = Math.abs(max - min);
        if (range == 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            return new float[0];
        }
        double interval = range / LABEL_COUNT;
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double sig = interval / magnitude;
        if (sig > 5) {
            interval = 10 * magnitude;
        } else if (sig > 2) {
            interval = 5 * magnitude;
        } else if (sig > 1) {
            interval = 2 * magnitude;
        } else {
            interval = magnitude;
        }
        if (axis.isGranularityEnabled() && interval < axis.getGranularity()) {
            interval = axis.getGranularity();
        }
        List<Float> ticks = new ArrayList<>();
        double first = Math.ceil(min / interval) * interval;
        for (double v = first; v <= max + interval * 1e-6 && ticks.size() < 100; v += interval) {
            ticks.add((float) v);
        }
        float[] out = new float[ticks.size() + 1];
        for (int i = 0; i < ticks.size(); i++) {
            out[i] = ticks.get(i);
        }
        // The last slot carries the interval, for centred labels.
        out[ticks.size()] = (float) interval;
        return out;
    }

    private static int tickCount(float[] ticks) {
        return Math.max(0, ticks.length - 1);
    }

    private float textHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float legendHeight() {
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        return Math.max(textHeight(mTextPaint), dp(8f)) + 2 * dp(mLegend.getYEntrySpace());
    }

    private void computeContent(float[] yTicks) {
        float left = 0f, right = 0f, top = 0f, bottom = 0f;
        for (int side = 0; side < 2; side++) {
            YAxis axis = side == 0 ? mAxisLeft : mAxisRight;
            if (!axis.isEnabled()) {
                continue;
            }
            mTextPaint.setTextSize(dp(axis.getTextSize()));
            float w = 0f;
            for (int i = 0; i < tickCount(yTicks); i++) {
                w = Math.max(w, mTextPaint.measureText(axis.getValueFormatter().getFormattedValue(yTicks[i])));
            }
            w += dp(axis.getXOffset()) * 2;
            if (side == 0) {
                left = w;
            } else {
                right = w;
            }
        }
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            float h = textHeight(mTextPaint) + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += h;
            } else {
                top += h;
            }
        }
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            float h = legendHeight() + dp(mLegend.getYOffset());
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += h;
            } else {
                bottom += h;
            }
        }
        bottom += dp(mExtraBottomOffset);
        float min = dp(15f);
        mContent.set(getPaddingLeft() + Math.max(min, left),
                getPaddingTop() + Math.max(min, top),
                getWidth() - getPaddingRight() - Math.max(min, right),
                getHeight() - getPaddingBottom() - Math.max(min, bottom));
    }

    private void drawGrid(Canvas canvas, float[] xTicks, float[] yTicks) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setColor(Color.GRAY);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (int i = 0; i < tickCount(xTicks); i++) {
                float x = px(xTicks[i]);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        YAxis gridAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        if (gridAxis.isEnabled() && gridAxis.isDrawGridLinesEnabled()) {
            mPaint.setPathEffect(gridAxis.getGridDashPathEffect());
            for (int i = 0; i < tickCount(yTicks); i++) {
                float y = py(yTicks[i]);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        mPaint.setPathEffect(null);
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    private void drawValues(Canvas canvas) {
        mTextPaint.setTextSize(dp(9f));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float x = px(e.getX());
                if (x < mContent.left - 1 || x > mContent.right + 1) {
                    continue;
                }
                canvas.drawText(formatValue(set, e.getY()), x, py(e.getY()) - dp(5f), mTextPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas, float[] xTicks) {
        if (!mXAxis.isEnabled() || tickCount(xTicks) == 0) {
            return;
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float interval = xTicks[xTicks.length - 1];
        float shift = mXAxis.isCenterAxisLabelsEnabled() ? interval / 2f : 0f;
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mContent.bottom + dp(mXAxis.getYOffset()) - mTextPaint.getFontMetrics().ascent
                : mContent.top - dp(mXAxis.getYOffset()) - mTextPaint.getFontMetrics().descent;
        // With centred labels one more label sits half a step before the first grid line.
        int from = mXAxis.isCenterAxisLabelsEnabled() ? -1 : 0;
        for (int i = from; i < tickCount(xTicks); i++) {
            float value = (i < 0 ? xTicks[0] - interval : xTicks[i]) + shift;
            if (value < mXAxis.getAxisMinimum() || value > mXAxis.getAxisMaximum()) {
                continue;
            }
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(value), px(value), y, mTextPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] yTicks, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mContent.left - dp(axis.getXOffset()) : mContent.right + dp(axis.getXOffset());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < tickCount(yTicks); i++) {
            float y = py(yTicks[i]) - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(axis.getValueFormatter().getFormattedValue(yTicks[i]), x, y, mTextPaint);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float textSize = dp(mLegend.getTextSize());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(8f), formToText = dp(5f), entrySpace = dp(6f);
        float total = 0f;
        int n = 0;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            String label = mData.getDataSetByIndex(i).getLabel();
            if (label != null) {
                total += (n > 0 ? entrySpace : 0f) + form + formToText + mTextPaint.measureText(label);
                n++;
            }
        }
        if (n == 0) {
            return;
        }
        float h = legendHeight();
        float x = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                ? mContent.centerX() - total / 2f + dp(mLegend.getXOffset())
                : (mLegend.isDrawInsideEnabled() ? mContent.left : getPaddingLeft()) + dp(mLegend.getXOffset());
        float top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? getPaddingTop() + dp(mLegend.getYOffset())
                : getHeight() - getPaddingBottom() - dp(mLegend.getYOffset()) - h;
        float centerY = top + h / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set.getLabel() == null) {
                continue;
            }
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mPaint);
            x += form + formToText;
            canvas.drawText(set.getLabel(), x, centerY - (fm.ascent + fm.descent) / 2f, mTextPaint);
            x += mTextPaint.measureText(set.getLabel()) + entrySpace;
        }
    }

    /** The entry a highlight names, or null when it is no longer in the data. */
    private Entry entryFor(Highlight h) {
        DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (Entry e : set.getValues()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    private void drawHighlightAndMarker(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        Entry e = entryFor(mHighlight);
        if (e == null) {
            return;
        }
        float x = px(e.getX());
        float y = py(e.getY());
        if (x < mContent.left - 1 || x > mContent.right + 1) {
            return;
        }
        drawHighlighted(canvas, mData.getDataSetByIndex(mHighlight.getDataSetIndex()), e, x, y);
        if (mMarker != null) {
            mMarker.refreshContent(e, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    performTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Picks the entry nearest the tap; tapping the picked entry again drops it. */
    private void performTap(float x, float y) {
        Highlight h = highlightAt(x, y);
        mHighlight = (h == null || h.equalTo(mHighlight)) ? null : h;
        invalidate();
    }

    private Highlight highlightAt(float x, float y) {
        if (mContent.isEmpty()) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getValues()) {
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
