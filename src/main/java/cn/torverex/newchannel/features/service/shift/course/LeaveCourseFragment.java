/*
 * Lists the student's lessons in pages of 20 with pull-to-refresh and load-more, and offers leave
 * and reschedule actions for each lesson. A page counter drives paging: the presenter replaces the
 * list for page 1 and appends for any other page. Reschedule first asks the presenter for the
 * shift counts, then either shows a limit dialog or opens ShiftCourseApplyActivity. Leave opens
 * LeaveApplyActivity directly, and both start through the host activity with request code 102. A
 * RefreshShiftCourseEvent reloads everything from page 1.
 */
package cn.torverex.newchannel.features.service.shift.course;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.LeaveCourseRecyclerAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ShiftCountBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.RefreshShiftCourseEvent;
import cn.torverex.newchannel.features.service.leaveapply.LeaveApplyActivity;
import cn.torverex.newchannel.features.service.leaveapply.ShiftCourseApplyActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.UserSession;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's lesson-action listener and as the presenter's view; the presenter casts
 * its view to LeaveCourseFragment.
 */
@TypeMarker
public class LeaveCourseFragment extends BaseFragment implements LeaveCourseRecyclerAdapter.OnLessonActionListener, LeaveCourseView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LeaveCourseRecyclerAdapter adapter;
    /**
     * Last page requested. It is raised before each load-more and lowered again when that
     * load-more comes back empty or fails.
     */
    private int page = 1;
    /**
     * Set in initData; refresh and load-more read its student number, so they rely on initData
     * having run first.
     */
    private UserBean user;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static LeaveCourseFragment newInstance() {
        return new LeaveCourseFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leave_course;
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LeaveCourseRecyclerAdapter(getContext());
        adapter.setOnLessonActionListener(this);
        adapter.setRefreshLayout(refreshLayout);
        recyclerView.setAdapter(adapter);

        initRefreshListener();
    }

    private void initRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With nothing loaded yet, load-more ends without a request and page stays
                // unchanged.
                if (adapter.getDataCount() == 0) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // E.g. after page 1, load-more asks for page 2, which the presenter appends; if
                // page 2 is empty, finishLoadMore sets page back to 1.
                page++;
                loadLessons(user.getStudentNumber(), page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the presenter replace the list rather than append.
                page = 1;
                loadLessons(user.getStudentNumber(), page);
            }
        });
    }

    @Override
    public void initData() {
        // The user is read again on every call, including the reload triggered by onEvent.
        user = UserSession.getUser();
        // Reloads from page 1, so the presenter replaces the list instead of appending.
        page = 1;
        loadLessons(user.getStudentNumber(), page);
    }

    protected LeaveCoursePresenter newPresenter() {
        return new LeaveCoursePresenter();
    }

    /**
     * Finds the lesson by equals via indexOf and changes the copy held in the list; an
     * "orderOneToOne" lesson gets changeStatus 2, any other type gets leaveStatus 1; a lesson not
     * in the list is ignored.
     */
    public void updateLesson(LessonBean lesson) {
        List<LessonBean> courseList = adapter.getData();
        int pos = courseList.indexOf(lesson);
        if (pos < 0) return;
        LessonBean lessonInList = courseList.get(pos);
        String lessonType = lesson.getType();
        if ("orderOneToOne".equals(lessonType)) {
            lessonInList.setChangeStatus(2);
        } else {
            lessonInList.setLeaveStatus(1);
        }
        adapter.notifyItemChanged(pos);
    }

    /**
     * Page size is fixed at 20.
     */
    public void loadLessons(String studentNumber, int page) {
        ((LeaveCoursePresenter) presenter).loadLessons(studentNumber, page, 20);
    }

    public void showFirstPage(List<LessonBean> courseList) {
        adapter.setData(courseList);
        finishRefresh();
    }

    public void showNextPage(List<LessonBean> courseList) {
        adapter.addData(courseList);
        finishLoadMore(courseList);
    }

    private void finishRefresh() {
        // Makes the list visible again if it was set to GONE, then ends a running refresh only.
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Acts only during a load-more, so the page rollback below never happens after a refresh or
     * the first load.
     */
    private void finishLoadMore(List<LessonBean> courseList) {
        if (refreshLayout != null) {
            if (refreshLayout.getState() == RefreshState.Loading) {
                if (courseList.size() > 0) {
                    refreshLayout.finishLoadMore();
                } else {
                    // nothing new was loaded, so the same page is requested again next time
                    page--;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    @Override
    public void onChangeApply(LessonBean lesson) {
        // When ClickRateLimiter.isFastClickWithin(1000L) returns true, the tap is dropped so
        // repeated taps send no extra requests.
        if (ClickRateLimiter.isFastClickWithin(1000L)) {
            return;
        }
        ((LeaveCoursePresenter) presenter).loadShiftCount(lesson);
    }

    public void showShiftCheck(ShiftCountBean check, LessonBean lesson) {
        // A null check, passed when the count request fails, or an allowed count at or below the
        // used count shows the limit dialog; e.g. 3 allowed and 3 used shows the dialog, 3 allowed
        // and 2 used opens the apply screen.
        if (check == null || check.getAllChangeCourseTimes() <= check.getChangeCourseTimes()) {
            ((BaseDefaultDialogFragment.Builder) new BaseDefaultDialogFragment
                    .Builder(getHostActivity())
                    // 自定义布局
                    .setLayoutRes(R.layout.fragment_my_dialog_only_define)
                    // 自定义左边间距
                    .setStartPadding(50)
                    // 自定义右边间距
                    .setEndPadding(50)
                    // 自定义标题
                    .setTitle(getString(R.string.please_call_teacher_reached_the_upper_limit)))
                    .build()
                    .show();
        } else {
            // Started from the host activity, so the result for request code 102 goes to the
            // activity's onActivityResult, not to this fragment's.
            Intent intent = new Intent(getContext(), ShiftCourseApplyActivity.class);
            intent.putExtra("lesson_info", lesson);
            getActivity().startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onLeaveApply(LessonBean lesson) {
        if (ClickRateLimiter.isFastClickWithin(1000L)) {
            return;
        }
        // Opens the leave form with the lesson under "lesson_info", with the same tap limit and
        // request code as the reschedule path.
        Intent intent = new Intent(getContext(), LeaveApplyActivity.class);
        intent.putExtra("lesson_info", lesson);
        getActivity().startActivityForResult(intent, 102);
    }

    public void showLoadFailure() {
        finishRefresh();
        // The empty list also makes a failed load-more lower page, so the same page is requested
        // next time.
        finishLoadMore(new ArrayList<LessonBean>());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshShiftCourseEvent event) {
        initData();
    }
}
