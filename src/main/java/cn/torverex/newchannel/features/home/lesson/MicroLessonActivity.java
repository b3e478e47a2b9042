/*
 * Lists micro-lesson albums in a pull-to-refresh list that loads more pages at the bottom. One
 * page counter drives every request: refresh resets it to 1 and load-more increases it.
 * MicroLessonPresenter replies through showFirstPage for page 1, which replaces the data, and
 * through showMorePage otherwise, which appends it. The list stays hidden behind the loading
 * indicator until finishRefresh first runs. Tapping an album that holds lessons opens its detail
 * screen by id.
 */
package cn.torverex.newchannel.features.home.lesson;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

/**
 * 微课列表
 */
public class MicroLessonActivity extends BaseMvpActivity
        implements BaseRecyclerAdapter.OnItemClickListener, MicroLessonContract,
        OnRefreshLoadMoreListener {

    /**
     * Set by MicroLessonActivity_ViewBinding, which also binds mRvList.
     */
    @BindView(R.id.srl_refresh)
    SmartRefreshLayout srlRefresh;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private MicroLessonRecyclerAdapter recyclerAdapter;

    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_micro_lesson;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.micro_lesson);
        // Footer shown while the next page loads, and in its no-more-data state after an empty
        // page.
        srlRefresh.setRefreshFooter(new ClassicsFooter(activity));
        srlRefresh.setOnRefreshLoadMoreListener(this);
        mRvList.setVisibility(View.GONE);
        mRvList.setLayoutManager(new LinearLayoutManager(activity));
        recyclerAdapter = new MicroLessonRecyclerAdapter(this);
        recyclerAdapter.setOnItemClickListener(this);
        recyclerAdapter.setRefreshLayout(srlRefresh);
        mRvList.setAdapter(recyclerAdapter);
        showLoading();
    }

    @Override
    protected void initViews() {
        requestData();
    }

    private void requestData() {
        ((MicroLessonPresenter) presenter).loadLessons(page);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected MicroLessonPresenter newPresenter() {
        return new MicroLessonPresenter();
    }

    /**
     * Replaces the adapter data with page 1 and ends the refresh state.
     */
    public void showFirstPage(List<MicroLessonBean> data) {
        recyclerAdapter.setData(data);
        finishRefresh();
    }

    public void showMorePage(List<MicroLessonBean> data) {
        recyclerAdapter.addData(data);
        // An empty page ends paging. For example, page 3 with 0 items calls finishLoading(false)
        // and shows the no-more-data footer, while 20 items just close the footer.
        finishLoading(data.size() > 0);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        page++;
        requestData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        requestData();
    }

    public void finishRefresh() {
        hideLoading();
        if (mRvList.getVisibility() == View.GONE) mRvList.setVisibility(View.VISIBLE);
        // Ends the header only while the layout is in the Refreshing state; in any other state
        // only the loading indicator and list visibility change.
        if (srlRefresh == null || srlRefresh.getState() != RefreshState.Refreshing) return;
        srlRefresh.finishRefresh();
    }

    public void finishLoading(boolean hasMore) {
        // Likewise acts only in the Loading state, so calls made while no load-more is running
        // leave the footer untouched.
        if (srlRefresh == null || srlRefresh.getState() != RefreshState.Loading) return;
        if (hasMore) {
            srlRefresh.finishLoadMore();
        } else {
            srlRefresh.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        final int itemViewType = recyclerAdapter.getItemViewType(position);

        // 空数据占位项不可点击
        if (itemViewType == 2) return;

        MicroLessonBean item = recyclerAdapter.getItem(position);

        // Albums with a count of 0 show a toast instead of opening the detail screen.
        if (item.getCount() == 0) {
            showToastRes(R.string.micro_is_empty);
            return;
        }
        Intent intent = new Intent(this, MicroLessonDetailActivity.class);
        // Passes the album id under the extra key id.
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }
}
