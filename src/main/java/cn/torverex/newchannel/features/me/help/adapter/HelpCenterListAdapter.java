/*
 * Binds each help category row: its name, image, an expand tag and a nested list of its questions.
 * A category with more than two questions shows only the first two until item.expansion is set by
 * the activity's title tap, which rebinds the row. Tapping a question opens
 * HelpCenterDetailActivity with the category name as its title.
 */
package cn.torverex.newchannel.features.me.help.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.HelpCenterBean;
import cn.torverex.newchannel.features.me.help.HelpCenterDetailActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.ResUtils;

import java.util.ArrayList;

public class HelpCenterListAdapter extends BaseRecyclerAdapter<HelpCenterBean> {

    public HelpCenterListAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, HelpCenterBean item, int position) {
        holder.setText2(R.id.tv_title, item.getName());
        holder.loadImageUrl(R.id.iv_img, item.getImageUrl());
        // Each bind sets a new layout manager and a new child adapter, replacing whatever a
        // recycled holder had.
        RecyclerView rvList = holder.findView(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<HelpCenterBean.HelpCenterChildBean> questions = item.getQuestions();
        // Null questions count as an empty list, so the row shows no questions and no tag.
        if (questions == null) questions = new ArrayList<>();
        ImageView ivTag = holder.findView(R.id.iv_tag);
        // 可展开列表 控制展开和隐藏  不可展开时 隐藏此布局
        if (questions.size() > 2) {
            ivTag.setVisibility(View.VISIBLE);
            // When collapsed the tag shows the plain icon; when expanded it shows the bitmap that
            // ResUtils.decodeRotatedBitmap returns for the same drawable.
            if (!item.expansion) {
                ivTag.setImageResource(R.drawable.icon_expansion);
            } else {
                ivTag.setImageBitmap(ResUtils.decodeRotatedBitmap(R.drawable.icon_expansion));
            }
        } else {
            // INVISIBLE hides the tag but keeps its space in the layout.
            holder.setVisibility(R.id.iv_tag, View.INVISIBLE);
        }

        HelpCenterItemListAdapter itemListAdapter = new HelpCenterItemListAdapter(context);
        // The lambda captures this row's item and child adapter, so a tap resolves against this
        // row's data.
        itemListAdapter.setOnItemClickListener((view, position1) -> onChildClick(item, itemListAdapter, view, position1));
        rvList.setAdapter(itemListAdapter);

        // For example, five questions show rows 0 and 1 while collapsed and all five while
        // expanded. subList is a view of the bean's list, not a copy.
        if (questions.size() > 2 && !item.expansion) {
            itemListAdapter.setData(questions.subList(0, 2));
        } else {
            itemListAdapter.setData(questions);
        }


    }


    private void onChildClick(HelpCenterBean item, HelpCenterItemListAdapter itemListAdapter, View view, int position) {
        // A tap that ClickRateLimiter reports as fast is ignored.
        if (ClickRateLimiter.isFastClick()) return;
        // getItem reads the child adapter's data, so in a collapsed row the position always falls
        // within the first two questions.
        HelpCenterDetailActivity.start(context, item.getName(), itemListAdapter.getItem(position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_help_center_list);
    }


}
