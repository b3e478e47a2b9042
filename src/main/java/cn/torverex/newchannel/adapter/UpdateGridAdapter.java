/*
 * Shows a single upload tile. The constructor seeds the data with one empty string so the item
 * count is one, and convert ignores the item and binds a fixed icon and upload label.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateGridAdapter extends BaseRecyclerAdapter<String> {

    public UpdateGridAdapter(Context context) {
        super(context);
        // The seeded value is never read; only its presence gives the grid one cell.
        List<String> list = new ArrayList<>();
        list.add("");
        setData(list);
    }

    @Override
    public void convert(ViewHolder holder, String s, int i) {
        holder.setImageResource2(R.id.iv_icon, R.drawable.icon_upload_file);
        holder.setText2(R.id.tv_content, ResUtils.getString(R.string.upload_files));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_service_upload_image);
    }
}
