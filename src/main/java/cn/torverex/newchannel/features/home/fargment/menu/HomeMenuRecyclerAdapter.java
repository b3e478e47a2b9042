/*
 * Renders menu entries as icon and name cells, and shows a single placeholder row when there are
 * none. getItemCount reports one row for zero entries, and getItemViewType marks every position as
 * the empty type in that case. onCreateViewHolder then inflates the placeholder layout for it, and
 * convert skips binding it.
 */
package cn.torverex.newchannel.features.home.fargment.menu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ModuleMenuBean;
import cn.torverex.newchannel.utils.ImageLoader;

public class HomeMenuRecyclerAdapter extends BaseRecyclerAdapter<ModuleMenuBean> {

    /**
     * Only VIEW_TYPE_DATA selects the item layout in onCreateViewHolder; any other view type gets
     * the placeholder.
     */
    private final int VIEW_TYPE_DATA = 1;
    private final int VIEW_TYPE_EMPTY = 2;

    public HomeMenuRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(BaseRecyclerAdapter<ModuleMenuBean>.ViewHolder holder, ModuleMenuBean data, int position) {
        // The placeholder row has no entry behind it, so binding stops before data is touched.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY)
            return;
        ImageView image = holder.findView(R.id.iv_menu_icon);
        holder.setText2(R.id.tv_menu_name, data.getName());
        // The context used here is inherited from BaseRecyclerAdapter; this class keeps no context
        // field of its own.
        ImageLoader.loadRoundImageWithRadius(context, image, data.getImage(), 15);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATA)
            return new ViewHolder(parent, R.layout.item_home_menu_list);
        else
            return new ViewHolder(parent, R.layout.empty_home_data_list);
    }

    @Override
    public int getItemCount() {
        // For example, 0 entries give 1 row (the placeholder) and 5 entries give 5 rows.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the entry count, not on the position, so all data rows share
        // one type.
        if (getDataCount() == 0)
            return VIEW_TYPE_EMPTY;
        return VIEW_TYPE_DATA;
    }

}
