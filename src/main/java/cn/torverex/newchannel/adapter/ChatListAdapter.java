/*
 * Turns feedback chat messages into one of four bubble layouts: left text, right text, left
 * picture or right picture. getItemViewType picks the kind from the item's id, replyId and type.
 * onCreateViewHolder inflates the layout for that kind, and convert fills only the views that
 * layout has, so the four constants must mean the same thing in both places. Right-side rows show
 * the signed-in user's avatar when there is one. Picture rows load a remote URL or a local Uri and
 * open an image dialog when tapped.
 */
package cn.torverex.newchannel.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.FeedbackBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.UserSession;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ChatListAdapter extends BaseRecyclerAdapter<FeedbackBean> {
    /**
     * Used for Glide loads and the image dialog. The click handler casts it to Activity, so
     * picture rows need the adapter to be built with an Activity context.
     */
    private Context context2;

    public ChatListAdapter(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    public void convert(ViewHolder holder, FeedbackBean feedbackBean, int position) {

        // Read on each bind. When no user is in the session, right-side rows fall back to the
        // avatarUrl carried by the message itself.
        UserBean user = UserSession.getUser();
        holder.setText2(R.id.tv_chat_time, DateUtils.formatRelativeDay(feedbackBean.getCreateTime()));
        // Recomputed from the bean, so it matches the layout that onCreateViewHolder inflated for
        // this row.
        int view_type = getItemViewType(position);
        if (LEFT1_TEXT==view_type || RIGHT_TEXT==view_type) {
            holder.setText2(R.id.tv_test, feedbackBean.getText());
        }
        // Only right-side rows set an avatar here; left layouts keep whatever they declare.
        if (RIGHT_PIC==view_type || RIGHT_TEXT==view_type) {
            ImageLoader.loadAvatar(context2, (ImageView) holder.findView(R.id.iv_test),
                    user == null ? feedbackBean.getAvatarUrl() : user.getAvatarUrl());
        }
        if (RIGHT_PIC==view_type || LEFT2_PIC==view_type) {
            final ImageView imageView = holder.findView(R.id.iv_test_content);
            final String imageUrl = feedbackBean.getImageUrl();
            final Uri imageUri = feedbackBean.getImageUri();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The remote load is queued with post, so it runs after this bind returns. It goes
                // into the view itself, so a later load for a recycled row replaces it.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(context2)
                                .asDrawable()
                                .load(imageUrl)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                    }
                });
            } else {
                // Local Uri path, used when imageUrl is null or empty. It loads at once and is
                // capped at 1080x1920 so a large local picture is not decoded at full size.
                Glide.with(context2)
                        .load(imageUri)
                        .override(1080, 1920)
                        .into(imageView);
            }
            // Set again on every bind, so a recycled row opens its current item's image. As in the
            // load above, imageUrl wins over imageUri.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String imgUrl = TextUtils.isEmpty(imageUrl) ? imageUri.toString() : imageUrl;
                    ActivityStackManager.getInstance().startImageDragDialog((Activity) context2, imageView, imgUrl);
                }
            });
        }
    }

    /**
     * An unknown viewType falls back to the left text layout, the same one as LEFT1_TEXT.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //1-左文字, 2-右文字, 3-左图片, 4-右图片
        if (LEFT1_TEXT == viewType) {
            return new ViewHolder(parent, R.layout.layout_chat_lefe_text);
        } else if (RIGHT_TEXT == viewType) {
            return new ViewHolder(parent, R.layout.layout_chat_right_text);
        } else if (RIGHT_PIC == viewType) {
            return new ViewHolder(parent, R.layout.layout_chat_right_pic);
        } else if (LEFT2_PIC == viewType) {
            return new ViewHolder(parent, R.layout.layout_chat_lefe_pic);
        }
        return new ViewHolder(parent, R.layout.layout_chat_lefe_text);
    }

    private static final int LEFT1_TEXT = 1;
    private static final int RIGHT_TEXT = 2;
    private static final int LEFT2_PIC = 3;
    private static final int RIGHT_PIC = 4;

    /**
     * An item is the user's own message when its id is non-empty. For example, id "a1" with type
     * "IMAGE" gives RIGHT_PIC. With id "a1" and type "VOICE", neither branch matches, so the reply
     * check runs next.
     */
    @Override
    public int getItemViewType(int position) {
        //1-左文字, 2-右文字, 3-左图片, 4-右图片
        FeedbackBean bean = getItem(position);
        String id = bean.getId();
        String replyId = bean.getReplyId();
        String type = bean.getType();
        if (!TextUtils.isEmpty(id)) {
            if ("TEXT".equals(type)) {
                return RIGHT_TEXT;
            } else if ("IMAGE".equals(type)) {
                return RIGHT_PIC;
            }
        }
        // Only reached when id is empty or the type matched neither value. For example, empty id,
        // replyId "r1" and type "IMAGE" gives LEFT2_PIC.
        if (!TextUtils.isEmpty(replyId)) {
            if ("TEXT".equals(type)) {//回复的文字 在左
                return LEFT1_TEXT;
            } else if ("IMAGE".equals(type)) {//回复的图片 在左
                return LEFT2_PIC;
            }
            // A reply with any other type is shown as left text.
            return LEFT1_TEXT;
        }
        // No id match and no replyId: the row is treated as right-side text.
        return RIGHT_TEXT;
    }
}
