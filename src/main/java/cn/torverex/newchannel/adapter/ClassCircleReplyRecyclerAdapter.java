/*
 * Binds the replies under one comment, reusing the comment item layout on a gray background. The
 * name line shows the poster alone, or the poster, the reply word and the target name. Replies
 * written by the current user get a delete icon. Taps on the delete icon and the comment icon go
 * to listeners set by the host, along with the bean and its bound position. There is no
 * placeholder row: an empty list shows nothing.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.SpanUtils;

/**
 * @Description : 班级圈
 */
public class ClassCircleReplyRecyclerAdapter extends BaseRecyclerAdapter<CommentDetailBean.RepliesBean> {

    private Context context5;
    private OnCommentClickListener commentClickListener;
    private OnDeleteListener deleteListener;
    /**
     * Compared with both the reply's studentId and its userId. Null or empty means no delete
     * icons.
     */
    private String currentUserId;

    public ClassCircleReplyRecyclerAdapter(Context context) {
        super(context);
        context5 = context;
    }

    @Override
    public void convert(ViewHolder holder, final CommentDetailBean.RepliesBean commentsBean, final int position) {
        RelativeLayout rl_root = holder.findView(R.id.rl_root);
        // Set on each bind, which tints the shared comment layout gray for replies.
        rl_root.setBackgroundColor(context5.getResources().getColor(R.color.bg_gray));
        holder.loadImageUrl(R.id.iv_poster_avatar, commentsBean.getPosterAvatar());
        TextView tv_poster_name = holder.findView(R.id.tv_poster_name);
        String replyUser = commentsBean.getPoster();
        // Without a target, the whole poster name is bold, e.g. "Ann" over 0..3.
        if (TextUtils.isEmpty(commentsBean.getReplyTo())) {
            tv_poster_name.setText(SpanUtils.setBold(replyUser, 0, replyUser.length()));
        } else {
            // The bold range covers the target's name only, so the ": " after it stays plain.
            SpannableString replyObj = SpanUtils.setBold(commentsBean.getReplyTo() + ": ", 0, commentsBean.getReplyTo().length());
            SpannableString replyUserSP = SpanUtils.setBold(replyUser, 0, commentsBean.getPoster().length());
            tv_poster_name.setText(replyUserSP);
            tv_poster_name.append(" 回复 ");
            tv_poster_name.append(replyObj);
        }
        // A match on either id counts as the current user's reply. Both branches set visibility,
        // so recycled rows are reset.
        if (!TextUtils.isEmpty(currentUserId) && (currentUserId.equals(commentsBean.getStudentId()) || currentUserId.equals(commentsBean.getUserId()))) {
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
        // Lifts any line limit so the full reply is shown.
        tv_post_text.setMaxLines(Integer.MAX_VALUE);
        tv_post_text.setText(commentsBean.getText());

        holder.setText2(R.id.tv_post_time, DateUtils.formatRelativeTime(commentsBean.getCreateTime()));
        // INVISIBLE keeps the count's space so the comment icon stays in place.
        holder.setVisibility(R.id.tv_comment_number, View.INVISIBLE);
        ImageView iv_comment = holder.findView(R.id.iv_comment);
        bindCommentClick(iv_comment, commentsBean, position);

        // The divider is hidden for the first reply and shown for all others.
        if (position == 0) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
    }

    private void bindCommentClick(View view, final CommentDetailBean.RepliesBean data, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentClickListener != null) {
                    commentClickListener.onComment(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No placeholder: an empty reply list has zero rows.
        return getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_class_circle_detail_list);
    }

    public void setOnItemClickListener(OnCommentClickListener l) {
        commentClickListener = l;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public interface OnCommentClickListener {
        void onComment(CommentDetailBean.RepliesBean commentsBean, int position);
    }

    public interface OnDeleteListener {
        void onDelete(CommentDetailBean.RepliesBean commentsBean, int position);
    }

}
