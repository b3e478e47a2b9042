package app.shared.core.adapter;

import android.view.View;

import cn.torverex.newchannel.adapter.ImageDelivereGridAdapter;
import cn.torverex.newchannel.utils.DebugLog;

/**
 * Click on a tile of ImageDelivereGridAdapter: passes the tile's view and the position it was bound at
 * to the adapter's imageActionListener.
 */
public class DelivereImageClickListener implements View.OnClickListener {

    private final ImageDelivereGridAdapter adapter;
    private final int position;

    public DelivereImageClickListener(ImageDelivereGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImageDelivereGridAdapter.OnImageActionListener listener = ImageDelivereGridAdapter.getImageActionListener(adapter);
        if (listener != null) {
            listener.onImageClick(v, position);
        } else {
            DebugLog.logError("please set OnImageActionListener!");
        }
    }
}
