/*
 * Binds the comments of one class-circle post. Each comment shows the poster's avatar, name and
 * role label, the text, a relative time and a preview of its latest reply. When the data is empty
 * and the empty view is enabled, one placeholder row of view type 2 is shown instead, and convert
 * skips it. Taps on the comment icon, the reply preview and the delete icon go to listeners the
 * host sets. Each callback gets the bean and the position it was bound at. The delete icon appears
 * only for comments whose studentId equals currentStudentId, so that id must be set before rows
 * are bound.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.SpanUtils;

/**
 * @Description : 班级圈
 */
public class ClassCircleDetailRecyclerAdapter extends BaseRecyclerAdapter<ClassCircleDetailBean.CommentsBean> {

    /**
     * Used to format the "all replies" string.
     */
    private Context context3;
    private OnCommentClickListener commentClickListener;
    /**
     * When true, an empty list shows one placeholder row. When false, the item count is just the
     * data size and only the comment layout is inflated.
     */
    private boolean emptyViewEnabled = true;
    private OnReplyClickListener replyClickListener;
    private OnDeleteListener deleteListener;
    /**
     * Null or empty means no row shows a delete icon.
     */
    private String currentStudentId;

    public ClassCircleDetailRecyclerAdapter(Context context) {
        super(context);
        context3 = context;
    }

    @Override
    public void convert(ViewHolder holder, final ClassCircleDetailBean.CommentsBean commentsBean, final int position) {
        // Nothing to bind for the placeholder row or a null bean.
        if (getItemViewType(position) == 2 || commentsBean == null) return;

        holder.loadImageUrl(R.id.iv_poster_avatar, commentsBean.getPosterAvatar());
        TextView tv_poster_name = holder.findView(R.id.tv_poster_name);
        tv_poster_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tv_poster_name.setText(commentsBean.getPoster());
        final String role = commentsBean.getRole();
        TextView tv_poster_type = holder.findView(R.id.tv_poster_type);
        // Only "teacher" and "assistant" show the label; any other role hides it.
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
        // Owner check. Both branches set the icon's visibility, so a recycled row does not keep
        // the last item's state.
        if (!TextUtils.isEmpty(currentStudentId) && currentStudentId.equals(commentsBean.getStudentId())) {
            ImageView imageView = holder.findView(R.id.iv_delete);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(commentsBean, position);
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.iv_delete, View.GONE);
        }

        TextView tv_post_text = holder.findView(R.id.tv_post_text);
        // Lifts any line limit so the whole comment text is shown.
        tv_post_text.setMaxLines(Integer.MAX_VALUE);
        tv_post_text.setText(commentsBean.getText());

        holder.setText2(R.id.tv_post_time, DateUtils.formatRelativeTime(commentsBean.getCreateTime()));
        TextView tv_comment_number = holder.findView(R.id.tv_comment_number);
        ImageView iv_comment = holder.findView(R.id.iv_comment);
        // INVISIBLE rather than GONE, so the count keeps its space and the comment icon does not
        // shift.
        tv_comment_number.setVisibility(View.INVISIBLE);
        // Re-registered on each bind so the click reports this row's bean and position.
        bindCommentClick(iv_comment, commentsBean, position);

        final ClassCircleDetailBean.CommentsBean.LatestReplyBean latestReply = commentsBean.getLatestReply();
        LinearLayout ll_reply = holder.findView(R.id.ll_reply);
        // The preview box is shown only when the latest reply exists and has a poster. Otherwise
        // it is hidden, and its old click listener stays but cannot be reached.
        if (latestReply != null) {
            ll_reply.setVisibility(View.VISIBLE);
            TextView tv_more_reply = holder.findView(R.id.tv_more_reply);
            TextView tv_last_reply = holder.findView(R.id.tv_last_reply);
            String poster = latestReply.getPoster();
            String replyTo = latestReply.getReplyTo();
            if (!TextUtils.isEmpty(poster)) {

                if (TextUtils.isEmpty(replyTo)) {
                    // Only the name is bold. For poster "Ann" the string is "Ann: ", and the bold
                    // range 0..3 leaves ": " plain; the reply text follows.
                    tv_last_reply.setText(SpanUtils.setBold(poster + ": ", 0, poster.length()));
                    tv_last_reply.append(latestReply.getText());
                } else {
                    // The poster's name is bold as a whole. The replyTo name is bold only over its
                    // own length, so its trailing ": " stays plain.
                    SpannableString replyUser = SpanUtils.setBold(poster, 0, poster.length());
                    SpannableString replyObj = SpanUtils.setBold(replyTo + ": ", 0, replyTo.length());
                    tv_last_reply.setText(replyUser);
                    tv_last_reply.append(" 回复 ");
                    tv_last_reply.append(replyObj);
                    tv_last_reply.append(latestReply.getText());
                }
                // A single reply is already fully shown by the preview. With 3 replies,
                // query_all_reply is formatted with 3 and the link is shown.
                if (commentsBean.getReplyCount() > 1) {
                    tv_more_reply.setText(String.format(context3.getString(R.string.query_all_reply), commentsBean.getReplyCount()));
                    tv_more_reply.setVisibility(View.VISIBLE);
                } else {
                    tv_more_reply.setVisibility(View.GONE);
                }

                // Set only when the preview is visible. A row whose preview is hidden keeps any
                // listener from an earlier bind, but that box cannot be tapped.
                ll_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyClickListener != null) {
                            replyClickListener.onReply(commentsBean, position);
                        }
                    }
                });

            } else {
                ll_reply.setVisibility(View.GONE);
            }

        } else {
            ll_reply.setVisibility(View.GONE);
        }

    }

    /**
     * The listener field is read at click time, so a listener set after binding still gets the
     * click.
     */
    private void bindCommentClick(View view, final ClassCircleDetailBean.CommentsBean data, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentClickListener != null) {
                    commentClickListener.onComment(data, position);
                }
            }
        });
    }

    /**
     * With data empty: 1 when the empty view is enabled (the placeholder), 0 when it is disabled.
     */
    @Override
    public int getItemCount() {
        if (!emptyViewEnabled) {
            return getDataCount();
        }
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    /**
     * Depends only on whether the data is empty, not on the position. With any data, every row is
     * type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return getDataCount() == 0 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When disabled, the count is 0 for empty data, so type 2 is never requested.
        if (!emptyViewEnabled) {
            return new ViewHolder(parent, R.layout.item_class_circle_detail_list);
        } else {
            if (viewType == 2) {
                return new ViewHolder(parent, R.layout.empty_data_list);
            } else {
                return new ViewHolder(parent, R.layout.item_class_circle_detail_list);
            }
        }
    }

    /**
     * Does not refresh the list itself; the caller must notify the adapter for the change to show.
     */
    public void setEmptyViewEnabled(boolean emptyViewEnabled) {
        this.emptyViewEnabled = emptyViewEnabled;
    }

    /**
     * Registers the callback for the comment icon.
     */
    public void setOnItemClickListener(OnCommentClickListener l) {
        commentClickListener = l;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnReplyClickListener(OnReplyClickListener l) {
        replyClickListener = l;
    }

    /**
     * Read during binding. Rows already bound change only after they are rebound.
     */
    public void setCurrentStudentId(String currentStudentId) {
        this.currentStudentId = currentStudentId;
    }

    public interface OnCommentClickListener {
        void onComment(ClassCircleDetailBean.CommentsBean commentsBean, int position);
    }

    public interface OnDeleteListener {
        void onDelete(ClassCircleDetailBean.CommentsBean commentsBean, int position);
    }

    public interface OnReplyClickListener {
        void onReply(ClassCircleDetailBean.CommentsBean commentsBean, int position);
    }
}
