/*
 * Shows news items as list rows, with a single placeholder row when there is no data. getItemCount
 * reports one row for an empty list, getItemViewType marks it as type 2, and onCreateViewHolder
 * inflates the empty-data layout for it. Type 1 rows use the news layout and are filled by convert
 * with the title, a relative time and an optional rounded cover.
 */
package cn.torverex.newchannel.features.home.fargment.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.NewsBean;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;

public class HomeNewsRecyclerAdapter extends BaseRecyclerAdapter<NewsBean> {

    /**
     * Kept from the constructor so convert can pass it to ImageLoader for the cover images.
     */
    private Context context23;


    public HomeNewsRecyclerAdapter(Context context) {
        super(context);
        this.context23 = context;
    }

    @Override
    public void convert(BaseRecyclerAdapter<NewsBean>.ViewHolder holder, NewsBean bean, int position) {
        final int itemViewType = getItemViewType(position);
        // The placeholder row has nothing to bind, so it is left as inflated.
        if (itemViewType == 2){
        }else {
            ImageView picView = holder.findView(R.id.iv_pic);
            TextView titleView = holder.findView(R.id.tv_title);
            // The title is clamped to two lines and cut with an ellipsis at the end.
            titleView.setMaxLines(2);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setText(bean.getTitle());
            holder.setText2(R.id.tv_time, DateUtils.formatRelativeTimeWithMode(bean.getCreateTime(), 1));
            // Holders are recycled, so visibility is set in both branches. A row without a cover
            // hides the image, and the next row with one shows it again.
            if(TextUtils.isEmpty(bean.getCoverUrl())){
                picView.setVisibility(View.GONE);
            }else{
                picView.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundImageWithRadius(context23, picView,bean.getCoverUrl(),15);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 items gives 1 placeholder row and 5 items gives 5 rows.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0){
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets the empty-data layout.
        if (viewType == 1){
            return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.item_home_news_list);
        }
        return new BaseRecyclerAdapter.ViewHolder(parent, R.layout.empty_data_list);
    }
}
