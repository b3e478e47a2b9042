/*
 * Shows image thumbnails in a list and marks one selected row with a white background, leaving the
 * others transparent. The selection starts at position 0 and changes through setSelectedPosition,
 * which rebinds every row so both the old and the new row repaint.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ServiceImagesBean;
import cn.torverex.newchannel.utils.ImageLoader;

public class HomeImageRecyclerAdapter extends BaseRecyclerAdapter<ServiceImagesBean> {
    private int selectedPosition = 0;
    private Context context;

    public HomeImageRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, final ServiceImagesBean item, final int position) {
        LinearLayout iv_slt = holder.findView(R.id.ll_image_recycler);//选中标签
        ImageView mImageView = holder.findView(R.id.iv_image);

        // Both branches set the background because rows are reused.
        if (selectedPosition == position) {
            iv_slt.setBackgroundResource(R.color.white);
        } else {
            iv_slt.setBackgroundResource(R.color.transparent);
        }

        if (item != null) {
            // A fixed image-processing query is appended to ask for a resized copy; a null item
            // shows the default image instead.
            String imgUrl = item.getAndroidImageUrl() + "?x-oss-process=image/resize,m_fill,h_234,w_108";
            ImageLoader.loadImageWithPlaceholder(context, mImageView, imgUrl, R.drawable.image_load_show);
        } else {
            holder.setImageResource2(R.id.iv_image, R.drawable.image_default_show);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_home_image_layout);
    }

    /**
     * There is no range check; a position outside the list highlights no row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
