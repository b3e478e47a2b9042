/*
 * Shows one leave application. initViews reads the application id from the launching intent and
 * asks LeaveDetailPresenter to load it. The presenter returns the result to showLeaveDetail.
 * initData builds a header that holds the application and lesson fields and puts it above the
 * SwipeRecyclerView, whose rows are the application's log entries drawn by ProcessRecordAdapter.
 * showLeaveDetail writes to the header views that initData looks up, so those views must be bound
 * before a result arrives.
 */
package cn.torverex.newchannel.features.service.shift;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ProcessRecordAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.LeaveDetailBean;
import cn.torverex.newchannel.bean.LogsBean;
import cn.torverex.newchannel.features.service.course.CourseActivity;
import cn.torverex.newchannel.utils.DateUtils;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LeaveApplyDetailActivity extends BaseMvpActivity<LeaveDetailPresenter>
        implements LeaveApplyDetailView {
    private TextView tvApplyTime;
    private TextView tvApplyType;
    private TextView tvApplyReason;
    private TextView tvApplyRequirement;
    private TextView tvAssistantReply;
    private TextView tvLessonTitle;
    private TextView tvLessonLocation;
    private TextView tvLessonTeacher;
    private TextView tvLessonAssistant;
    /**
     * Draws the log rows under the header; showLeaveDetail replaces its data with a newly built
     * list on every load.
     */
    private ProcessRecordAdapter processAdapter;
    private TextView tvApplyStatus;
    private SwipeRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave_apply_detail;
    }

    @Override
    protected LeaveDetailPresenter createPresenter() {
        return new LeaveDetailPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.leave_apply_detail);
        recyclerView = findViewById(R.id.rv_leave_apply_detail);
        processAdapter = new ProcessRecordAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // All detail fields live in this header layout rather than the activity layout, so they
        // are looked up on headView and scroll with the log rows.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_leave_apply_detail, null);

        TextView tvQueryCourse = headView.findViewById(R.id.tv_query_course);
        tvApplyStatus = headView.findViewById(R.id.tv_apply_status);
        tvApplyTime = headView.findViewById(R.id.tv_apply_time);
        tvApplyType = headView.findViewById(R.id.tv_apply_type);
        tvApplyReason = headView.findViewById(R.id.tv_apply_reason);
        tvApplyRequirement = headView.findViewById(R.id.tv_apply_requirement);
        tvAssistantReply = headView.findViewById(R.id.tv_assistant_reply);
        tvLessonTitle = headView.findViewById(R.id.tv_lesson_title);
        tvLessonLocation = headView.findViewById(R.id.tv_lesson_location);
        tvLessonAssistant = headView.findViewById(R.id.tv_lesson_assistant);
        tvLessonTeacher = headView.findViewById(R.id.tv_lesson_teacher);
        // adds the header view to the list
        recyclerView.addHeaderView(headView);
        recyclerView.setAdapter(processAdapter);
        // The activity itself is the click listener, and onClick routes this link by view id to
        // CourseActivity.
        tvQueryCourse.setOnClickListener(this);

        // Records a Umeng analytics event each time initData runs.
        MobclickAgent.onEvent(getContext(), "takeApplication");
    }

    @Override
    protected void initViews() {
        // The value of the id extra is handed to the presenter as it is.
        String id = getIntent().getStringExtra("id");
        presenter.loadLeaveDetail(id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_query_course) {
            startActivity(new Intent(this, CourseActivity.class));
        }
    }

    /**
     * Called by LeaveDetailPresenter on success; it fills the header from the bean and rebuilds
     * the log rows.
     */
    public void showLeaveDetail(LeaveDetailBean leaveDetailBean) {
        tvApplyTime.setText(DateUtils.formatIsoToChinese(leaveDetailBean.getCreateTime()));
        tvApplyReason.setText(leaveDetailBean.getReason());
        tvApplyRequirement.setText(leaveDetailBean.getComment());
        tvLessonTitle.setText(leaveDetailBean.getLessonName());
        // The location, teacher and assistant lines are each a label string resource followed
        // directly by the bean's value, with nothing between them.
        tvLessonLocation.setText(getString(R.string.service_class_location) + leaveDetailBean.getLessonAddress());
        tvLessonTeacher.setText(getString(R.string.service_teacher) + leaveDetailBean.getTeacher());
        tvLessonAssistant.setText(getString(R.string.service_assistant) + leaveDetailBean.getAssistant());

        // Maps the state code to a label and a color. For example, APPROVED shows apply_pass in
        // green and REJECTED shows apply_not_pass in red. Any other code leaves the status view as
        // it was.
        switch (leaveDetailBean.getState()) {
            case "PENDING":
                tvApplyStatus.setText(R.string.apply_review);
                tvApplyStatus.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "APPROVED":
                tvApplyStatus.setText(R.string.apply_pass);
                tvApplyStatus.setTextColor(getResources().getColor(R.color.text_green));
                break;
            case "REJECTED":
                tvApplyStatus.setText(R.string.apply_not_pass);
                tvApplyStatus.setTextColor(getResources().getColor(R.color.red));
                break;
            case "CANCELED":
                tvApplyStatus.setText(R.string.apply_cancel);
                tvApplyStatus.setTextColor(getResources().getColor(R.color.text_green));
                break;
        }

        // The requirement text and the assistant reply view are shown or hidden together, and only
        // whether the comment is empty or null decides which.
        if (TextUtils.isEmpty(leaveDetailBean.getComment())) {
            tvApplyRequirement.setVisibility(View.GONE);
            tvAssistantReply.setVisibility(View.GONE);
        } else {
            tvApplyRequirement.setVisibility(View.VISIBLE);
            tvAssistantReply.setVisibility(View.VISIBLE);
        }
        // Each leave log is copied into a LogsBean, with replyText stored as the comment, because
        // ProcessRecordAdapter takes LogsBean rows.
        List<LogsBean> logsBeans = new ArrayList<>();
        for (LeaveDetailBean.LeaveLogsBean logsBean : leaveDetailBean.getLeaveLogs()) {
            LogsBean bean = new LogsBean();
            bean.setCreateTime(logsBean.getCreateTime());
            bean.setState(logsBean.getState());
            bean.setComment(logsBean.getReplyText());
            logsBeans.add(bean);
        }
        processAdapter.setData(logsBeans);
    }
}
