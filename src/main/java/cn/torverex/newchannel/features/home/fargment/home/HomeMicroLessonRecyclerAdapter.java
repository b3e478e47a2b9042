/*
 * Binds each micro lesson into a row: its name, a trailing badge drawable when the lesson is
 * flagged as new, and a cover image with rounded corners loaded through ImageLoader. Rows are
 * inflated from item_home_micro_lesson_list, and the list data and holder handling come from
 * BaseRecyclerAdapter.
 */
package cn.torverex.newchannel.features.home.fargment.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.utils.ImageLoader;

/**
 * 首页-微课列表
 *
 */
public class HomeMicroLessonRecyclerAdapter extends BaseRecyclerAdapter<MicroLessonBean> {

    private Context context;

    public HomeMicroLessonRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(BaseRecyclerAdapter<MicroLessonBean>.ViewHolder holder, MicroLessonBean data, int position) {
        ImageView cover = holder.findView(R.id.iv_lesson);
        TextView name = holder.findView(R.id.tv_lesson_name);
        name.setText(data.getName());
        if (data.isHasNew()) {
            Drawable hotDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_new_lesson, null);
            // setCompoundDrawables draws a drawable only within its bounds, so without this the
            // badge would have zero size and not appear.
            hotDrawable.setBounds(0, 0, hotDrawable.getMinimumWidth(), hotDrawable.getMinimumHeight());
            name.setCompoundDrawables(null, null, hotDrawable, null);
        } else {
            // Rows are recycled, so the badge must be cleared explicitly or a reused row would
            // keep the badge of an earlier new lesson.
            name.setCompoundDrawables(null, null, null, null);
        }
        ImageLoader.loadRoundImageWithRadius(context, cover, data.getCoverUrl(), 11);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_home_micro_lesson_list);
    }
}
