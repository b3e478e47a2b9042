/*
 * Renders MessageBean rows. With no data it reports a single item of view type 2 that shows an
 * empty placeholder, otherwise one row of type 1 per message. convert parses each message's
 * additional-data JSON into an InteractiveMessageBean and uses it for the avatar, poster name,
 * role badge, the user's own text and the poster's text. The poster's text gets a label chosen
 * from link_to. The reply button passes its position to OnReplyListener, which the activity
 * implements.
 */
package cn.torverex.newchannel.features.message.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.InteractiveMessageBean;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.SpanUtils;
import cn.torverex.newchannel.utils.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveRecyclerAdapter extends BaseRecyclerAdapter<MessageBean> {

    private OnReplyListener replyListener;

    public InteractiveRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Reporting one item for empty data is what makes the placeholder appear; callers that
        // need the real count use getDataCount.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 2: empty-data placeholder
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        }
        return new ViewHolder(parent, R.layout.item_interactive_list);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on whether data is empty, not on the position.
        if (getDataCount() == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public void convert(ViewHolder holder, MessageBean messageBean, final int position) {

        // The placeholder layout has none of the row's views, so binding stops here.
        if (getItemViewType(position) == 2) {
            return;
        }
        String additionalData = messageBean.getAdditionalData();
        // A message without additional data only has the row's previous content cleared.
        if (TextUtils.isEmpty(additionalData)) {
            ImageLoader.loadAvatar(context, (ImageView) holder.findView(R.id.iv_poster_avatar), null);
            holder.setText2(R.id.tv_poster_name, "");
            holder.setVisibility(R.id.tv_poster_type, View.GONE);
            holder.setText2(R.id.tv_send_myself, "");
            holder.setText2(R.id.tv_post_text, "");
            holder.setText2(R.id.tv_post_time, "");
            return;
        }
        InteractiveMessageBean bean = JsonUtils.fromJson(additionalData, InteractiveMessageBean.class);

        String avatarUrl = bean.getAvatarUrl();
        String poster = bean.getPoster();
        String posterRole = bean.getPosterRole();

        // Texts are trimmed, so a whitespace-only value such as "  " becomes "" and its field is
        // cleared below.
        String text = "";
        if (!TextUtils.isEmpty(bean.getText())) {
            text = bean.getText().trim();
        }
        String postText = "";
        if (!TextUtils.isEmpty(bean.getPosterText())) {
            postText = bean.getPosterText().trim();
        }

        // 设置头像
        ImageView view = holder.findView(R.id.iv_poster_avatar);
        ImageLoader.loadAvatar(context, view, avatarUrl);

        // 设置昵称
        if (!TextUtils.isEmpty(poster)) {
            holder.setText2(R.id.tv_poster_name, poster);
        } else {
            holder.setText2(R.id.tv_poster_name, "");
        }
        // 设置类型
        if (!TextUtils.isEmpty(posterRole)) {
            // The role match ignores case. Any role other than teacher or assistant hides the
            // badge, so a recycled row never keeps an old badge.
            if ("teacher".equalsIgnoreCase(posterRole)) {
                holder.setVisibility(R.id.tv_poster_type, View.VISIBLE);
                holder.setTextFromRes(R.id.tv_poster_type, R.string.service_teacher_class);
            } else if ("assistant".equalsIgnoreCase(posterRole)) { // 对应助教班级
                holder.setVisibility(R.id.tv_poster_type, View.VISIBLE);
                holder.setTextFromRes(R.id.tv_poster_type, R.string.service_assistant_class);
            } else {
                holder.setVisibility(R.id.tv_poster_type, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.tv_poster_type, View.GONE);
        }

        // 自己文章
        // 用户名称:内容
        if (!TextUtils.isEmpty(text)) {
            UserBean user = UserSession.getUser();
            // With no logged-in user the prefix is empty and the colour span covers zero
            // characters.
            String userName = "";
            if (user != null) {
                userName = user.getDisplayName() + ":";
            }
            TextView tv = holder.findView(R.id.tv_send_myself);
            tv.setText(userName + text);
            // Example: display name "Ann" and text "hi" give "Ann:hi". Characters 0 to 4, the name
            // and the colon, are coloured blue.
            tv.setText(SpanUtils
                    .setColor(tv.getText().toString(), R.color.bg_blue, 0, userName.length()));
        } else {
            holder.setText2(R.id.tv_send_myself, "");
        }
        if (!TextUtils.isEmpty(postText)) {
            // 默认显示：“回复了你” 和 服务器返回的内容拼接字符串
            String pre_content = "回复了你：";
            // The reply label is the default. A link_to with a non-empty "id" switches it to the
            // comment label. A null link_to parses as "{}" and malformed JSON is only logged, so
            // both keep the reply label.
            try {
                String linkTo = messageBean.getLinkTo();
                JSONObject jsonObject = new JSONObject(linkTo == null ? "{}" : linkTo);
                String commentId = jsonObject.optString("id");

                if (!TextUtils.isEmpty(commentId)) {
                    pre_content = "评论了你：";
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = pre_content + postText;
            holder.setText2(R.id.tv_post_text, content);
        } else {
            holder.setText2(R.id.tv_post_text, "");
        }

        holder.setText2(R.id.tv_post_time, DateUtils.formatRelativeTime(messageBean.getCreateTime()));

        TextView replay = holder.findView(R.id.tv_replay);
        // The listener is reset on every bind and uses the position passed to that bind.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickRateLimiter.isFastClick()) {
                    return;
                }
                if (replyListener != null) {
                    replyListener.onReplyClick(position);
                }
            }
        });
    }

    /**
     * Only one reply listener is held; a later call replaces the earlier one.
     */
    public void setOnReplyListener(OnReplyListener listener) {
        this.replyListener = listener;
    }

    public interface OnReplyListener {
        void onReplyClick(int position);
    }
}
