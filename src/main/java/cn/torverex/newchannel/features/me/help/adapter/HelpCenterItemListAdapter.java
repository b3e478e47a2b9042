/*
 * Binds one category's questions as rows of titles, with a divider under every row except the
 * last.
 */
package cn.torverex.newchannel.features.me.help.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.HelpCenterBean;

public class HelpCenterItemListAdapter extends BaseRecyclerAdapter<HelpCenterBean.HelpCenterChildBean> {

    public HelpCenterItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, HelpCenterBean.HelpCenterChildBean childBean, int position) {
        holder.setText2(R.id.tv_title,childBean.title);
        // With three rows, positions 0 and 1 show the divider and position 2 hides it; GONE also
        // removes the space the divider takes.
        if (position < getDataCount() - 1){
            holder.setVisibility(R.id.view_line,View.VISIBLE);
        }else {
            holder.setVisibility(R.id.view_line,View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_help_center_item_ist);
    }


}
