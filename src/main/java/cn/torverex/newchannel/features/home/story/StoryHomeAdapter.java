/*
 * Binds home-page story season items. Each shows the season number in Chinese numerals, the cover
 * image and the episode count, and the margins depend on the item's position so the list has outer
 * edge spacing only.
 */
package cn.torverex.newchannel.features.home.story;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.HomeStoryBean;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.ResUtils;

public class StoryHomeAdapter extends BaseRecyclerAdapter<HomeStoryBean.Season> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_story_list);
    }

    @Override
    public void convert(BaseRecyclerAdapter<HomeStoryBean.Season>.ViewHolder holder,
                         HomeStoryBean.Season item, int position) {
        LinearLayout layout = holder.findView(R.id.item_content);
        holder.setText2(R.id.tv_story_name, "第" + CommonUtils.toChineseNumber(item.getSeasonNum()
        ) + "季");
        holder.setVisibility(R.id.tv_episodeNum, View.VISIBLE);
        holder.loadImageUrlCached(R.id.iv_story, item.getPageUrl());
        // For example, a video count of 12 shows 共12集.
        holder.setText2(R.id.tv_episodeNum, "共" + item.getVideoCount() + "集");
        // 设置左右边距
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
        // Only the first item gets a left margin and only the last a right margin, and the else
        // branch resets both because rows are recycled. With a single item, position 0 takes the
        // first branch, so that item gets no right margin.
        if (position == 0) {
            params.leftMargin = ResUtils.getDimensionPixelSize2(R.dimen.dp_15);
            params.rightMargin = 0;
        } else if (position == getItemCount() - 1) {
            params.leftMargin = 0;
            params.rightMargin = ResUtils.getDimensionPixelSize2(R.dimen.dp_15);
        } else {
            params.leftMargin = 0;
            params.rightMargin = 0;
        }
        layout.setLayoutParams(params);
    }

    /**
     * Protected, so instances come from this package or a subclass. The base adapter is given a
     * null context.
     */
    protected StoryHomeAdapter() {
        super(null);
    }
}
