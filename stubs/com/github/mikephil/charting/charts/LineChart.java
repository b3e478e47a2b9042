/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls: a line
 * chart. Each data set is drawn as straight segments or a cubic curve, with its filled area, its
 * circles, and cross lines through the picked entry.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> values = set.getValues();
            if (values.isEmpty()) {
                continue;
            }
            Path line = linePath(set, values);
            if (set.isDrawFilledEnabled() && values.size() > 1) {
                Path fill = new Path(line);
                fill.lineTo(px(values.get(values.size() - 1).getX()), mContent.bottom);
                fill.lineTo(px(values.get(0).getX()), mContent.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    int save = canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                    drawable.draw(canvas);
                    canvas.restoreToCount(save);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    // The fill uses the line's colour because this stub has no fill colour of its
                    // own, while the library's LineDataSet keeps a separate one set by
                    // setFillColor.
                    mPaint.setColor(set.getColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1.5f));
            mPaint.setColor(set.getColor());
            canvas.drawPath(line, mPaint);

            // Circles are drawn for every entry here with no switch, while the library draws them
            // only while the set's setDrawCircles is on.
            float radius = dp(set.getCircleRadius());
            mPaint.setStyle(Paint.Style.FILL);
            for (Entry e : values) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), radius / 2f, mPaint);
                }
            }
        }
    }

    private Path linePath(LineDataSet set, List<Entry> values) {
        Path path = new Path();
        path.moveTo(px(values.get(0).getX()), py(values.get(0).getY()));
        float intensity = set.getCubicIntensity();
        for (int j = 1; j < values.size(); j++) {
            Entry cur = values.get(j);
            if (set.getMode() != LineDataSet.Mode.CUBIC_BEZIER) {
                path.lineTo(px(cur.getX()), py(cur.getY()));
                continue;
            }
            Entry prevPrev = values.get(Math.max(j - 2, 0));
            Entry prev = values.get(j - 1);
            Entry next = j + 1 < values.size() ? values.get(j + 1) : cur;
            float prevDx = (px(cur.getX()) - px(prevPrev.getX())) * intensity;
            float prevDy = (py(cur.getY()) - py(prevPrev.getY())) * intensity;
            float curDx = (px(next.getX()) - px(prev.getX())) * intensity;
            float curDy = (py(next.getY()) - py(prev.getY())) * intensity;
            path.cubicTo(px(prev.getX()) + prevDx, py(prev.getY()) + prevDy,
                    px(cur.getX()) - curDx, py(cur.getY()) - curDy,
                    px(cur.getX()), py(cur.getY()));
        }
        return path;
    }

    @Override
    protected void drawHighlighted(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
        if (!((LineDataSet) set).isDrawHighlightIndicators()) {
            return;
        }
        // Colour and width are fixed at the library's defaults here, while the library lets each
        // set change them.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        mPaint.setColor(Color.rgb(255, 187, 115));
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
    }
}
