/*
 * Shows up to nine upload entries in a grid. An entry whose URL is empty is drawn as an add tile,
 * and any other entry is drawn as a preview with an optional delete badge. getItemViewType chooses
 * both the layout in onCreateViewHolder and the branch in convert, so all three must agree on
 * types 1 and 2. Taps go to listener objects built with this adapter and the bound position. The
 * static getters expose the listener fields, which stay null until their setters run.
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
import cn.torverex.newchannel.bean.UpFileBean;

import app.shared.core.adapter.CircleAddClickListener;
import app.shared.core.adapter.CircleImageClickListener;
import app.shared.core.adapter.CircleDeleteClickListener;
import cn.torverex.newchannel.utils.CommonUtils;

import java.util.List;

public class ImageCircleGridAdapter extends BaseRecyclerAdapter<UpFileBean> {

    /**
     * Stays null until setImageActionListener is called, and is read from outside through
     * getImageActionListener.
     */
    public OnImageActionListener imageActionListener;
    public OnAddClickListener addClickListener;
    /**
     * Read on every preview bind, so a change only reaches rows that are bound again afterwards.
     */
    public boolean showDeleteButton = false;

    public ImageCircleGridAdapter(Context context, List<UpFileBean> list) {
        super(context);
        setData(list);
    }

    public static OnAddClickListener getAddClickListener(ImageCircleGridAdapter adapter) {
        return adapter.addClickListener;
    }

    public static OnImageActionListener getImageActionListener(ImageCircleGridAdapter adapter) {
        return adapter.imageActionListener;
    }

    @Override
    public int getItemCount() {
        int count = getDataCount();
        // Caps the grid at nine cells. With 12 entries, only positions 0 to 8 are ever bound and
        // the rest are never shown.
        if (count <= 9) {
            return count;
        } else {
            return 9;
        }
    }

    /**
     * Type 1 is the add tile and type 2 is a preview. onCreateViewHolder and convert both
     * branch on these two values.
     */
    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty is true for both null and "", so an entry whose URL is null also
        // becomes the add tile.
        if (TextUtils.isEmpty(getItem(position).getUrl())) {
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
    public void convert(ViewHolder holder, UpFileBean item, int position) {
        if (getItemViewType(position) == 1) {
            LinearLayout rlAdd = holder.findView(R.id.ll_add_image);
            // The position is fixed at bind time, so the adapter must be notified after the list
            // changes for taps to report the current index.
            rlAdd.setOnClickListener(new CircleAddClickListener(this, position));
        } else {
            ImageView image = holder.findView(R.id.ppvImage);
            ImageView delete = holder.findView(R.id.ivDelete);

            // Visibility is set both ways because a recycled holder keeps whatever state the
            // previous row left on it.
            if(!showDeleteButton){
                delete.setVisibility(View.GONE);
            }else{
                delete.setVisibility(View.VISIBLE);
            }
            // Only URLs ending in "mp4" get the video flag. A URL that fails isValidUrl is loaded
            // as it is, without the snapshot query.
            if (item.getUrl().toLowerCase().toLowerCase().endsWith("mp4")) {
                if (CommonUtils.isValidUrl(item.getUrl())) {  // oss视频url后面拼这东西,视频截图功能
                    holder.loadImageUrlCached(R.id.ppvImage, item.getUrl()+"?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto");
                } else {
                    holder.loadImageUrlCached(R.id.ppvImage, item.getUrl());
                }
                holder.setVisibility(R.id.ivVideoFlag, View.VISIBLE);
            } else {
                // Hidden explicitly for the same recycling reason as the delete badge.
                holder.setVisibility(R.id.ivVideoFlag, View.GONE);
                holder.loadImageUrlCached(R.id.ppvImage, item.getUrl());
            }
            image.setOnClickListener(new CircleImageClickListener(this, position));
            delete.setOnClickListener(new CircleDeleteClickListener(this, position));
        }
    }

    /**
     * Takes effect only on the next bind, so rows already on screen must be re-bound to show the
     * change.
     */
    public void setShowDeleteButton(boolean showDeleteButton){
        this.showDeleteButton = showDeleteButton;
    }

    public void setImageActionListener(OnImageActionListener listener) {
        imageActionListener = listener;
    }

    public void setAddClickListener(OnAddClickListener listener) {
        addClickListener = listener;
    }

    public interface OnImageActionListener {

        void onImageClick(View v, int position);

        void onDeleteClick(View v, int position);
    }

    public interface OnAddClickListener {

        void onAddClick(View v, int position);
    }
}
