/*
 * Shows up to nine media URL strings in a grid. An empty string becomes an add tile, and any other
 * string becomes an image or video preview with an optional delete badge. getItemViewType drives
 * both the layout choice in onCreateViewHolder and the branch in convert. Taps are sent to
 * listener objects built with this adapter and the bound position, which can read the listener
 * fields through the static getters. addClickListener has no setter in this class and is assigned
 * through its public field.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;

import app.shared.core.adapter.ShowDeleteClickListener;
import app.shared.core.adapter.ShowAddClickListener;
import app.shared.core.adapter.ShowImageClickListener;
import cn.torverex.newchannel.utils.CommonUtils;

import java.util.List;

public class ImageShowGridAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Stays null until setImageActionListener is called.
     */
    public OnImageActionListener imageActionListener;
    /**
     * Only set by assigning the public field directly. It is read through getAddClickListener.
     */
    public OnAddClickListener addClickListener;
    public boolean showDeleteButton = false;

    public ImageShowGridAdapter(Context context, List<String> list) {
        super(context);
        setData(list);
    }

    public static OnAddClickListener getAddClickListener(ImageShowGridAdapter adapter) {
        return adapter.addClickListener;
    }

    public static OnImageActionListener getImageActionListener(ImageShowGridAdapter adapter) {
        return adapter.imageActionListener;
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // Example: 4 entries show 4 cells, while 15 entries show 9.
        return count <= 9 ? count : 9;
    }

    @Override
    public int getItemViewType(int position) {
        // A null string also counts as empty here, so it is drawn as the add tile.
        if (TextUtils.isEmpty(getItem(position))) {
            return 1;
        } else {
            return 2;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            viewHolder = new ViewHolder(parent, R.layout.activity_add_icon);
        } else {
            viewHolder = new ViewHolder(parent, R.layout.item_picture);
        }
        return viewHolder;
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        if (getItemViewType(position) == 1) {
            LinearLayout rlAdd = holder.findView(R.id.ll_add_image);
            // The index captured here is the bind-time position. After the list changes, the
            // adapter must be notified so taps report the new index.
            rlAdd.setOnClickListener(new ShowAddClickListener(this, position));
        } else {
            ImageView image = holder.findView(R.id.ppvImage);
            ImageView delete = holder.findView(R.id.ivDelete);

            // Set in both directions because recycled holders keep the previous row's visibility.
            if(!showDeleteButton){
                delete.setVisibility(View.GONE);
            }else{
                delete.setVisibility(View.VISIBLE);
            }
            // Matches on the "mp4" suffix after lowercasing, so ".MP4" also counts as a video.
            // Only valid URLs get the snapshot query appended.
            if (item.toLowerCase().toLowerCase().endsWith("mp4")) {
                if (CommonUtils.isValidUrl(item)) {  // oss视频url后面拼这东西,视频截图功能
                    holder.loadImageUrlCached(R.id.ppvImage, item+"?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto");
                } else {
                    holder.loadImageUrlCached(R.id.ppvImage, item);
                }
                holder.setVisibility(R.id.ivVideoFlag, View.VISIBLE);
            } else {
                // The flag is reset for still images so that a holder reused from a video row does
                // not keep it.
                holder.setVisibility(R.id.ivVideoFlag, View.GONE);
                holder.loadImageUrlCached(R.id.ppvImage, item);
            }
            // The image and delete taps each capture the same bind-time position.
            image.setOnClickListener(new ShowImageClickListener(this, position));
            delete.setOnClickListener(new ShowDeleteClickListener(this, position));
        }
    }

    public void setImageActionListener(OnImageActionListener listener) {
        imageActionListener = listener;
    }

    public interface OnImageActionListener {

        void onImageClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    public interface OnAddClickListener {

        void onAddClick(View v, int position);
    }
}
