/*
 * Shows up to nine image URL strings in a grid, all with one layout. An empty string becomes an
 * add cell, and any other string becomes a loaded image with an optional delete badge. Both kinds
 * of cell wire the same image-click and delete-click listener objects. These are built with this
 * adapter and the bound position and can reach imageActionListener through the static getter.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;

import app.shared.core.adapter.DelivereImageClickListener;
import app.shared.core.adapter.DelivereDeleteClickListener;

import java.util.List;

public class ImageDelivereGridAdapter extends BaseRecyclerAdapter<String> {
    public boolean showDeleteButton;

    public ImageDelivereGridAdapter(Context context, List<String> list) {
        super(context);
        setData(list);
    }

    public static OnImageActionListener getImageActionListener(ImageDelivereGridAdapter adapter) {
        return adapter.imageActionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =new ViewHolder(parent, R.layout.item_picture);
        return viewHolder;
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
            ImageView image = holder.findView(R.id.ppvImage);
            ImageView delete = holder.findView(R.id.ivDelete);
            FrameLayout frameLayout = holder.findView(R.id.flContainer);
            // Empty or null strings get the add icon, a different background resource, no delete
            // badge and no long click. Each of these properties is set in both branches so that a
            // recycled holder does not carry over the previous row's state.
            if (!TextUtils.isEmpty(item)) {
                image.setLongClickable(true);
                if(showDeleteButton){
                    delete.setVisibility(View.VISIBLE);
                }else{
                    delete.setVisibility(View.GONE);
                }
                holder.loadImageUrlCached(R.id.ppvImage, item);
                frameLayout.setBackgroundResource(R.color.color645BA9);
            }else{
                image.setLongClickable(false);
                delete.setVisibility(View.GONE);
                // Uses a local drawable instead of a URL load, so the add cell never depends on
                // the network.
                holder.setImageResource2(R.id.ppvImage, R.mipmap.ic_add_delivere);
                frameLayout.setBackgroundResource(R.color.colorF2F2F7);
            }
            // Also wired on add cells, so a tap on the add icon goes through the same image-click
            // listener object as a tap on a photo.
            image.setOnClickListener(new DelivereImageClickListener(this,position));
            delete.setOnClickListener(new DelivereDeleteClickListener(this,position));
    }
    @Override
    public int getItemCount() {
        int count = getDataCount();
        // Same nine-cell cap as the other grids: positions past 8 are never bound.
        if (count <= 9) {
            return count;
        } else {
            return 9;
        }
    }

    /**
     * Stays null until setImageActionListener runs.
     */
    public OnImageActionListener imageActionListener;

    public void setImageActionListener(OnImageActionListener listener) {
        imageActionListener = listener;
    }


    public interface OnImageActionListener {

        void onImageClick(View v, int position);

        void onDeleteClick(View v, int position);
    }
}
