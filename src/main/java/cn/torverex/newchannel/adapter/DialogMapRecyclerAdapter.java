/*
 * Binds a list of navigation-app package names to selectable rows in a dialog and reports which
 * one was tapped. convert maps each recognised package name to its label string. It also attaches
 * a click handler that passes the row's position and package name to the listener set through
 * setListener.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;

public class DialogMapRecyclerAdapter extends BaseRecyclerAdapter<String> {
    private OnMapSelectListener listener;
    private Context context;

    public DialogMapRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnMapSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final String packageName, final int position) {
        TextView mDialogMapSelectText = holder.findView(R.id.tv_dialog_map_select);
        // Only three package names have a label; any other string sets no text on the row.
        switch (packageName) {
            case "com.baidu.BaiduMap":
                holder.setTextFromRes(R.id.tv_dialog_map_select, R.string.use_baidu_map_navigation);
                break;
            case "com.autonavi.minimap":
                holder.setTextFromRes(R.id.tv_dialog_map_select, R.string.use_gaode_map_navigation);
                break;
            case "com.tencent.map":
                holder.setTextFromRes(R.id.tv_dialog_map_select, R.string.use_tencent_map_navigation);
                break;
        }

        // The listener is read when the click happens, not at bind time, so one set after binding
        // still works; with no listener the tap is ignored.
        mDialogMapSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMapSelected(position, packageName);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_dialog_map_selected);
    }

    public interface OnMapSelectListener {
        void onMapSelected(int position, String packageName);
    }
}
