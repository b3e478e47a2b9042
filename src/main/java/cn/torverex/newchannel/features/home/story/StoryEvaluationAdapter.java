/*
 * Fills each row of the evaluation list with a season's name, its number in Chinese numerals and
 * its cover image, then styles the row's action button from the season's state. The checks run in
 * order. If question info is not filled, the button gets a grey 敬请期待 label. Otherwise, if
 * isHasFinishedSeason is false, it gets a locked grey 待解锁 button. Otherwise the user status picks
 * start, continue or retake, and the report label appears only for retake.
 */
package cn.torverex.newchannel.features.home.story;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.StoryEvaluationBean;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.ResUtils;

import com.flyco.roundview.RoundTextView;

public class StoryEvaluationAdapter extends BaseRecyclerAdapter<StoryEvaluationBean.SeasonListBean> {

    public StoryEvaluationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_story_evaluation_list);
    }

    @Override
    public void convert(BaseRecyclerAdapter<StoryEvaluationBean.SeasonListBean>.ViewHolder holder,
                         StoryEvaluationBean.SeasonListBean item, int position) {
        holder.setText2(R.id.tv_title, item.getSeasonName());
        // The subtitle is 第, then the season number converted by CommonUtils.toChineseNumber, then
        // 季.
        holder.setText2(R.id.tv_content, "第" + CommonUtils.toChineseNumber(item.getSeasonNum()) +
                "季");
        holder.loadImageUrlCached(R.id.iv_pic, item.getPageUrl());
        // Hidden first because rows are recycled. Only the last user-status branch shows it again.
        holder.setVisibility(R.id.tv_report, View.GONE);

        RoundTextView tv = holder.findView(R.id.tv_menu);
        // Each branch sets text colour, background and text, and the first two also set the icon.
        // The early returns keep the later branches from overwriting them.
        if (!item.isQuesInfoIsFill()) {
            // 题目信息尚未就绪
            tv.setTextColor(ResUtils.getColor(R.color.text_C8CACC));
            tv.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.transparent));
            tv.setCompoundDrawables(null, null, null, null);
            tv.setText("敬请期待");
            return;
        }

        if (!item.isHasFinishedSeason()) {
            // 未解锁
            tv.setTextColor(ResUtils.getColor(R.color.white));
            tv.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_D4D6D9));

            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.icon_lock, null);
            // setCompoundDrawables draws a drawable within the bounds it already has, so they are
            // set here to the icon's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(drawable, null, null, null);

            tv.setText("待解锁");
            return;
        }

        // 已解锁
        tv.setCompoundDrawables(null, null, null, null);

        // Status 0 gives 开始测试 and 1 gives 继续测试. Any other value, such as 2, gives 再次测试 in blue on
        // a light background and reveals the report label.
        if (item.getUserStatus() == 0) {
            // 未开始测试
            tv.setTextColor(ResUtils.getColor(R.color.white));
            tv.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_3183FF));

            tv.setText("开始测试");
        } else if (item.getUserStatus() == 1) {
            // 进行测试
            tv.setTextColor(ResUtils.getColor(R.color.white));
            tv.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_3183FF));

            tv.setText("继续测试");
        } else {
            // 测试结束
            tv.setTextColor(ResUtils.getColor(R.color.text_307BFE));
            tv.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_F2F7FF));

            tv.setText("再次测试");
            holder.setVisibility(R.id.tv_report, View.VISIBLE);
        }
    }
}
