/*
 * Renders favorites of one kind in a RecyclerView. The kind set through setType decides every
 * row's view type: "NEWS" gives 4 (news layout), "MICRO_LECTURE" gives 3 (micro-lesson layout),
 * and anything else gives 2, the empty-data layout. An empty list still shows one row of type 2,
 * and convert fills in nothing for that type.
 */
package cn.torverex.newchannel.features.me.favorites.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.FavoritesBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;

import java.util.Locale;

/**
 * @description 收藏列表适配器
 */

public class FavoritesRecyclerAdapter extends BaseRecyclerAdapter<FavoritesBean> {

    /**
     * Kept for image loading and string resources during binding.
     */
    private Context context;
    private String type;

    public FavoritesRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, FavoritesBean data, int position) {
        // Placeholder rows have no bean behind them, so binding stops before any data is read.
        if (getItemViewType(position) == 2) return;
        if (data == null) return;

        FavoritesBean.ItemBean item = data.getItem();

        //新闻资讯
        if (getItemViewType(position) == 4) {
            ImageView ivPic = holder.findView(R.id.iv_pic);
            holder.setText2(R.id.tv_title, item.getTitle());
            holder.setText2(R.id.tv_time, DateUtils.formatRelativeTime(item.getCreateTime()));
            // News rows hide the picture when there is no image URL, so the title takes the space;
            // micro-lesson rows always load theirs.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                ivPic.setVisibility(View.GONE);
            } else {
                ivPic.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundImageWithRadius(context, ivPic, item.getImageUrl(), 15);
            }
        }
        //微课
        else if (getItemViewType(position) == 3) {
            ImageView ivPic = holder.findView(R.id.iv_lesson);
            holder.setText2(R.id.tv_lesson_name, item.getTitle());
            holder.setText2(R.id.tv_lesson_content, item.getIntroduction());
            // The item's lesson count is formatted into the micro_lesson_count string using the
            // default locale.
            holder.setText2(R.id.tv_count, String.format(Locale.getDefault(), context.getResources().getString(R.string.micro_lesson_count), item.getMicrolectureCount()));
            ImageLoader.loadRoundImageWithRadius(context, ivPic, item.getImageUrl(), 11);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 0 items gives a count of 1, one placeholder row; 5 items give a count of 5.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, so an empty list shows the placeholder even when the type is known.
        if (getDataCount() == 0) return 2;
        //新闻资讯
        if ("NEWS".equals(type)) {
            return 4;
        } else if ("MICRO_LECTURE".equals(type)) {
            return 3;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder viewHolder;
        //资讯
        if (type == 4) {
            viewHolder = new ViewHolder(parent, R.layout.item_home_news_list);
        }
        //微课
        else if (type == 3) {
            viewHolder = new ViewHolder(parent, R.layout.item_micro_lesson_list);
        } else {
            // Type 2, and any other value, falls back to the empty-data layout.
            viewHolder = new ViewHolder(parent, R.layout.empty_data_list);
        }
        return viewHolder;
    }
}
