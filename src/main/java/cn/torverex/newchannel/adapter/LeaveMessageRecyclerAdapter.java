/*
 * Lists left messages and draws those of type "HANDOUT" as handout cards. A handout message
 * carries its details as a JSON string in getItem(), which bindMessage parses into an
 * InformationBean; the card takes its title from the message and its introduction, creator names
 * and time from the parsed object. Messages of any other type get view type 1, which uses the
 * empty_data_list layout and binds nothing, and an empty list shows one placeholder row of type 2.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.LeaveMessageBean;
import cn.torverex.newchannel.utils.JsonUtils;

/**
 * -留言消息列表适配
 */

public class LeaveMessageRecyclerAdapter extends BaseRecyclerAdapter<LeaveMessageBean> {
    private Context context;

    public LeaveMessageRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, LeaveMessageBean t, int position) {
        if (getItemViewType(position) == 2) {
            //数据为空
            return;
        }
        if (t == null) {
            return;
        }
        // Type 3 is the only type that gets data bound; type 1 rows stay as inflated.
        int type = getItemViewType(position);
        if (type == 3) {
            bindMessage(holder, t);
        }
    }

    //讲义
    private void bindMessage(ViewHolder holder, LeaveMessageBean t) {
        // The JSON is parsed again on every bind, since the bean keeps it only as a string.
        InformationBean item = JsonUtils.fromJson(t.getItem(), InformationBean.class);
        //操作页面数据
        holder.setText2(R.id.tv_file_name, t.getTitle());
        holder.setText2(R.id.tv_file_desc, item.getIntroduction());
        holder.setText2(R.id.tv_author, item.getCreateNames());
        holder.setText2(R.id.tv_create_time, item.getCreateTime());

    }


    @Override
    public int getItemCount() {
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) return 2;
        // getItem is reached only when the list is non-empty, so the position always points at a
        // real message.
        if ("HANDOUT".equals(getItem(position).getType())) {
            return 3;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else if (viewType == 3) {
            return new ViewHolder(parent, R.layout.item_information_list);
        }

        // Type 1 ends up here and reuses the placeholder layout.
        return new ViewHolder(parent, R.layout.empty_data_list);
    }

}
