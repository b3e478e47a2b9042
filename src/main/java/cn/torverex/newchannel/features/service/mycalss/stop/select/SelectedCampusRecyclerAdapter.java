/*
 * Adapter that lists CampusBean items by name and highlights one selected row. selectedPosition
 * starts at 0, so the first campus shows as selected before any choice. setSelectedPosition stores
 * a new index and redraws every row, and convert styles each row by comparing its position with
 * that index.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.CampusBean;
import cn.torverex.newchannel.utils.ResUtils;

public class SelectedCampusRecyclerAdapter extends BaseRecyclerAdapter<CampusBean> {
    private int selectedPosition = 0;

    public SelectedCampusRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void convert(BaseRecyclerAdapter<CampusBean>.ViewHolder holder, CampusBean data, int position) {
        TextView tv = holder.findView(R.id.tv_branch);
        tv.setText(data.getName());
        // The selected row gets black text on the list-select background. Every other row goes
        // back to the unselected text colour on white, which also resets recycled views.
        if (position == this.selectedPosition) {
            tv.setTextColor(ResUtils.getColor(R.color.text_black));
            tv.setBackgroundColor(ResUtils.getColor(R.color.bg_list_select));
            return;
        }
        tv.setTextColor(ResUtils.getColor(R.color.text_closing_event));
        tv.setBackgroundColor(ResUtils.getColor(R.color.white));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_select_branch_recycler);
    }
}
