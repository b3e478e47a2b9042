/*
 * Runs the service home screen: a pull-to-refresh list of teaching logs whose header view holds
 * the user row, today's lesson pager and the shortcut buttons. refreshAll is the one reload path,
 * called on first load, on a pull, on becoming visible, on a user update and on logout. It
 * re-reads the session user, then asks HomeServicePresenter for today's lessons, the teaching logs
 * and the unread flags, and the presenter calls back into showTodayCourses, showTeachingLogs and
 * the dot setters. Scan check-in goes from the scan button through CaptureActivity and
 * onActivityResult to the presenter's checkIn, whose result opens a check-in dialog.
 */
package cn.torverex.newchannel.features.home.fargment.service;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ServerTodayCoursePageAdapter;
import cn.torverex.newchannel.adapter.TeachingLogHomeRecyclerAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.CheckInResultBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.TeachingLogBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.service.check.CheckActivity;
import cn.torverex.newchannel.features.service.check.StudentCodeActivity;
import cn.torverex.newchannel.features.service.course.CourseActivity;
import cn.torverex.newchannel.features.service.information.InformationActivity;
import cn.torverex.newchannel.features.service.mycalss.MyClassActivity;
import cn.torverex.newchannel.features.service.shift.ShiftCourseActivity;
import cn.torverex.newchannel.features.service.task.TaskListActivity;
import cn.torverex.newchannel.features.service.teachinglog.TeachingLogActivity;
import cn.torverex.newchannel.features.service.teachinglog.feedbackdetail.TeachingFeedbackDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.fs.FsTeachingLogActivity;
import cn.torverex.newchannel.features.service.teachinglog.logdetail.TeachingLogDetailActivity;
import cn.torverex.newchannel.features.service.teachinglog.meeting.MeetingDetailActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.DotLinearLayout;
import cn.torverex.newchannel.widget.MyRefreshHeader;
import cn.torverex.newchannel.widget.dialog.DialogFragmentCheckIn;
import cn.torverex.newchannel.zxing.CaptureActivity;

import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment listens to every header control and list item, and to the refresh header's drag,
 * which scales the user row.
 */
@TypeMarker
public class HomeServiceFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, HomeServiceView, MyRefreshHeader.RefreshMovingListener{
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView teachingLogRecycler;
    private TextView emptyCourseText;
    private TextView todayDateText;
    private TextView classLeaveText;
    private TextView allCourseText;
    private TextView dataText;
    private TextView checkInText;
    private TextView taskText;
    private TextView myClassText;
    private TextView allClassText;

    private ImageView userAvatarImage;
    private ImageView qrCodeButton;
    private ImageView scanButton;
    private ImageView newTaskDot;
    private ImageView emptyCourseImage;
    private ImageView newInfoDot;

    private RelativeLayout taskLayout;
    private RelativeLayout dataLayout;
    private LinearLayout userLayout;
    private TextView userNameText;

    private ViewPager todayCoursePager;
    private ServerTodayCoursePageAdapter todayCourseAdapter;

    private DotLinearLayout pagerDots;
    /**
     * Backing list shared with todayCourseAdapter and filled in place, so the adapter sees every
     * change. The check-in shortcut also scans it for an open lesson.
     */
    private List<LessonBean> todayLessons;

    private TeachingLogHomeRecyclerAdapter teachingLogAdapter;
    /**
     * Raw logs as delivered by the presenter; displayLogs is the same list with date header rows
     * added, and only displayLogs goes to the adapter.
     */
    private List<TeachingLogBean> teachingLogs;
    private List<TeachingLogBean> displayLogs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_service;
    }

    /**
     * Fetched in initData and used for a 100 ms buzz on a scan result and on a failed check-in.
     */
    private Vibrator vibrator = null;

    /**
     * Snapshot of UserSession taken in updateUserInfo. The loaders and the QR button test its
     * student number, so updateUserInfo must run before them, as it does in refreshAll.
     */
    private UserBean currentUser;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static HomeServiceFragment newInstance() {
        return new HomeServiceFragment();
    }

    @Override
    protected void initViews() {
        userLayout = (LinearLayout) findView(R.id.ll_user);

        userAvatarImage = (ImageView) findView(R.id.iv_user_head);
        userNameText = (TextView) findView(R.id.tv_user_name);
        qrCodeButton = (ImageView) findView(R.id.iv_qr_code);
        scanButton = (ImageView) findView(R.id.iv_scan);


        teachingLogRecycler = (SwipeRecyclerView) findView(R.id.rv_teaching_log);
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh);
        // A pull reloads everything; each loader or presenter callback later ends the spinner
        // through finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAll();
            }
        });
        // The header is cast to MyRefreshHeader so its drag offsets reach onMoving; with no header
        // the scaling simply never runs.
        MyRefreshHeader header = (MyRefreshHeader) refreshLayout.getRefreshHeader();
        if (header != null) {
            header.setMovingListener(this);
        }

        // Inflated without a parent and added as the recycler's header, so the lesson pager and
        // shortcuts scroll with the logs and take adapter position 0, which onItemClick subtracts.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_service_home, null);

        todayDateText = headerView.findViewById(R.id.tv_today);
        todayDateText.setText(DateUtils.getCurrentMonthDay());

        allCourseText = headerView.findViewById(R.id.tv_all_course);
        emptyCourseText = headerView.findViewById(R.id.tv_empty_course);
        checkInText = headerView.findViewById(R.id.tv_check_in);
        classLeaveText = headerView.findViewById(R.id.tv_class_leave);
        taskText = headerView.findViewById(R.id.tv_task);
        dataText = headerView.findViewById(R.id.tv_data);
        myClassText = headerView.findViewById(R.id.tv_my_class);
        allClassText = headerView.findViewById(R.id.tv_all_class);
        todayCoursePager = headerView.findViewById(R.id.vp_today_course);
        emptyCourseImage = headerView.findViewById(R.id.iv_empty_course);
        newTaskDot = headerView.findViewById(R.id.iv_new_task);

        taskLayout = headerView.findViewById(R.id.rl_task);
        dataLayout = headerView.findViewById(R.id.rl_data);
        newInfoDot = headerView.findViewById(R.id.iv_new_information);
        // The list is created before the adapter so both hold the same instance.
        todayLessons = new ArrayList<>();
        todayCourseAdapter = new ServerTodayCoursePageAdapter(getContext(), todayLessons);
        todayCoursePager.setAdapter(todayCourseAdapter);
        pagerDots = headerView.findViewById(R.id.ll_dot);

        teachingLogRecycler.addHeaderView(headerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        teachingLogRecycler.setLayoutManager(layoutManager);
        teachingLogAdapter = new TeachingLogHomeRecyclerAdapter(getContext());
        teachingLogAdapter.setOnItemClickListener(this);
        teachingLogRecycler.setAdapter(teachingLogAdapter);

        // All shortcuts, the user row and the two top buttons route to the one onClick below.
        allCourseText.setOnClickListener(this);
        checkInText.setOnClickListener(this);
        classLeaveText.setOnClickListener(this);
        taskText.setOnClickListener(this);
        dataText.setOnClickListener(this);
        myClassText.setOnClickListener(this);
        allClassText.setOnClickListener(this);

        userLayout.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        vibrator = (Vibrator) getHostActivity().getSystemService(Service.VIBRATOR_SERVICE);
        // Start in the empty-course state until the first lessons arrive.
        setCourseViewsVisible(false);
        refreshAll();
    }

    /**
     * Factory used by createPresenter; the presenter casts in this class expect a
     * HomeServicePresenter.
     */
    protected HomeServicePresenter newPresenter() {
        return new HomeServicePresenter();
    }

    private void updateUserInfo() {
        currentUser = UserSession.getUser();
        if (currentUser != null) {
            // Feishu users get the class-leave, my-class, task and data entries as INVISIBLE,
            // which keeps their space; other users see them.
            int studentHintVisible = UserSession.isFeishuUser() ? View.INVISIBLE : View.VISIBLE;
            qrCodeButton.setVisibility(studentHintVisible);
            classLeaveText.setVisibility(studentHintVisible);
            myClassText.setVisibility(studentHintVisible);

            taskLayout.setVisibility(studentHintVisible);
            dataLayout.setVisibility(studentHintVisible);

            // Set again after the shared value, so for Feishu users the QR button ends up GONE
            // rather than INVISIBLE.
            qrCodeButton.setVisibility(UserSession.isFeishuUser() ? View.GONE : View.VISIBLE);
            scanButton.setVisibility(View.VISIBLE);

            userNameText.setText(currentUser.getDisplayName());
            ImageLoader.loadAvatar(getContext(), userAvatarImage, currentUser.getAvatarUrl());
        } else {
            // Signed out: both top buttons are hidden, a login prompt and the default avatar are
            // shown, and the course area shows its empty state.
            qrCodeButton.setVisibility(View.GONE);
            scanButton.setVisibility(View.GONE);

            userNameText.setText(R.string.please_login);
            ImageLoader.loadAvatarRes(getContext(), userAvatarImage, R.drawable.icon_user_logo);
            setCourseViewsVisible(false);
        }
    }


    public void refreshUnreadStatus() {
        // Does nothing while the fragment is not attached to an activity.
        if (!isAdded()) {
            return;
        }
        // Without a bound student number no request is made, both dots are hidden and a pending
        // pull is ended.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getStudentNumber())) {
            setTaskDotVisibility(View.GONE);
            setInfoDotVisibility(View.GONE);
            finishRefresh();
            return;
        }
        ((HomeServicePresenter) presenter).loadUnreadCounts();
    }

    public void setTaskDotVisibility(int visibility) {
        // The null check lets this run before initViews has bound the dot.
        if (newTaskDot != null) {
            newTaskDot.setVisibility(visibility);
        }
    }


    public void setInfoDotVisibility(int visibility) {
        if (newInfoDot != null) {
            newInfoDot.setVisibility(visibility);
        }
    }

    /**
     * 显示签到弹窗
     */
    private void showCheckInDialog(boolean isSuccess, String msg, String title) {
        // A null title becomes an empty string before it reaches the dialog builder.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // On success the message is replaced by the current time as month, day, hour and minute,
        // so msg only matters for a failure.
        if (isSuccess) {
            msg = DateUtils.formatMonthDayHourMinute(System.currentTimeMillis());
        }

        checkInDialog = new DialogFragmentCheckIn.Builder(getHostActivity())
                .setSuccess(isSuccess)
                .setTitle(title)
                .setMessage(msg)
                .build();
        checkInDialog.show();
    }

    /**
     * Kept so showCheckInFailure can tell whether a dialog is still on screen.
     */
    private DialogFragmentCheckIn checkInDialog;


    public void showCheckInSuccess(CheckInResultBean data) {
        // The dialog title is the schedule names from the check-in result.
        showCheckInDialog(true, "", data.getScheduleNames());
    }

    public void showCheckInFailure(String msg) {
        // A failure that arrives while a dialog is still showing is dropped, with no vibration and
        // no second dialog.
        if (checkInDialog != null && checkInDialog.isShowing()) {
            return;
        }
        vibrator.vibrate(100);
        showCheckInDialog(false, msg, "");

    }

    public void loadTodayCourses() {
        if (!isAdded()) {
            return;
        }
        // The date label is rewritten on every load, so it follows a change of day.
        todayDateText.setText(DateUtils.getCurrentMonthDay());

        // Same student-number guard as the other loaders: show the empty course state and end the
        // pull instead of calling the presenter.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getStudentNumber())) {
            setCourseViewsVisible(false);
            finishRefresh();
            return;
        }
        ((HomeServicePresenter) presenter).loadTodayLessons(currentUser.getStudentNumber());
    }

    private void loadTeachingLogs() {
        if (currentUser == null || TextUtils.isEmpty(currentUser.getStudentNumber())) {
            // Without a bound student number the list is emptied and the pull is ended.
            teachingLogAdapter.clearData();
            finishRefresh();
            return;
        }
        ((HomeServicePresenter) presenter).loadTeachingLogs();
    }

    public void showTodayCourses(List<LessonBean> lessons) {
        if (todayLessons == null) {
            todayLessons = new ArrayList<>();
        }
        // List.equals compares element by element with LessonBean.equals; an identical list
        // returns here and leaves the pager and dots as they are.
        if (todayLessons.equals(lessons)) {
            return;
        }
        todayLessons.clear();

        // An empty result clears the backing list and shows the empty-course state.
        if (lessons.size() == 0) {
            setCourseViewsVisible(false);
            finishRefresh();
            return;
        }

        setCourseViewsVisible(true);
        todayLessons.addAll(lessons);
        todayCourseAdapter.notifyDataSetChanged();
        // 设置Viewpager
        pagerDots.setUpWithViewPager(todayCoursePager);
        todayCoursePager.setCurrentItem(0, false);
        finishRefresh();
    }

    public void showTeachingLogs(List<TeachingLogBean> logs) {
        teachingLogs = logs;
        buildDisplayLogs();
        finishRefresh();
    }

    /**
     * Acts only while the layout is refreshing, so the loaders in refreshAll can each call it and
     * the later calls do nothing.
     */
    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 设置当前学生的课程相关布局visible
     *
     * @param visible 是否显示
     */
    public void setCourseViewsVisible(boolean visible) {
        // Shows either the pager and dots or the empty image and text, never both pairs.
        if (visible) {
            todayCoursePager.setVisibility(View.VISIBLE);
            pagerDots.setVisibility(View.VISIBLE);
            emptyCourseImage.setVisibility(View.GONE);
            emptyCourseText.setVisibility(View.GONE);
        } else {
            todayCoursePager.setVisibility(View.GONE);
            pagerDots.setVisibility(View.GONE);
            emptyCourseImage.setVisibility(View.VISIBLE);
            emptyCourseText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Order matters: base handling first, then the fast-click limiter, then the session check,
        // so a user who is not signed in opens login from every control.
        super.onClick(v);
        if (ClickRateLimiter.isFastClick()) {
            return;
        }
        if (!UserSession.hasUser()) {
            ActivityStackManager.getInstance().startLoginActivity(getActivity());
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_qr_code:
                // The student code needs a bound student number; otherwise a toast is shown and
                // nothing opens.
                if (currentUser == null || TextUtils.isEmpty(currentUser.getStudentNumber())) {
                    ToastUtils.showResId(R.string.please_goto_bind_student_number);
                    break;
                }
                intent = new Intent(getContext(), StudentCodeActivity.class);
                break;
            case R.id.iv_scan:
                // 权限请求框架
                XXPermissions xxPermissions = XXPermissions.with(getActivity());
                xxPermissions.permission(Manifest.permission.CAMERA).request(new com.hjq.permissions.OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissionList, boolean isAll) {
                        DebugLog.logDebug("isAll" + isAll);
                        if (isAll) {
                            Intent intent = new Intent(getHostActivity(), CaptureActivity.class);
                            intent.putExtra("scan_title", getString(R.string.service_scan_check_in));
                            HomeServiceFragment.this.startActivityForResult(intent, 0x65);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean isNever) {
                        // Any denial shows the no-permission dialog.
                        showNoPermissionDialog();
                    }
                });
                break;
            case R.id.tv_all_course:
                intent = new Intent(getContext(), CourseActivity.class);
                break;
            case R.id.tv_check_in:
                // Picks the first of today's lessons for which CommonUtils.isCheckInOpen is true
                // and passes it as "lesson_info"; with none found, CheckActivity opens with no
                // extra.
                LessonBean checkInLesson = null;
                if (todayLessons != null && todayLessons.size() > 0) {
                    for (LessonBean lesson : todayLessons) {
                        if (CommonUtils.isCheckInOpen(lesson)) {
                            checkInLesson = lesson;
                            break;
                        }
                    }
                }
                intent = new Intent(getContext(), CheckActivity.class);
                if (checkInLesson != null) {
                    intent.putExtra("lesson_info", checkInLesson);
                }
                break;
            case R.id.tv_class_leave:
                intent = new Intent(getContext(), ShiftCourseActivity.class);
                break;
            case R.id.tv_task:
                intent = new Intent(getContext(), TaskListActivity.class);
                // Opening the task list hides the new-task dot at once, until the next unread
                // check sets it again.
                setTaskDotVisibility(View.GONE);
                break;
            case R.id.tv_data:
                // Started directly, so intent stays null and the shared start at the end does not
                // run a second time.
                startActivity(new Intent(getContext(), InformationActivity.class));
                setInfoDotVisibility(View.GONE);
                break;
            case R.id.tv_my_class:
                // An unbound user is sent to the bind screen, and the return skips the shared
                // start.
                if (!UserSession.hasStudentNumber()) {
                    startActivity(new Intent(getContext(), BindStudentNumberActivity.class));
                    return;
                }
                intent = new Intent(getContext(), MyClassActivity.class);
                break;
            case R.id.tv_all_class:
                // Feishu users get the Fs log list; all others get the standard one.
                if (UserSession.isFeishuUser()) {
                    intent = new Intent(getContext(), FsTeachingLogActivity.class);
                } else {
                    intent = new Intent(getContext(), TeachingLogActivity.class);
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 显示无权限弹窗
    private void showNoPermissionDialog() {
        // The dialog is not cancelable, so only its button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
        builder.setCancelable(false);
        builder.setTitle("没有权限");
        builder.setMessage("没有相机或者存储权限，请在使用前授权。");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The offset is capped at the header height. With height 200 and offset 260 it becomes
        // 200, so the row stops growing once the pull passes the full header.
        int userLayoutOffsetV = offset;
        if (userLayoutOffsetV >= height) {
            userLayoutOffsetV = height;
        }
        scaleUserLayout(userLayoutOffsetV);

    }

    /**
     * 缩放个人信息布局
     */
    protected void scaleUserLayout(float offset) {
        // The pivot is the top-left corner, so the row grows to the right and downward.
        userLayout.setPivotX(0);
        userLayout.setPivotY(0);
        // Float division: offset 0 gives 1.0, offset 90 gives 1 + 0.5 * 0.2 = 1.1, and offset 180
        // gives 1.2.
        float scale = 1 + (offset / 180) * 0.2f;
        userLayout.setScaleX(scale);
        userLayout.setScaleY(scale);
    }


    public void resetUserData() {
        // The snapshot and lessons are cleared before refreshAll. updateUserInfo then re-reads the
        // session, so the screen shows the signed-out state only if the session has been cleared
        // too.
        currentUser = null;
        todayLessons.clear();
        refreshAll();
    }

    public void refreshAll() {
        updateUserInfo();
        loadTodayCourses();
        loadTeachingLogs();
        refreshUnreadStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page reloads each time it becomes visible, but only if a user was loaded before; the
        // first load comes from initData.
        if (isVisibleToUser) {
            if (currentUser != null) {
                refreshAll();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // 减去列表头部
        position = position - 1;
        // Rows of view types 2 and 3 take no action on click.
        if (2 == teachingLogAdapter.getItemViewType(position)) {
            return;
        }
        if (teachingLogAdapter.getItemViewType(position) == 3) {
            return;
        }
        TeachingLogBean dataBean = teachingLogAdapter.getItem(position);
        Intent intent = null;
        // The type string chooses the detail screen; any other type opens nothing.
        switch (dataBean.getType()) {
            case "LOG":
                intent = new Intent(getContext(), TeachingLogDetailActivity.class);
                break;
            case "FEEDBACK":
                intent = new Intent(getContext(), TeachingFeedbackDetailActivity.class);
                break;
            case "MEETING":
                intent = new Intent(getContext(), MeetingDetailActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            // Every detail screen receives the log's id under "id".
            intent.putExtra("id", dataBean.getId());
            startActivity(intent);
        }
    }

    private void buildDisplayLogs() {
        // The list is rebuilt from scratch on each call. Example: logs dated the 5th, 5th and 6th
        // give header(5th), log, log, header(6th), log. An empty list gives an empty display list.
        displayLogs = new ArrayList<>();
        for (int i = 0; i < teachingLogs.size(); i++) {
            // The first log is always preceded by a header for its own date.
            if (i == 0) {
                displayLogs.add(createDateHeader(teachingLogs.get(0).getUpdateTime()));
                displayLogs.add(teachingLogs.get(i));
                continue;
            }

            TeachingLogBean curLog = teachingLogs.get(i);
            TeachingLogBean preLog = teachingLogs.get(i - 1);
            // Only neighbouring logs are compared, by ISO date of updateTime, so a date that comes
            // back after a different one gets a second header.
            String curDate = DateUtils.formatIsoDate(curLog.getUpdateTime());
            String preDate = DateUtils.formatIsoDate(preLog.getUpdateTime());
            if (!curDate.equals(preDate)) {
                displayLogs.add(createDateHeader(curLog.getUpdateTime()));
            }
            displayLogs.add(curLog);
        }
        // The adapter check lets this run before initViews has built the adapter.
        if (teachingLogAdapter != null) {
            teachingLogAdapter.setData(displayLogs);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (resultCode == Activity.RESULT_OK && requestCode == 0x65) {
            vibrator.vibrate(100);

            if (data != null) {
                String resultString = data.getStringExtra("scan_result");
                DebugLog.logError("resultString:" + resultString);
                // The scanned text is split on "=".
                String[] indexArray = resultString.split("=");
                // Feishu users need at least two parts; part 1 is sent as the schedule id with an
                // empty student code.
                if (UserSession.isFeishuUser()) {
                    if (indexArray.length >= 2) {
                        String lessonScheduleId = indexArray[1];
                        ((HomeServicePresenter) presenter).checkIn(lessonScheduleId, "QRCODE", "");
                        return;
                    } else {
                        showToastRes(R.string.sms_code_error);
                        return;
                    }
                }

                // Other users need at least three parts and a part 1 of at least 5 characters. For
                // "p=42ABCDE=7", the schedule id is "42" (part 1 without its last 5 characters)
                // and the student code is "7".
                if (indexArray.length >= 3 && indexArray[1].length() >= 5) {
                    String lessonScheduleId = indexArray[1].substring(0, indexArray[1].length() - 5);
                    String studentCode = indexArray[2];
                    ((HomeServicePresenter) presenter).checkIn(lessonScheduleId, "QRCODE", studentCode);
                } else {
                    showToastRes(R.string.sms_code_error);
                }

            }
        }
    }

    /**
     * A list row that carries only a date and is flagged with setTitle(true), placed among real
     * logs by buildDisplayLogs.
     */
    private TeachingLogBean createDateHeader(String date) {
        TeachingLogBean headerLog = new TeachingLogBean();
        headerLog.setUpdateTime(date);
        headerLog.setTitle(true);
        return headerLog;
    }

    /**
     * Runs on the main thread because refreshAll touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(UpdateUserEvent event) {
        refreshAll();
    }

    /**
     * A logout clears the local user and lessons, then reloads the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        resetUserData();
    }
}
