/*
 * Shows micro-lesson albums as rows with cover, name, introduction and lesson count, or a single
 * placeholder row when there is no data. getItemCount and getItemViewType both test the data
 * count, so an empty adapter still reports one item of type 2. onCreateViewHolder inflates that
 * item from the empty-data layout, and convert fills it with the optional headerText.
 */
package cn.torverex.newchannel.features.home.lesson;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.utils.ImageLoader;

import java.util.Locale;

public class MicroLessonRecyclerAdapter extends BaseRecyclerAdapter<MicroLessonBean> {

    private Context context;
    /**
     * Optional text for the empty placeholder; when null or empty, the layout's own text is kept.
     */
    private String headerText;

    public MicroLessonRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (2 == viewType) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        }
        return new ViewHolder(parent, R.layout.item_micro_lesson_list);
    }

    @Override
    public void convert(ViewHolder holder, MicroLessonBean data, int position) {
        if (getItemViewType(position) == 2) {
            if (!TextUtils.isEmpty(headerText)) holder.setText2(R.id.tv_empty, headerText);
            return;
        }

        ImageView imageView = holder.findView(R.id.iv_lesson);

        holder.setText2(R.id.tv_lesson_name, data.getName());
        holder.setText2(R.id.tv_lesson_content, data.getIntroduction());
        // The count is put into the micro_lesson_count format string using the device's default
        // locale.
        holder.setText2(R.id.tv_count, String.format(Locale.getDefault(), context.getResources()
                .getString(R.string.micro_lesson_count), data.getCount()));
        ImageLoader.loadRoundImageWithRadius(context, imageView, data.getCoverUrl(), 11);
    }

    @Override
    public int getItemCount() {
        // Example: 0 data items report 1, so the placeholder is laid out, while 5 items report 5.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    // 无数据时显示一个空数据占位项（类型 2），否则为普通项（类型 1）
    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return 2;
        }
        return 1;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }
}
