/*
 * Lists ClassSelectedBean rows, with at most one row selected. The choice is kept as
 * selectedPosition, where -1 means no row is selected. When the data is empty, the count is
 * reported as 1 and that row uses view type 2, which is inflated from an empty-data layout and not
 * bound to any bean. Every call to setSelectedPosition refreshes the whole list, so exactly the
 * selected row shows a checked radio button and a blue stroke. getSelectedBean converts the index
 * back to a bean and guards against stale indices.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.utils.ResUtils;

import com.flyco.roundview.RoundRelativeLayout;

public class SelectedClassRecyclerAdapter extends BaseRecyclerAdapter<ClassSelectedBean> {

    /**
     * -1 means no selection; the activity sets it back to -1 on each refresh and each filter
     * confirmation.
     */
    private int selectedPosition = -1;

    public SelectedClassRecyclerAdapter(Context context) { super(context); }

    @Override
    public void convert(ViewHolder holder, ClassSelectedBean item, int position) {
        // The placeholder row has no bean fields to fill in.
        if (getItemViewType(position) == 2) {
            return;
        }
        RoundRelativeLayout rlRoot = holder.findView(R.id.rl_root);
        RadioButton rbSelected = holder.findView(R.id.rb_selected);
        holder.setText2(R.id.tv_class_no, item.getNumbers());
        holder.setText2(R.id.tv_start_time, item.getStartDate());
        holder.setText2(R.id.tv_end_time, item.getEndDate());
        holder.setText2(R.id.tv_campus, item.getCampusNames());
        // Both branches set the radio button and the stroke, so a reused holder does not keep the
        // previous row's highlight.
        if (selectedPosition == position) {
            rbSelected.setChecked(true);
            rlRoot.getDelegate().setStrokeColor(ResUtils.getColor(R.color.bg_blue));
        } else {
            rbSelected.setChecked(false);
            rlRoot.getDelegate().setStrokeColor(ResUtils.getColor(R.color.transparent));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, because the previously selected row also has to lose its highlight.
        notifyDataSetChanged();
    }

    public ClassSelectedBean getSelectedBean() {
        if (selectedPosition == -1) return null;
        // Guards against an index left over after the data shrank, for example a selection of 5
        // after the list was replaced by 3 items.
        if (getDataCount() <= selectedPosition) return null;
        return getData().get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the placeholder appears; for example, 0 items
        // give a count of 1, and 4 items give 4.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 only occurs when there is no data; getItemViewType returns 1 in every other case.
        if (viewType == 2) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        }
        return new ViewHolder(parent, R.layout.item_selected_class);
    }
}
