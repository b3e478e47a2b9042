/*
 * Lists a lesson's lectures in the selection popup, one numbered row each, and marks the playing
 * row with an icon in place of its number.
 */
package cn.torverex.newchannel.features.home.lesson.detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;

public class SelectMicroAdapter extends BaseRecyclerAdapter<MicroLessonDetailBean.MicrolecturesBean> {

    /**
     * Position of the marked row; -1, the start value, marks no row.
     */
    private int selectedPosition = -1;

    public SelectMicroAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(viewGroup, R.layout.item_micro_episode_select);
    }

    /**
     * Row numbers count from 1, so position 0 shows "1"; the duration is multiplied by 1000 before
     * formatting, so 90 becomes 90000 milliseconds.
     */
    @Override
    public void convert(ViewHolder holder, MicroLessonDetailBean.MicrolecturesBean bean, int position) {
        TextView nameView = holder.findView(R.id.tv_lesson_name);
        holder.setText2(R.id.tv_lesson_name, bean.getTitle());
        holder.setText2(R.id.tv_lesson_position, "" + (position + 1));
        holder.setText2(R.id.tv_lesson_time, "片长: " + DateUtils.formatClockMillis(bean.getVideoDuration() * 1000));

        ImageView playingImage = holder.findView(R.id.iv_playing);
        // Every row sets both states, so a reused row never keeps the icon or the selected text of
        // the row it showed before.
        if (selectedPosition == position) {
            playingImage.setVisibility(View.VISIBLE);
            holder.setVisibility(R.id.tv_lesson_position, View.GONE);
            ImageLoader.loadImageRes(context, playingImage, R.drawable.icon_playing);
            nameView.setSelected(true);
        } else {
            playingImage.setVisibility(View.GONE);
            holder.setVisibility(R.id.tv_lesson_position, View.VISIBLE);
            nameView.setSelected(false);
        }
    }

    /**
     * Redraws the whole list, so the old and new rows both update in one call.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
