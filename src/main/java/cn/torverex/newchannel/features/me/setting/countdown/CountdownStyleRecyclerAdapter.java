/*
 * Lists the countdown background styles as drawable resource IDs and highlights the selected one.
 * selectedIndex starts at 0. setSelectedPosition redraws every item, which clears the old
 * highlight and draws the new one.
 */
package cn.torverex.newchannel.features.me.setting.countdown;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.utils.CommonUtils;

public class CountdownStyleRecyclerAdapter extends BaseRecyclerAdapter<Integer> {

    private int selectedIndex;

    public CountdownStyleRecyclerAdapter(Context context) {
        super(context);
        selectedIndex = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_countdown_style);
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int index) {
        ImageView styleView = holder.findView(R.id.iv_style);
        // The selected item gets a white background behind its thumbnail, and the rest get a
        // transparent one.
        if (selectedIndex == index) {
            styleView.setBackgroundResource(R.color.white);
        } else {
            styleView.setBackgroundResource(R.color.transparent);
        }
        holder.setImageResource2(R.id.iv_style, item);
        // The label uses index + 1, so numbering starts at one.
        holder.setText2(R.id.tv_style, "风格" + CommonUtils.toChineseNumber(index + 1));
    }

    public void setSelectedPosition(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }
}
