/*
 * Shows a list of reviews, each with a reviewer name, a RatingView set to the review's score and a
 * text label of that score. One adapter-wide flag, set through setRatingEnabled, is passed to each
 * row's rating view when the row is bound. The rating view's change callback keeps the row's label
 * in step with the rating.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.ReviewBean;
import cn.torverex.newchannel.widget.RatingView;

import java.util.List;

public class ReviewAdapter extends BaseAdapter {
    private Context context;
    private List<ReviewBean> reviews;

    /**
     * Read on every getView and false by default. The setter does not call notifyDataSetChanged,
     * so a change affects only rows bound afterwards.
     */
    private boolean ratingEnabled;

    public ReviewAdapter(Context context, List<ReviewBean> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public int getCount() {
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public Object getItem(int i) {
        return reviews == null ? null : reviews.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReviewHolder reviewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_course_evaluation_list, null);
            reviewHolder = new ReviewHolder();
            reviewHolder.ratingView = view.findViewById(R.id.rating_view);
            reviewHolder.nameView = view.findViewById(R.id.tv_name);
            reviewHolder.scoreView = view.findViewById(R.id.tv_number);
            view.setTag(reviewHolder);
        } else {
            reviewHolder = (ReviewHolder) view.getTag();
        }

        ReviewBean review = reviews.get(i);
        reviewHolder.ratingView.setCurrentRating(review.getFraction());
        reviewHolder.scoreView.setText(review.getFraction() + "分");
        // The listener is replaced on every bind, so a recycled row's callback writes to its own
        // holder's label. That holder is captured as a final local for the anonymous class.
        final ReviewHolder currentHolder = reviewHolder;
        reviewHolder.ratingView.setOnRatingChangeListener(new RatingView.OnRatingChangeListener() {
            @Override
            public void ratingChange(int rating) {
                currentHolder.scoreView.setText(rating + "分");
            }
        });
        reviewHolder.ratingView.change(ratingEnabled);
        reviewHolder.nameView.setText(review.getName());
        return view;
    }

    class ReviewHolder {
        public RatingView ratingView;
        public TextView nameView;
        public TextView scoreView;
    }

    public void setRatingEnabled(boolean enabled) {

        ratingEnabled = enabled;
    }
}
