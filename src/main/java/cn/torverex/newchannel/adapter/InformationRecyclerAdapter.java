/*
 * Binds a list of information records into a RecyclerView, filling each item_information_list row
 * with the record's title, introduction, creator names and creation time. When the data list is
 * empty, getItemCount reports one row and getItemViewType reports type 2, so onCreateViewHolder
 * inflates the empty_data_list placeholder and convert leaves it unbound.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.InformationBean;

/**
 * -资料列表适配
 */

public class InformationRecyclerAdapter extends BaseRecyclerAdapter<InformationBean> {
    private Context context;

    public InformationRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, InformationBean t, int position) {
        // Type 2 exists only for the single placeholder row shown while the list is empty, so
        // there is no bean behind that position.
        if (getItemViewType(position) == 2) {
            //数据为空
            return;
        }
        if (t == null) {
            return;
        }
        //页面赋值
        holder.setText2(R.id.tv_file_name, t.getTitle());
        holder.setText2(R.id.tv_file_desc, t.getIntroduction());
        holder.setText2(R.id.tv_author, t.getCreateNames());
        holder.setText2(R.id.tv_create_time, t.getCreateTime());

    }


    @Override
    public int getItemCount() {
        // Reporting one row instead of zero keeps the placeholder on screen: 0 records give 1 row,
        // 5 records give 5 rows.
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) return 2;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            // 空布局：无数据用该布局
            return new ViewHolder(parent, R.layout.empty_data_list);
        } else {
            return new ViewHolder(parent, R.layout.item_information_list);
        }

    }

}
