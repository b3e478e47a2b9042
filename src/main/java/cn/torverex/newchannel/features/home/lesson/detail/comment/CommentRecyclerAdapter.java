/*
 * Binds comment rows for the lesson comment list, and when there are no comments it still reports
 * one item so an empty-state layout is shown. Each row shows the poster, text and relative time, a
 * delete icon only on the signed-in user's own comments, and the latest reply when one exists.
 * Taps are passed out through three listener fields set by the host: the comment icon, the delete
 * icon and the latest-reply block each go to a different one, carrying the bean and its adapter
 * position.
 */
package cn.torverex.newchannel.features.home.lesson.detail.comment;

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
import cn.torverex.newchannel.bean.CommentBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.SpanUtils;
import cn.torverex.newchannel.utils.UserSession;

public class CommentRecyclerAdapter extends BaseRecyclerAdapter<CommentBean> {

    /**
     * Called when the comment icon in a row is tapped (see bindItemClick), not by the latest-reply
     * block, which uses replyListener.
     */
    private ItemClickListener replyClickListener;
    private DeleteClickListener deleteClickListener;
    private ReplyClickListener replyListener;

    private Context context;

    /**
     * Read once when the adapter is constructed, so a later sign-in or sign-out does not change
     * which rows get the delete icon.
     */
    private String currentUserId = UserSession.getUserId();
    public CommentRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final CommentBean bean, final int position) {
        // View type 2 is the single empty-state row, which has no bean to bind.
        int viewType = getItemViewType(position);
        if (viewType == 2 || bean == null){
            return;
        }
        holder.loadImageUrl(R.id.iv_poster_avatar, bean.getPosterAvatar());

        TextView tvAuthorName = holder.findView(R.id.tv_poster_name);
        tvAuthorName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvAuthorName.setText(bean.getPoster());

        // An empty current user id never matches, so a signed-out user sees no delete icons.
        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(bean.getUserId())){
            ImageView ivDelete = holder.findView(R.id.iv_delete);
            ivDelete.setVisibility(View.VISIBLE);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteClickListener != null){
                        deleteClickListener.onDeleteClick(bean,position);
                    }
                }
            });
        }else {
            // RecyclerView reuses holders, so a holder last bound to the user's own comment would
            // otherwise keep its delete icon here.
            holder.setVisibility(R.id.iv_delete,View.GONE);
        }

        TextView tvTitle = holder.findView(R.id.tv_post_text);
        tvTitle.setMaxLines(Integer.MAX_VALUE);
        tvTitle.setText(bean.getText());
        holder.setText2(R.id.tv_post_time, DateUtils.formatRelativeTime(bean.getCreateTime()));

        TextView tvComment = holder.findView(R.id.tv_comment_number);
        ImageView imageView = holder.findView(R.id.iv_comment);
        // INVISIBLE rather than GONE keeps the count's space in the row while hiding it.
        tvComment.setVisibility(View.INVISIBLE);
        bindItemClick(imageView,bean,position);

        CommentBean.LatestReplyBean replyBean = bean.getLatestReply();
        LinearLayout mLlReply = holder.findView(R.id.ll_reply);
        if (replyBean != null){

            mLlReply.setVisibility(View.VISIBLE);
            TextView tvMoreReply = holder.findView(R.id.tv_more_reply);
            TextView tvLastReply = holder.findView(R.id.tv_last_reply);

            String poster = replyBean.getPoster();
            String replyTo = replyBean.getReplyTo();
            // A latest reply without a poster hides the reply block and ends binding here.
            if (TextUtils.isEmpty(poster)){
                mLlReply.setVisibility(View.GONE);
                return;
            }
            String temp;
            SpannableString posterName;
            SpannableString toName;
            // Without a reply target only the poster name is bold: for poster "Ann" and text "hi"
            // the line reads "Ann: hi" with just "Ann" bold. With a target "Bob", the poster and
            // the whole "Bob: " part, colon included, are bold, joined by the fixed connector
            // string.
            if (TextUtils.isEmpty(replyTo)){
                temp = poster + ": ";
                posterName = SpanUtils.setBold(temp,0,poster.length());
                tvLastReply.setText(posterName);
                tvLastReply.append(replyBean.getText());
            }else {
                posterName = SpanUtils.setBold(poster,0,poster.length());
                temp = replyTo + ": ";
                toName = SpanUtils.setBold(temp,0,temp.length());
                tvLastReply.setText(posterName);
                tvLastReply.append(" 回复 ");
                tvLastReply.append(toName);
                tvLastReply.append(replyBean.getText());
            }

            // The extra link appears only when more replies exist than the single one shown; a
            // count of 3 fills the query_all_reply format with 3.
            if (bean.getReplyCount() > 1){
                tvMoreReply.setText(String.format(context.getString(R.string.query_all_reply),bean.getReplyCount()));
                tvMoreReply.setVisibility(View.VISIBLE);
            }else {
                tvMoreReply.setVisibility(View.GONE);
            }
            //点击最新回复查看所有回复
            mLlReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null){
                        replyListener.onReplyClick(bean,position);
                    }
                }
            });
        }else {
            mLlReply.setVisibility(View.GONE);
        }
    }

    private void bindItemClick(View view, CommentBean bean, int position){

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyClickListener != null){
                    replyClickListener.onItemClick(bean,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // With no data one row is still reported, so the empty-state layout is shown instead of a
        // blank list.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on whether data is empty, not on position: 2 for the empty-state row, 1 for
        // every comment row.
        return getDataCount() == 0 ?
                2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_text_list);
        } else {
            return new ViewHolder(parent, R.layout.item_class_circle_detail_list);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        replyClickListener = listener;
    }


    public void setOnDeleteClickListener(DeleteClickListener listener){
        this.deleteClickListener = listener;
    }

    public void setOnReplyClickListener(ReplyClickListener listener){
        replyListener = listener;
    }

    public interface ReplyClickListener{
        void onReplyClick(CommentBean bean,int position);
    }


    public interface DeleteClickListener{
        void onDeleteClick(CommentBean bean,int position);
    }
    public interface ItemClickListener {
        void onItemClick(CommentBean bean, int position);
    }

}
