package app.shared.core.adapter;

import android.view.View;

import cn.torverex.newchannel.adapter.ImageCircleGridAdapter;
import cn.torverex.newchannel.utils.DebugLog;

/**
 * Click on a tile of ImageCircleGridAdapter: passes the tile's view and the position it was bound at
 * to the adapter's addClickListener.
 */
public class CircleAddClickListener implements View.OnClickListener {

    private final ImageCircleGridAdapter adapter;
    private final int position;

    public CircleAddClickListener(ImageCircleGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageCircleGridAdapter.OnAddClickListener listener = ImageCircleGridAdapter.getAddClickListener(adapter);
        if (listener != null) {
            listener.onAddClick(v, position);
        } else {
            DebugLog.logError("please set OnAddClickListener!");
        }
    }
}
