/*
 * Shows a list of messages, each as one row with a type icon, title, text, unread badge and
 * divider, or a single placeholder row when there is no data. getItemCount and getItemViewType
 * report that one placeholder item for an empty list, onCreateViewHolder inflates the empty layout
 * for it and the message layout for every other row, and convert fills message rows. convert keeps
 * the badge view of the row it binds in the dotView field, and markAsRead acts only once a bind
 * has set it. Taps on a row go to the listener given to setOnItemClickListener.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.widget.DotView;

public class MessageRecyclerAdapter extends BaseRecyclerAdapter<MessageBean> {
    private Context context;
    private OnItemClickListener clickListener;
    /**
     * Badge view of the row that convert bound last; it stays null until the first bind, and
     * markAsRead checks for that.
     */
    private DotView dotView;

    /**
     * Callback for a tapped message row, given the position captured when the row was bound and
     * that row's bean.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, MessageBean bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    /**
     * Clears the unread state of the bean at position (read true, count 0) and asks RecyclerView
     * to rebind that row, so convert then hides its badge; nothing happens before convert has
     * bound any row.
     */
    public void markAsRead(int position) {
        if (dotView != null) {
            MessageBean bean = getItem(position);
            bean.setRead(true);
            bean.setUnReadCount(0);
            notifyItemChanged(position);
        }
    }

    public MessageRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item, so the placeholder row is shown; otherwise there
        // is one row per bean.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    /**
     * Returns TYPE_EMPTY for the placeholder, TYPE_NOTIFY for the five recognised types and
     * TYPE_OTHER for the rest; onCreateViewHolder gives both message types the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return TYPE_EMPTY;
        }
        MessageBean bean = getItem(position);
        int type = 0;
        // A switch on a String throws NullPointerException when getType() returns null, so every
        // bean needs a type; any other type, including "INTERACTION", leaves type at 0 and ends as
        // TYPE_OTHER.
        switch (bean.getType()) {
            case "START_LESSON":
                type = TYPE_START_LESSON;
                break;
            case "CHECKIN":
                type = TYPE_CHECKIN;
                break;
            case "HOMEWORK":
                type = TYPE_HOMEWORK;
                break;
            case "SYSTEM":
                type = TYPE_SYSTEM;
                break;
            case "TEACHING":
                type = TYPE_TEACHING;
                break;
        }
        if (type == TYPE_START_LESSON
                || type == TYPE_CHECKIN
                || type == TYPE_SYSTEM
                || type == TYPE_HOMEWORK
                || type == TYPE_TEACHING) {
            return TYPE_NOTIFY;
        }
        return TYPE_OTHER;
    }

    @Override
    public void convert(ViewHolder holder, final MessageBean bean, final int position) {
        // The placeholder row has no message views to fill, so it is left as inflated.
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) {
            return;
        }
        if (bean != null) {
            RelativeLayout layout = holder.findView(R.id.rl_root);
            View line = holder.findView(R.id.view_line);
            // Stored in the field so markAsRead can tell that a row has been bound.
            dotView = holder.findView(R.id.tv_dot_view);
            // The badge shows the unread count and is hidden at zero.
            if (bean.getUnReadCount() == 0) {
                dotView.setVisibility(View.GONE);
            } else {
                dotView.setUnReadCount(bean.getUnReadCount());
                dotView.setVisibility(View.VISIBLE);
            }
            // Picks the icon by type; "INTERACTION" has its own icon here even though
            // getItemViewType counts it as TYPE_OTHER, and unknown types keep -1 and fall to the
            // default branch.
            int typeId = -1;
            switch (bean.getType()) {
                case "START_LESSON":
                    typeId = 0;
                    break;
                case "CHECKIN":
                    typeId = 1;
                    break;
                case "HOMEWORK":
                    typeId = 2;
                    break;
                case "SYSTEM":
                    typeId = 3;
                    break;
                case "TEACHING":
                    typeId = 4;
                    break;
                case "INTERACTION":
                    typeId = 5;
                    break;
            }
            switch (typeId) {
                case 0:
                    holder.setImageResource2(R.id.iv_icon, R.drawable.icon_course_notify);
                    break;
                case 1:
                    holder.setImageResource2(R.id.iv_icon, R.drawable.icon_check_in);
                    break;
                case 2:
                    holder.setImageResource2(R.id.iv_icon, R.drawable.icon_task_notify);
                    break;
                case 3:
                    holder.setImageResource2(R.id.iv_icon, R.drawable.icon_system_notify);
                    break;
                case 4:
                    holder.setImageResource2(R.id.iv_icon, R.drawable.icon_teaching_notify);
                    break;
                case 5:
                    holder.setImageResource2(R.id.iv_icon, R.drawable.icon_interactive_notify);
                    break;
                // For types without a fixed icon the badge follows the read flag instead, showing
                // 1 when unread and overriding the count set above; the icon is loaded from the
                // bean's image URL, or a generic icon is used when the URL is empty.
                default:
                    if (bean.getRead()) {
                        dotView.setVisibility(View.GONE);
                    } else {
                        dotView.setUnReadCount(1);
                        dotView.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(bean.getImageUrl())) {
                        holder.setImageResource2(R.id.iv_icon, R.drawable.icon_other_notify);
                    } else {
                        holder.loadImageUrl(R.id.iv_icon, bean.getImageUrl());
                    }
                    break;
            }
            holder.setText2(R.id.tv_title, bean.getTitle());
            holder.setText2(R.id.tv_content, bean.getText());
            // A new listener replaces the one left from the view's previous row on each bind, and
            // it captures this bind's position and bean.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position, bean);

                    }
                }
            });
            DebugLog.logError(bean.getType() + bean.isLastGroup());
            // The cast requires the divider's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
            // The last item of a group gets a 10dp gray band as a section gap, other rows a 0.5dp
            // line; both branches set height and colour because a recycled view keeps the previous
            // row's values.
            if (bean.isLastGroup()) {
                params.height = DensityUtils.dpToPx(context, 10);
                line.setBackgroundColor(ResUtils.getColor(R.color.bg_gray));
            } else {
                line.setBackgroundColor(ResUtils.getColor(R.color.colorLine));
                params.height = DensityUtils.dpToPx(context, 0.5f);
            }
            // Setting the params back makes the new height take effect.
            line.setLayoutParams(params);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the placeholder has its own layout; TYPE_NOTIFY and TYPE_OTHER rows share
        // item_home_message.
        if (viewType == TYPE_EMPTY) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_home_message);
        }
    }

    /**
     * Only getItemViewType reads the five values from TYPE_START_LESSON to TYPE_TEACHING; its
     * return values are TYPE_EMPTY, TYPE_NOTIFY and TYPE_OTHER.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_START_LESSON = 1;
    private static final int TYPE_CHECKIN = 2;
    private static final int TYPE_HOMEWORK = 3;
    private static final int TYPE_SYSTEM = 4;
    private static final int TYPE_TEACHING = 5;
    private static final int TYPE_NOTIFY = 1;
    private static final int TYPE_OTHER = 2;
}
