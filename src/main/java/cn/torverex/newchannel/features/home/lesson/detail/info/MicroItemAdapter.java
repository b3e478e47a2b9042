/*
 * Draws the horizontal strip of episodes for one lesson, showing each episode's title and
 * duration. Only the row whose index matches selectedPosition is highlighted. The owning fragment
 * calls setSelectedPosition whenever the chosen episode changes. That call rebinds every row, so
 * the old highlight clears and the new one appears in one pass.
 */
package cn.torverex.newchannel.features.home.lesson.detail.info;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DensityUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.ResUtils;

import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundViewDelegate;

public class MicroItemAdapter extends BaseRecyclerAdapter<MicroLessonDetailBean.MicrolecturesBean> {
    /**
     * Starts at -1, which matches no row, so nothing is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;

    public MicroItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_micro_episode_list);
    }

    @Override
    public void convert(BaseRecyclerAdapter<MicroLessonDetailBean.MicrolecturesBean>.ViewHolder holder,
                           MicroLessonDetailBean.MicrolecturesBean data,
                           final int position) {
        RoundRelativeLayout rl_root = holder.findView(R.id.rl_root);
        RoundViewDelegate delegate = rl_root.getDelegate();

        // 微课名称&时长
        holder.setText2(R.id.tv_lesson_name, data.getTitle());
        // The duration is multiplied by 1000 before formatting; for example, 125 becomes 125000.
        holder.setText2(R.id.tv_lesson_time, DateUtils.formatClockMillis(data.getVideoDuration() * 1000));
        ImageView ivPlaying = holder.findView(R.id.iv_playing);

        // 选中高亮
        if (selectedPosition == position) {
            ivPlaying.setVisibility(View.VISIBLE);
            delegate.setStrokeColor(ResUtils.getColor(R.color.text_blue));
            holder.setTextColor2(R.id.tv_lesson_name, ResUtils.getColor(R.color.text_blue));
            holder.setTextColor2(R.id.tv_lesson_time, ResUtils.getColor(R.color.text_blue));
            ImageLoader.loadImageRes(context, ivPlaying, R.drawable.icon_playing);
        } else {
            delegate.setStrokeColor(ResUtils.getColor(R.color.bg_micro));
            holder.setTextColor2(R.id.tv_lesson_name, ResUtils.getColor(R.color.text_closing_event));
            holder.setTextColor2(R.id.tv_lesson_time, ResUtils.getColor(R.color.text_closing_event));
            ivPlaying.setVisibility(View.GONE);
        }

        // 间距
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rl_root.getLayoutParams();
        // Only the first episode gets no start margin; each later one gets 15dp, so the gaps fall
        // only between items.
        if (position == 0) {
            lp.setMarginStart(DensityUtils.dp2px(context, 0.0F));
        } else {
            lp.setMarginStart(DensityUtils.dp2px(context, 15.0F));
        }
        // The mutated params are set back so the new margin is applied to the view.
        rl_root.setLayoutParams(lp);
    }

    // 选中下标项
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding every row also clears the previously highlighted one; passing -1 leaves no row
        // highlighted.
        notifyDataSetChanged();
    }
}
