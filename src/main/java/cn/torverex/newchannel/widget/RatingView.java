/*
 * Builds five star ImageViews in code, tags each with its 1-based index, and makes this view the
 * click listener of every star. A click turns the tag into a score through setCurrentRating, which
 * clamps the value and repaints through showRating, then reports the score to the listener. A
 * direct setCurrentRating call does not notify the listener. currentRating starts at 0, so every
 * star shows off until a score is set.
 */
package cn.torverex.newchannel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.ResUtils;

/**
 * 星级评分：一排五颗星，每颗两分，满分十分（评价各项起始为十分）；点第几颗就是它的两倍分；
 * 锁定后点击不改变分数。
 */
public class RatingView extends LinearLayout implements View.OnClickListener {

    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private int currentRating;
    private boolean locked;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int size = ResUtils.dpToPx(24f);
        int margin = ResUtils.dpToPx(6f);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            if (i > 0) {
                params.leftMargin = margin;
            }
            star.setTag(i + 1);
            star.setOnClickListener(this);
            addView(star, params);
            stars[i] = star;
        }
        showRating();
    }

    @Override
    public void onClick(View v) {
        if (locked) {
            return;
        }
        // Example: tapping the third star (tag 3) sets the rating to 6.
        setCurrentRating((Integer) v.getTag() * 2);
        if (onRatingChangeListener != null) {
            onRatingChangeListener.ratingChange(currentRating);
        }
    }

    public int getCurrentRating() {
        return currentRating;
    }

    /**
     * 超出 0~10 的分数按边界显示和保存。
     */
    public void setCurrentRating(int rating) {
        // Example: 15 is stored as 10 and -3 as 0. Odd values are kept, so 7 stays 7.
        currentRating = Math.max(0, Math.min(STAR_COUNT * 2, rating));
        showRating();
    }

    /**
     * @param locked true 时只显示分数，点击不再改变
     */
    public void change(boolean locked) {
        this.locked = locked;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    private void showRating() {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Star i is lit when 2*i is below the rating. A rating of 6 lights the first three
            // stars, and 7 lights four, so an odd point shows as a full star.
            stars[i].setImageResource(i * 2 < currentRating ? R.drawable.icon_rating_star_on : R.drawable.icon_rating_star_off);
        }
    }

    public interface OnRatingChangeListener {
        void ratingChange(int rating);
    }
}
