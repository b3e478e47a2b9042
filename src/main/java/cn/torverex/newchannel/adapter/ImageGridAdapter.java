/*
 * Shows up to nine image or video items in a grid where entries without a URL act as upload
 * buttons. getItemViewType splits rows into upload (1) and media (2), and onCreateViewHolder picks
 * a layout for each, the upload one depending on alternateLayout. convert wires the taps: upload
 * and delete go to the listener, and media opens a preview or player through ActivityStackManager.
 * While editable, media rows show a delete button with shifted margins, and mp4 items show a play
 * flag over a snapshot thumbnail.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseRecyclerAdapter<ImageBean> {
    private ImageGridAdapter.OnImageActionListener listener;
    private boolean editable;
    private boolean alternateLayout;

    public ImageGridAdapter(Context context, List<ImageBean> list) {
        super(context);
        setData(list);
    }

    /**
     * Only affects rows bound after the call; the adapter does not refresh itself.
     */
    public void setEditable(boolean isEdited) {
        editable = isEdited;
    }

    /**
     * 最多显示 9 张图片
     *
     * @return 图片列表项数
     */
    @Override
    public int getItemCount() {
        // For example, 12 items give 9 rows and 5 items give 5.
        return Math.min(getDataCount(), 9);
    }

    public void setListener(ImageGridAdapter.OnImageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final ViewHolder holder, final ImageBean item, final int position) {
        if (getItemViewType(position) == 1) {
            // The tap reports the bound position; with no listener set it only logs an error.
            holder.findView(R.id.ll_upload_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    } else {
                        DebugLog.logError("please set OnItemClickListener!");
                    }
                }
            });
        } else {
            final ImageView imageView = holder.findView(R.id.iv_image);
            ImageView delete = holder.findView(R.id.iv_delete);
            RelativeLayout rl_image = holder.findView(R.id.rl_image);
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                imageView.setLongClickable(true);
                // Editable rows show the delete button and offset the image 9dp from the top and
                // right; otherwise the margins go back to 0. Both branches write the margins
                // because holders are reused.
                if (editable) {
                    delete.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_image.getLayoutParams();
                    layoutParams.topMargin = DensityUtils.dpToPx(context, 9.0F);
                    layoutParams.rightMargin = DensityUtils.dpToPx(context, 9.0F);
                    rl_image.setLayoutParams(layoutParams);
                } else {
                    delete.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_image.getLayoutParams();
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    rl_image.setLayoutParams(layoutParams);
                }

                // Items whose lowercased URL ends in mp4 count as video. A valid URL gets a
                // snapshot query appended so the loader fetches a still frame, and the play flag
                // is shown.
                if (url.toLowerCase().endsWith("mp4")) {
                    if (CommonUtils.isValidUrl(url)) {
                        url += "?x-oss-process=video/snapshot,t_500,f_jpg,w_0,h_0,m_fast,ar_auto";
                    }
                    holder.setVisibility(R.id.iv_play_flag, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.iv_play_flag, View.GONE);
                }

                holder.loadImageUrlCached(R.id.iv_image, url);
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list passed on holds the URLs of all data items, not just the nine
                    // shown, so the preview or player can move between every entry; the tapped
                    // position is passed only for images.
                    String url = item.getUrl().toLowerCase();
                    ArrayList<String> urls = new ArrayList<>();
                    List<ImageBean> beans = getData();
                    for (ImageBean imageBean : beans) {
                        urls.add(imageBean.getUrl());
                    }

                    if (url.endsWith("mp4")) {
                        playVideo(urls);
                    } else {
                        showImagePreview(imageView, urls, position);
                    }
                }
            });

            // Delete taps report the bound position to the listener, logging an error when none is
            // set.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, position);
                    } else {
                        DebugLog.logError("please set OnItemClickListener!");
                    }
                }
            });
        }
    }

    /**
     * Read in onCreateViewHolder, so it must be set before upload rows are created to take effect.
     */
    public void setAlternateLayout(boolean alternate) {
        alternateLayout = alternate;
    }

    @Override
    public int getItemViewType(int position) {
        // 没有地址的项显示为上传按钮
        if (TextUtils.isEmpty(getItem(position).getUrl())) {
            return 1;
        }

        return 2;
    }

    /**
     * 查看图片
     */
    private void showImagePreview(View anchor, ArrayList<String> mDataTotal, int position) {
        // Without a context nothing opens.
        if (context != null) {
            ActivityStackManager.getInstance()
                    .startDragDialog(context, anchor, mDataTotal, position);
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(ArrayList<String> list) {
        if (context != null) {
            ActivityStackManager.getInstance().startVideoPlay(context, list);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Upload rows use one of two layouts chosen by alternateLayout; every media row uses the
        // same commit-task layout.
        if (viewType == 1) {
            if (alternateLayout)
                return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_upload_image);
            else
                return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_service_upload_image);
        } else {
            return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_service_commit_task);
        }
    }

    public interface OnImageActionListener {

        void onItemClick(View view, int position);

        void onDeleteClick(View view, int position);
    }
}
