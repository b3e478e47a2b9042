/*
 * Shows one kind of favorite, the kind passed to newInstance, as a paged list with pull-to-refresh
 * and load-more. The fragment tracks the page, and FavoritesPresenter loads it and calls back
 * showData for page 1 or appendData otherwise; both update the adapter and close the pending
 * gesture. Tapping an expired favorite opens a dialog that can delete it, and the presenter then
 * reloads page 1. Tapping a live item opens the micro-lesson or news screen, depending on the
 * row's view type.
 */
package cn.torverex.newchannel.features.me.favorites.list;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.FavoritesBean;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.webview.news.NewsWebActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class FavoritesFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, FavoritesView, OnRefreshLoadMoreListener {
    @BindView(R.id.rv_list)
    public RecyclerView mRvList;
    @BindView(R.id.srl_refresh)
    public SmartRefreshLayout mSrlRefresh;

    /**
     * Built in initViews and given favoritesType, which fixes the view type of every row.
     */
    private FavoritesRecyclerAdapter adapter;
    private int page = 1;
    /**
     * Read from the "favorites_type" argument; it is sent with each load request and the presenter
     * uses it to tag the total event.
     */
    private String favoritesType;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static FavoritesFragment newInstance(String favoritesType) {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle args = new Bundle();
        // initViews reads the type back under this same key.
        args.putString("favorites_type", favoritesType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_list_layout;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        // Without arguments no view setup happens and adapter stays null, which is why showData
        // and appendData check it.
        if (args == null) return;
        mSrlRefresh = (SmartRefreshLayout) findView(R.id.srl_refresh);
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(getHostActivity()));
        favoritesType = args.getString("favorites_type");
        mRvList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new FavoritesRecyclerAdapter(getHostActivity());
        adapter.setType(favoritesType);
        adapter.setOnItemClickListener(this);
        adapter.setRefreshLayout(mSrlRefresh);
        mRvList.setAdapter(adapter);
        mSrlRefresh.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        requestData();
    }

    /**
     * Restarts from page 1; reload calls it, and the presenter calls it after a delete fails.
     */
    public void refresh() {
        page = 1;
        requestData();
    }

    private void requestData() {
        if (TextUtils.isEmpty("favorites_type")) return;
        ((FavoritesPresenter) presenter).loadFavorites(favoritesType, page);
    }

    protected FavoritesPresenter newPresenter() {
        return new FavoritesPresenter();
    }

    public void showData(List<FavoritesBean> data) {
        if (adapter != null) adapter.setData(data);
        finishRefresh();
    }

    public void appendData(List<FavoritesBean> data) {
        if (adapter != null) adapter.addData(data);
        // An empty page switches the footer to no-more-data, and further load-more gestures end
        // there.
        finishLoadMore(data.size() > 0);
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
        // Each finish method acts only in its matching layout state, so the presenter can call
        // both on failure and only the pending gesture is closed.
        if (mSrlRefresh != null && mSrlRefresh.getState() == RefreshState.Refreshing) {
            mSrlRefresh.finishRefresh();
        }
    }

    public void finishLoadMore(boolean keepFooter) {
        if (mSrlRefresh != null && mSrlRefresh.getState() == RefreshState.Loading) {
            if (keepFooter) {
                mSrlRefresh.finishLoadMore();
            } else {
                mSrlRefresh.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * The presenter calls this after a successful delete; it behaves the same as refresh.
     */
    public void reload() {
        refresh();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Rows of type 2 are the adapter's empty placeholder, which has no item behind it.
        if (ClickRateLimiter.isFastClick()) return;
        int type = adapter.getItemViewType(position);
        if (2 == type) {
            return;
        }
        FavoritesBean bean = adapter.getItem(position);
        FavoritesBean.ItemBean item = bean.getItem();
        // An expired item is not opened; instead a dialog is shown whose confirm button passes
        // this bean and the dialog to deleteFavorite.
        if (!item.isEnabled()) {
            ((BaseDefaultDialogFragment.Builder) new BaseDefaultDialogFragment.Builder(getHostActivity())
                    .setLayoutRes(R.layout.fragment_my_dialog_selected)
                    .setTitle(getString(R.string.expired))
                    .setNormalPadding()
                    .setDefineText(getString(R.string.cancel_favorites))
                    .setCancelText(getString(R.string.i_know)))
                    .setDefineClickListener(fragment -> deleteFavorite(bean, fragment))
                    .build()
                    .show();
            return;
        }

        //微课
        if (type == 3) {
            // Both detail screens receive the item's own id, not the favorite record's id, which
            // is used only for deletion.
            Intent intent = new Intent(getHostActivity(), MicroLessonDetailActivity.class);
            intent.putExtra("id", item.getItemId());
            startActivity(intent);
        }
        //新闻资讯
        else if (type == 4) {
            Intent intent = new Intent(getHostActivity(), NewsWebActivity.class);
            intent.putExtra("id", item.getItemId());
            startActivity(intent);
        }
    }

    /**
     * 删除失效的收藏
     */
    private void deleteFavorite(FavoritesBean bean, BaseDialogFragment fragment) {
        ((FavoritesPresenter) presenter).deleteFavorite(bean.getId());
        // The dialog closes as soon as the delete is sent, without waiting for the reply; the list
        // is reloaded when the reply comes.
        fragment.dismiss();
    }
}
