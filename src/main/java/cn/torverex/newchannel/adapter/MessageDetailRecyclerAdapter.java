/*
 * Shows a list of messages, each with a relative creation day, its text and a tap callback.
 * Messages whose link type is URL or APP may get a blue "check detail" suffix from setLinkText,
 * decided by the link type and, for APP links, by the "type" field of the JSON in getLinkTo().
 * Tapping a row passes the bound position and message to an OnMessageClickListener if one is set.
 * The last row gets a 14dp bottom margin, and an empty list shows one placeholder row.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MessageBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.SpanUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * -消息详情适配器
 */

public class MessageDetailRecyclerAdapter extends BaseRecyclerAdapter<MessageBean> {

    private OnMessageClickListener listener;
    private Context context;

    public MessageDetailRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    //设置条目点击监听
    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final MessageBean t, final int position) {
        if (getItemViewType(position) == 2) {
            //数据为空
            return;
        }
        //数据赋值
        RelativeLayout rlRoot = holder.findView(R.id.rl_root);
        TextView tvMain = holder.findView(R.id.tv_message);
        String createTime = t.getCreateTime();
        // The raw creation time is turned into a day relative to today by DateUtils before
        // display.
        holder.setText2(R.id.tv_create_time, DateUtils.formatRelativeDay(createTime));


        // Any other link type, including null, shows the text as it is.
        if ("URL".equals(t.getLinkType()) || "APP".equals(t.getLinkType())) {
            //带跳转的消息
            setLinkText(t, tvMain);
        } else {
            //无跳转
            tvMain.setText(t.getText());
        }

        //条目点击事件
        rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets clicks;
                // the position is the one captured when the row was bound.
                if (listener != null) {
                    //回调监听
                    listener.onMessageClick(position, t);
                }
            }
        });
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
        // Other rows are set to 0 explicitly so that a recycled former last row loses its 14dp
        // margin.
        if (position == getDataCount() - 1) {
            params.bottomMargin = DensityUtils.dp2px(context, 14);
        } else {
            params.bottomMargin = DensityUtils.dp2px(context, 0);
        }
        rlRoot.setLayoutParams(params);
    }

    /**
     * -设置部分字段颜色为蓝色
     *
     * @param t      消息类
     * @param tvMain 控件
     */
    private void setLinkText(MessageBean t, TextView tvMain) {
        // Only the JSONObject constructor can throw here; a malformed linkTo ends in the catch
        // below and falls back to plain text.
        try {
            if ("APP".equals(t.getLinkType())) {
                String linkTo = t.getLinkTo();
                if (TextUtils.isEmpty(linkTo)) {
                    tvMain.setText(t.getText());
                    return;
                }
                JSONObject json = new JSONObject(linkTo);
                String type = json.optString("type");
                // APP links to homework, homeworkHistory or class show plain text; any other type,
                // including a missing one for which optString returns "", gets the suffix.
                if (!"homework".equals(type) && !"homeworkHistory".equals(type) && !"class".equals(type)) {
                    String str = t.getText() + " " + context.getResources().getString(R.string.check_message_detail);
                    // The blue span covers the last six characters of the combined string: for a
                    // 30-character string it runs from index 24 up to, but not including, index
                    // 30.
                    tvMain.setText(SpanUtils.setColor(str, R.color.bg_blue, str.length() - 6, str.length()));
                } else {
                    tvMain.setText(t.getText());
                }
            } else if ("URL".equals(t.getLinkType())) {
                // URL links always get the suffix, with no JSON to parse.
                String str = t.getText() + " " + context.getResources().getString(R.string.check_message_detail);
                tvMain.setText(SpanUtils.setColor(str, R.color.bg_blue, str.length() - 6, str.length()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the message still shows its plain text.
            tvMain.setText(t.getText());
        }
    }

    /**
     * Implemented by the owner of the list to act on a tapped message; the adapter itself opens
     * nothing.
     */
    public interface OnMessageClickListener {
        /**
         * -条目点击监听
         * @param position 索引
         * @param t        参数
         */
        void onMessageClick(int position, MessageBean t);
    }

    @Override
    public int getItemCount() {
        // One row is reported for an empty list so the placeholder shows.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 gets the empty layout; type 1 gets the message row, whose rl_root is given the
        // bottom margin above.
        if (viewType == 2) {
            // 空布局：无数据用该布局
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_message_detail_list);
        }
    }

}
