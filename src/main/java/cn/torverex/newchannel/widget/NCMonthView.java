/*
 * Draws each day cell of a month calendar. Days are shown as two-digit numbers, and the selected
 * day gets a filled blue circle behind white text. Unselected days with a scheme of "course",
 * "otherSchedule" or "all" get one or two small dots near the cell bottom, drawn gray when the
 * day's time is already past. onPreviewHook sets the selection radius from the cell size, and the
 * text, scheme and selected hooks each draw their own layer of a cell.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.torverex.newchannel.R;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 月视图：选中日期画圆，有日程的日期下方画小圆点
 */
public class NCMonthView extends MonthView {

    /**
     * These hold color resource ids, not color values; they must be resolved through
     * getResources().getColor before use.
     */
    public static final int COLOR_COURSE = R.color.bg_yellow;
    public static final int COLOR_OTHER = R.color.C_64AD0B;
    public static final int COLOR_NOT = R.color.month_dot_gray;

    /**
     * This stays 0 until onPreviewHook runs, so a selection drawn before it would have no visible
     * circle.
     */
    private int mRadius;

    private float mPointRadius;
    private Paint mPointPaint = new Paint();
    private float mRadio;
    private int mPadding;

    public NCMonthView(Context context) {
        super(context);

        mCurDayTextPaint.setColor(getResources().getColor(R.color.red));

        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        // Dot radius, circle-size value and bottom inset in pixels. At density 3.0, 3 dp gives 9
        // px and 4 dp gives 12 px.
        mPointRadius = dipToPx(context, 3);
        mRadio = dipToPx(getContext(), 7);
        mPadding = dipToPx(getContext(), 4);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        float cx = x + mItemWidth / 2.0f;
        float cy = y + mItemHeight / 2.0f;
        mSelectedPaint.setColor(getResources().getColor(R.color.month_dot_blue));
        // The circle is nudged one pixel right and down from the cell centre.
        canvas.drawCircle(cx + 1, cy + 1, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onPreviewHook() {
        // Integer division comes first. For a 103 px smallest side, 103 / 5 = 20, then × 2 = 40 px
        // radius, about two fifths of the cell.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //提示有课程/日记的小圆点
        if (!isSelected(calendar)) {
            int color1 = getResources().getColor(R.color.bg_yellow);
            int color2 = getResources().getColor(R.color.C_64AD0B);

            // Any day whose getTimeInMillis is earlier than now has both dot colors replaced with
            // gray.
            if(System.currentTimeMillis() > calendar.getTimeInMillis()) {
                color1 = getResources().getColor(R.color.month_dot_gray);
                color2 = getResources().getColor(R.color.month_dot_gray);
            }

            // A scheme string other than these three draws no dot.
            switch (calendar.getScheme()) {
                case "course"://有课程
                    mPointPaint.setColor(color1);
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding, mPointRadius, mPointPaint);
                    break;

                case "otherSchedule"://有其他日程（日记）
                    mPointPaint.setColor(color2);
                    canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - mPadding, mPointRadius, mPointPaint);
                    break;

                case "all"://有课程+日记
                    mPointPaint.setColor(color1);
                    // The two dots sit 2 × mPointRadius either side of centre. With r = 9 px, the
                    // centres are 36 px apart, leaving an 18 px gap.
                    canvas.drawCircle(x + mItemWidth / 2 - mPointRadius * 2, y + mItemHeight - mPadding, mPointRadius, mPointPaint);
                    mPointPaint.setColor(color2);
                    canvas.drawCircle(x + mItemWidth / 2 + mPointRadius * 2, y + mItemHeight - mPadding, mPointRadius, mPointPaint);
                    break;
            }
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y;
        float baselineY = mTextBaseLine + top;
        // Paint colors are reset on every call, so any other change to these paints only lasts
        // until the next cell is drawn.
        mCurMonthTextPaint.setColor(0xFF6F6F6F);//mCurMonthTextPaint为mSchemeTextPaint只有计数在当前月才生效
        mSchemeTextPaint.setColor(0xFF6F6F6F);
        mOtherMonthTextPaint.setColor(0xFFC9C9C9);
        mSelectTextPaint.setColor(getResources().getColor(R.color.white));

        // Single-digit days are zero-padded, so 7 becomes "07" and 12 stays "12".
        String text = calendar.getDay() < 10 ? "0" + calendar.getDay() : String.valueOf(calendar.getDay());

        // Paint priority is selected first, then today, then current month; other-month days use
        // the lighter gray. Days with and without a scheme differ only in which current-month
        // paint is used.
        if (isSelected) {
            canvas.drawText(text, cx, baselineY, mSelectTextPaint);//日期文字

        } else if (hasScheme) {
            //字色区别
            canvas.drawText(text, cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            //字色区别
            canvas.drawText(text, cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.0 gives 6.5 → 6.
     */
    private static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
