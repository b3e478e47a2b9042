/*
 * Shows a timeline of process log entries, with a connecting line under every entry but the last.
 * getItemViewType picks the layout per entry: entries without a create time use a layout with no
 * time field, others show their formatted time. The comment text is set for every entry.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.LogsBean;
import cn.torverex.newchannel.utils.DateUtils;

public class ProcessRecordAdapter extends BaseRecyclerAdapter<LogsBean> {
    
    public ProcessRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, LogsBean bean, int position) {
        // The line is hidden on the last entry and shown on others; both branches run because rows
        // are recycled.
        if (position == getDataCount()-1){
            holder.setVisibility(R.id.line_view,View.GONE);
        }else {
            holder.setVisibility(R.id.line_view,View.VISIBLE);
        }
        // Only entries of the timed layout have a time view to fill.
        if (getItemViewType(position) != TYPE_EMPTY){
            holder.setText2(R.id.tv_time, DateUtils.formatIsoDateTime(bean.getCreateTime()));
        }
        // Both layouts have a tv_info view, so the comment is set on every row.
        holder.setText2(R.id.tv_info,bean.getComment());
    }

    @Override
    public int getItemViewType(int position) {
        // No getItemCount override here, so an empty list shows no rows; each item must be
        // non-null since its create time is read.
        LogsBean logsBean = getItem(position);
        if (TextUtils.isEmpty(logsBean.getCreateTime())){
            return TYPE_EMPTY;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY){
            return new ViewHolder(parent, R.layout.item_process_record_no_time);
        }
        return new ViewHolder(parent, R.layout.item_process_record_list);
    }

    /**
     * Marks entries with no create time; the timed type is 1, so the two stay apart.
     */
    private static final int TYPE_EMPTY = 2;
}
