package app.shared.core.adapter;

import android.view.View;

import cn.torverex.newchannel.adapter.ImageCircleGridAdapter;
import cn.torverex.newchannel.utils.DebugLog;

/**
 * Click on a tile of ImageCircleGridAdapter: passes the tile's view and the position it was bound at
 * to the adapter's imageActionListener.
 */
public class CircleDeleteClickListener implements View.OnClickListener {

    private final ImageCircleGridAdapter adapter;
    private final int position;

    public CircleDeleteClickListener(ImageCircleGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageCircleGridAdapter.OnImageActionListener listener = ImageCircleGridAdapter.getImageActionListener(adapter);
        if (listener != null) {
            listener.onDeleteClick(v, position);
        } else {
            DebugLog.logError("please set OnImageActionListener!");
        }
    }
}
