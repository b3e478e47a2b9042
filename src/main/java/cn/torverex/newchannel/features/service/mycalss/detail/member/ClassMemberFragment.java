/*
 * Shows the member list of one class with pull-to-refresh; load-more is switched off. initData
 * reads the class bean from the arguments, and loadMembers asks the presenter for the members,
 * choosing the request type from the class's curriculum ids. The presenter calls showMembers on
 * success, which replaces the whole list, or only finishRefresh on failure. A refresh repeats the
 * same request.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ClassMemberRecyclerAdapter;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.bean.ClassPersonBean;
import cn.torverex.newchannel.bean.MyClassBean;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.List;

/**
 * 班级成员
 */
public class ClassMemberFragment extends BaseFragment<ClassMemberPresenter> implements ClassMemberView, OnRefreshListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Class read from the "class_info" argument; while it is null, loadMembers sends nothing.
     */
    private MyClassBean classInfo;
    private ClassMemberRecyclerAdapter adapter;

    /**
     * Creates the fragment with no arguments; without a bundle holding "class_info", nothing is
     * loaded.
     */
    public static ClassMemberFragment newInstance() {
        ClassMemberFragment fragment = new ClassMemberFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        recyclerView = findView(R.id.rv_class_member);
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ClassMemberRecyclerAdapter(getContext());
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Turned off because the members arrive in one request with no page number.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        classInfo = (MyClassBean) bundle.getSerializable("class_info");
        loadMembers();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, curriculum ids "x" send type "ONE",
     * while null or "" send "CLASS". The curriculum ids are passed in both cases.
     */
    private void loadMembers() {
        if (classInfo != null) {
            if (!TextUtils.isEmpty(classInfo.getCurriculumIds())) {
                ((ClassMemberPresenter) presenter).loadClassMembers(classInfo.getIds(), classInfo.getOrgIds(), classInfo.getCurriculumIds(), "ONE");
            } else {
                ((ClassMemberPresenter) presenter).loadClassMembers(classInfo.getIds(), classInfo.getOrgIds(), classInfo.getCurriculumIds(), "CLASS");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_member;
    }

    @Override
    protected ClassMemberPresenter createPresenter() {
        return new ClassMemberPresenter();
    }

    /**
     * Replaces all rows with the returned list and ends a running refresh.
     */
    public void showMembers(List<ClassPersonBean> list) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter.clearData();
        adapter.setData(list);
        finishRefresh();
    }

    /**
     * Also called by the presenter on failure, so the refresh indicator stops even when no rows
     * change.
     */
    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Repeats the same request, with the type chosen again from classInfo.
        loadMembers();
    }
}
