/*
 * Stand-in for CalendarView (com.haibin.calendarview), written from the app's calls: a view of one
 * month, six rows of seven days from Sunday, with the days of the months before and after in the
 * first and last rows. It opens on the current month with today selected; a tap selects the
 * tapped day. Subclasses draw each day through onDrawSelected, onDrawScheme and onDrawText, with
 * the paints and cell size kept here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    private final List<Calendar> mItems = new ArrayList<>();
    private int mCurrentItem = -1;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        initTextPaint(mCurMonthTextPaint, 0xFF111111, textSize);
        initTextPaint(mOtherMonthTextPaint, 0xFFE1E1E1, textSize);
        initTextPaint(mSchemeTextPaint, 0xFF111111, textSize);
        initTextPaint(mSelectTextPaint, 0xFF111111, textSize);
        initTextPaint(mCurDayTextPaint, 0xFFFF0000, textSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x50CFCFCF);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        showMonthOfToday();
    }

    private static void initTextPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /** Fills the 42 days around the current month and selects today. */
    private void showMonthOfToday() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int year = today.get(java.util.Calendar.YEAR);
        int month = today.get(java.util.Calendar.MONTH);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -(c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY));
        for (int i = 0; i < 42; i++) {
            int y = c.get(java.util.Calendar.YEAR);
            int m = c.get(java.util.Calendar.MONTH);
            int d = c.get(java.util.Calendar.DAY_OF_MONTH);
            boolean isToday = y == year && m == month && d == today.get(java.util.Calendar.DAY_OF_MONTH);
            mItems.add(new Calendar(y, m + 1, d, y == year && m == month, isToday));
            if (isToday) {
                mCurrentItem = i;
            }
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    protected boolean isSelected(Calendar calendar) {
        return mItems.indexOf(calendar) == mCurrentItem;
    }

    /** Called before the days are drawn, once the cell size is known. */
    protected void onPreviewHook() {
    }

    /** Draws the selected day's background; returning true lets its scheme be drawn as well. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(6 * mItemHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        onPreviewHook();
        for (int d = 0; d < mItems.size(); d++) {
            Calendar calendar = mItems.get(d);
            int x = (d % 7) * mItemWidth;
            int y = (d / 7) * mItemHeight;
            boolean isSelected = d == mCurrentItem;
            // No scheme is ever set in this stub, so hasScheme is always false and onDrawScheme is
            // never reached, while the library takes schemes from the CalendarView's scheme dates.
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean isDrawSelected = false;
                if (isSelected) {
                    isDrawSelected = onDrawSelected(canvas, calendar, x, y, true);
                }
                if (isDrawSelected || !isSelected) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int col = Math.min(6, (int) (event.getX() / mItemWidth));
            int row = Math.min(5, (int) (event.getY() / mItemHeight));
            if (col >= 0 && row >= 0) {
                mCurrentItem = row * 7 + col;
                invalidate();
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
