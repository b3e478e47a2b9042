/*
 * Renders each DeviceDetectActivity.DeviceItem as one row of the item_device_info layout, writing
 * the item's title and value into that row's two text views.
 */
package cn.torverex.newchannel.features.me.deviceinfo;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;

public class DeviceInfoRecyclerAdapter extends BaseRecyclerAdapter<DeviceDetectActivity.DeviceItem> {


    public DeviceInfoRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, DeviceDetectActivity.DeviceItem item, int position) {
        holder.setText2(R.id.tv_title, item.getTitle());
        holder.setText2(R.id.tv_value, item.getValue());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout.
        return new ViewHolder(parent, R.layout.item_device_info);
    }
}
