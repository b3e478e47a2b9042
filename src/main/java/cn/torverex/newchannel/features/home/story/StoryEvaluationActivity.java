/*
 * Shows a pull-to-refresh list of story seasons for after-class evaluation and opens the chosen
 * season's test page in a web view. The presenter's loadEvaluation is started from initViews, from
 * a pull-down and from a choice in the settings dialog. On success it hands the result to
 * showEvaluation, which stores it and feeds the season list to the adapter, and finishRefresh then
 * stops the spinner. Row clicks and the settings button both read the stored result, so clicks do
 * nothing until a result has arrived.
 */
package cn.torverex.newchannel.features.home.story;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.StoryEvaluationBean;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentStory;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class StoryEvaluationActivity extends BaseMvpActivity {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout mSrlRefresh;

    private StoryEvaluationAdapter adapter;
    /**
     * Latest result passed to showEvaluation; openSeason builds URLs from it and onRightClick
     * reads its words-set type. It stays null until a result arrives.
     */
    private StoryEvaluationBean evaluation;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply its own presenter.
        return newPresenter();
    }

    /**
     * Only starts the request. showEvaluation checks the adapter for null, so a result that
     * arrives before initData has built the adapter is stored but not listed.
     */
    @Override
    protected void initViews() {
        ((StoryEvaluationPresenter) presenter).loadEvaluation();
    }

    @Override
    protected void initData() {
        setTitleText("课后评测");
        ivRight.setImageResource(R.drawable.icon_setting_gray);
        ivRight.setVisibility(View.VISIBLE);

        // loadEvaluation takes no page argument, so only pull-down reloading is offered.
        mSrlRefresh.setEnableLoadMore(false);
        // 下拉时重新加载
        mSrlRefresh.setOnRefreshListener((OnRefreshListener) refreshLayout -> onRefresh(refreshLayout));

        adapter = new StoryEvaluationAdapter(getContext());
        mRvList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnItemClickListener((view, position) -> openSeason(view, position));
        mRvList.setAdapter(adapter);
    }

    /**
     * 刷新
     */
    private void onRefresh(final RefreshLayout refreshLayout) {
        // Reloads through initViews. The spinner on refreshLayout is stopped later by
        // finishRefresh, not here.
        initViews();
    }

    /** 点击 */
    private void openSeason(View view, int position) {
        // Clicks before the first result, or on an empty season list, are ignored.
        if (evaluation == null)
            return;
        String h5Url = evaluation.getH5Url();
        List<StoryEvaluationBean.SeasonListBean> seasonList = evaluation.getSeasonList();
        if (seasonList == null || seasonList.size() == 0)
            return;
        // The adapter position is used directly as the index into the stored season list.
        StoryEvaluationBean.SeasonListBean bean = seasonList.get(position);
        // For example, seasonId 3, userStatus 1, lastAnsweredQuesId 12 and token t give h5Url
        // followed by ?seasonId=3&userStatus=1&lastAnsweredQuesId=12&token=t.
        String url = h5Url + "?seasonId=" + bean.getSeasonId() + "&userStatus=" +
                bean.getUserStatus() + "&lastAnsweredQuesId=" + bean.getLastAnsweredQuesId() + "&" +
                "token=" + evaluation.getToken();

        WebActivity.launch(getContext(), url);
    }

    @Override
    protected void onRightClick(View v) {
        // Opens the story settings dialog with the current words-set type preselected, or 0 before
        // any result. Choosing an option reloads the evaluation.
        new DialogFragmentStory.Builder(this)
                .setSelectedType(evaluation == null ? 0 : evaluation.getWordsSetType())
                .setOnChooseListener(this::initViews)
                .build().show();
    }

    protected StoryEvaluationPresenter newPresenter() {
        return new StoryEvaluationPresenter();
    }

    /**
     * Called by the presenter on success. The result is stored even when it is null or has no
     * seasons, but in that case the adapter keeps its old rows.
     */
    public void showEvaluation(StoryEvaluationBean evaluation) {
        this.evaluation = evaluation;
        if (adapter == null || evaluation == null || evaluation.getSeasonList() == null
                || evaluation.getSeasonList().size() == 0)
            return;

        adapter.setData(evaluation.getSeasonList());
    }

    /** 结束刷新 */
    public void finishRefresh() {
        // Called from the presenter's onFinished callback to stop the pull-down spinner.
        mSrlRefresh.finishRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_evaluation;
    }
}
