/*
 * List adapter for the branch dialog that highlights one row. setSelectedPosition stores the index
 * and redraws every row, and convert colours the row at that index as selected and all other rows
 * as plain. The position starts at 0, so the first branch stays highlighted until another index is
 * set.
 */
package cn.torverex.newchannel.webview.invite;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.BranchActionBean;
import cn.torverex.newchannel.utils.ResUtils;

public class SelectedBranchRecyclerAdapter extends BaseRecyclerAdapter<BranchActionBean> {

    /**
     * Not range-checked; callers pass indexes from the same list they gave to setData.
     */
    private int selectedPosition = 0;

    public SelectedBranchRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row so the old highlight is cleared as well as the new one drawn.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void convert(ViewHolder vh, BranchActionBean item, int position) {
        TextView tvBranch = vh.findView(R.id.tv_branch);
        tvBranch.setText(item.getBranchName());

        if (position == selectedPosition) {
            tvBranch.setTextColor(ResUtils.getColor(R.color.text_black));
            tvBranch.setBackgroundColor(ResUtils.getColor(R.color.bg_list_select));
        } else {
            tvBranch.setTextColor(ResUtils.getColor(R.color.text_closing_event));
            tvBranch
                    .setBackgroundColor(ResUtils.getColor(R.color.white));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_select_branch_recycler);
    }
}
