/*
 * Binds the class-circle feed. Each post shows an announcement flag, role label, poster, text, a
 * "more" marker, a 3-column grid of images or videos, relative time and comment count. Tapping a
 * post opens ClassCircleDetailActivity with the post as an extra. Whether to show "more" is only
 * known after the text is laid out. A global layout listener makes that decision, and a position
 * tag on the text view lets a listener from an earlier bind drop itself. An empty list shows one
 * placeholder row of view type 2, which convert skips.
 */
package cn.torverex.newchannel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.features.service.mycalss.detail.circle.detail.ClassCircleDetailActivity;
import cn.torverex.newchannel.utils.DateUtils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

/**
 * @Description : 班级圈
 */
public class ClassCircleRecyclerAdapter extends BaseRecyclerAdapter<ClassCircleBean> {

    private Context context4;
    private Activity activity;

    public ClassCircleRecyclerAdapter(Context context, Activity activity) {
        super(context);
        context4 = context;
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final ClassCircleBean classCircleBean, final int position) {
        // Nothing to bind for the placeholder row or a null bean.
        if (getItemViewType(position) == 2 || classCircleBean == null) {
            return;
        }
        // Both branches set the flag's visibility because row views are recycled.
        if (classCircleBean.isAnnouncements()) {
            holder.setVisibility(R.id.tv_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_flag, View.GONE);
        }
        String role = classCircleBean.getRole();
        TextView tv_poster_type = holder.findView(R.id.tv_poster_type);
        // Only "teacher" and "assistant" show a label; any other role, or an empty one, hides it.
        if (!TextUtils.isEmpty(role)) {
            tv_poster_type.setVisibility(View.VISIBLE);
            if ("teacher".equals(role)) {
                tv_poster_type.setText(R.string.service_teacher_class);
            } else if ("assistant".equals(role)) {
                tv_poster_type.setText(R.string.service_assistant_class);
            } else {
                tv_poster_type.setVisibility(View.GONE);
            }
        } else {
            tv_poster_type.setVisibility(View.GONE);
        }
        holder.setText2(R.id.tv_poster_name, classCircleBean.getPoster());
        holder.loadImageUrl(R.id.iv_poster_avatar, classCircleBean.getPosterAvatar());

        final TextView tv_post_text = holder.findView(R.id.tv_post_text);
        final TextView tv_post_more = holder.findView(R.id.tv_post_more);
        LinearLayout ll_post_item = holder.findView(R.id.ll_post_item);
        bindDetailClick(ll_post_item, classCircleBean);
        if (!TextUtils.isEmpty(classCircleBean.getText())) {
            tv_post_text.setText(classCircleBean.getText());
            tv_post_text.setVisibility(View.VISIBLE);
            // Records which position this view now shows. The layout listener compares it with the
            // position it captured.
            tv_post_text.setTag(position);
            ViewTreeObserver observer = tv_post_text.getViewTreeObserver();
            // Ellipsis is only known after layout, so the check waits for the next global layout
            // pass.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The view was rebound before layout ran. For example, bound at 3 and then
                    // recycled for 7: the tag is 7, not 3. This listener removes itself and leaves
                    // "more" to the newer bind.
                    if ((int) tv_post_text.getTag() != position) {
                        tv_post_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    Layout layout = tv_post_text.getLayout();
                    // Before layout there is no Layout. The listener stays registered and tries
                    // again on the next pass.
                    if (layout != null) {
                        tv_post_text.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Checks the last displayed line. A non-zero ellipsis count means the text
                        // was cut off, so "more" is shown. For 4 displayed lines, this reads index
                        // 3.
                        int ellipsisCount = layout.getEllipsisCount(tv_post_text.getLineCount() - 1);//LineCount从1开始的，不是从0开始的
                        if (ellipsisCount == 0) {
                            tv_post_more.setVisibility(View.GONE);
                        } else {
                            tv_post_more.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } else {
            // Updating the tag makes a pending listener from a bind at another position remove
            // itself without touching "more".
            tv_post_text.setTag(position);
            tv_post_text.setVisibility(View.GONE);
            tv_post_more.setVisibility(View.GONE);
        }

        SwipeRecyclerView imageListView = holder.findView(R.id.rv_image);
        List<ImageBean> images = classCircleBean.getImages();
        List<ImageBean> videos = classCircleBean.getVideos();
        // The grid is hidden only when both lists are null or empty.
        if ((images == null || images.size() == 0) && (videos == null || videos.size() == 0)) {
            imageListView.setVisibility(View.GONE);
        } else {
            imageListView.setVisibility(View.VISIBLE);
            // Lets the outer feed handle scrolling instead of the nested grid.
            imageListView.setNestedScrollingEnabled(false);
            imageListView.setLayoutManager(new GridLayoutManager(context4, 3));
            // Images take priority. Videos are shown only when there are no images. A new layout
            // manager and adapter are set on each bind.
            ImageGridAdapter adapter = images != null && images.size() > 0 ?
                    new ImageGridAdapter(context4, images) : new ImageGridAdapter(context4, videos);
            imageListView.setAdapter(adapter);
        }

        holder.setText2(R.id.tv_post_time, DateUtils.formatRelativeTime(classCircleBean.getCreateTime()));
        TextView tv_comment_number = holder.findView(R.id.tv_comment_number);
        // Concatenating with "" makes this a String. setText(int) would treat the number as a
        // resource id.
        tv_comment_number.setText("" + classCircleBean.getCommentCount());
        // The last post has no divider below it.
        if (position == getDataCount() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Never less than 1: an empty feed still has the placeholder row.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getDataCount() == 0 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_class_circle_list);
        }
    }

    /**
     * Passing the bean through an Intent extra requires ClassCircleBean to be Serializable or
     * Parcelable. The detail screen receives it under the key "class_circle_info".
     */
    private void bindDetailClick(View view, final ClassCircleBean classCircleBean) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context4, ClassCircleDetailActivity.class);
                intent.putExtra("class_circle_info", classCircleBean);
                context4.startActivity(intent);
            }
        });
    }

}
