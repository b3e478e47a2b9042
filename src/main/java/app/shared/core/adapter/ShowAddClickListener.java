package app.shared.core.adapter;

import android.view.View;

import cn.torverex.newchannel.adapter.ImageShowGridAdapter;
import cn.torverex.newchannel.utils.DebugLog;

/**
 * Click on a tile of ImageShowGridAdapter: passes the tile's view and the position it was bound at
 * to the adapter's addClickListener.
 */
public class ShowAddClickListener implements View.OnClickListener {

    private final ImageShowGridAdapter adapter;
    private final int position;

    public ShowAddClickListener(ImageShowGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageShowGridAdapter.OnAddClickListener listener = ImageShowGridAdapter.getAddClickListener(adapter);
        if (listener != null) {
            listener.onAddClick(v, position);
        } else {
            DebugLog.logError("please set OnAddClickListener!");
        }
    }
}
