/*
 * Shows one class-change application. initViews reads the id from the launching intent, and
 * ShiftApplyDetailPresenter loads it and returns the result to showShiftDetail. initData inflates
 * a header that holds the application fields and a ListView of lessons, then adds it above the
 * SwipeRecyclerView, whose rows are the process logs. showShiftDetail fills the header, hands the
 * lessons to ShiftDetailAdapter and turns the logs into LogsBean rows for ProcessRecordAdapter.
 */
package cn.torverex.newchannel.features.service.shift;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ProcessRecordAdapter;
import cn.torverex.newchannel.adapter.ShiftDetailAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.bean.LogsBean;
import cn.torverex.newchannel.bean.ShiftApplyDetailBean;
import cn.torverex.newchannel.features.service.course.CourseActivity;
import cn.torverex.newchannel.utils.DateUtils;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShiftApplyDetailActivity extends BaseMvpActivity<ShiftApplyDetailPresenter>
        implements ShiftApplyDetailView {
    private TextView tvApplyTime;
    private TextView tvApplyType;
    private TextView tvApplyReason;
    private TextView tvApplyRequirement;

    private SwipeRecyclerView recyclerView;
    private ProcessRecordAdapter processAdapter;
    /**
     * Backs the lesson list inside the header; it is created in initData and refilled by
     * showShiftDetail.
     */
    private ShiftDetailAdapter shiftAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shift_course_apply_detail;
    }

    @Override
    protected ShiftApplyDetailPresenter createPresenter() {
        return new ShiftApplyDetailPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.shift_course_apply_detail);
        recyclerView = findViewById(R.id.rv_shift_course);
        processAdapter = new ProcessRecordAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View headView = LayoutInflater.from(this).inflate(R.layout.head_shift_course_apply_detail, null);
        // The lesson ListView sits inside the header, so the lessons scroll with the header above
        // the log rows.
        ListView lvShift = headView.findViewById(R.id.lv_shift);
        TextView tvQueryCourse = headView.findViewById(R.id.tv_query_course);
        tvApplyTime = headView.findViewById(R.id.tv_apply_time);
        tvApplyType = headView.findViewById(R.id.tv_apply_type);
        tvApplyReason = headView.findViewById(R.id.tv_apply_reason);
        tvApplyRequirement = headView.findViewById(R.id.tv_apply_requirement);
        // shiftAdapter is assigned in the same statement that attaches it, so showShiftDetail can
        // later update the list through the field.
        lvShift.setAdapter(shiftAdapter = new ShiftDetailAdapter(this));
        // adds the header view to the list
        recyclerView.addHeaderView(headView);
        recyclerView.setAdapter(processAdapter);
        tvQueryCourse.setOnClickListener(this);

        // Records a Umeng analytics event whenever initData runs.
        MobclickAgent.onEvent(getContext(), "transferClassDetail");
    }

    @Override
    protected void initViews() {
        // getStringExtra gives null when the extra is absent, and that value goes to the presenter
        // unchanged.
        String id = getIntent().getStringExtra("id");
        presenter.loadShiftDetail(id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_query_course) {
            startActivity(new Intent(this, CourseActivity.class));
        }
    }

    /**
     * Called by ShiftApplyDetailPresenter on success.
     */
    public void showShiftDetail(ShiftApplyDetailBean shiftApplyDetailBean) {
        tvApplyTime.setText(DateUtils.formatIsoToChinese(shiftApplyDetailBean.getCreateTime()));
        // The state code picks both the label and the color of tvApplyType: the two pending states
        // are blue, APPROVED and CANCELED are green, and the two rejected states are red. For
        // example, REJECTED_BY_ADMIN shows shift_rejected_by_admin in red, and an unlisted code
        // leaves the view unchanged.
        switch (shiftApplyDetailBean.getState()) {
            case "PENDING_BY_ASSISTANT":
                tvApplyType.setText(R.string.shift_pending_by_assistant);
                tvApplyType.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "PENDING_BY_ADMIN":
                tvApplyType.setText(R.string.shift_pending_by_admin);
                tvApplyType.setTextColor(getResources().getColor(R.color.text_blue));
                break;
            case "APPROVED":
                tvApplyType.setText(R.string.shift_approved);
                tvApplyType.setTextColor(getResources().getColor(R.color.text_green));
                break;
            case "REJECTED_BY_ASSISTANT":
                tvApplyType.setText(R.string.shift_rejected_by_assistant);
                tvApplyType.setTextColor(getResources().getColor(R.color.red));
                break;
            case "REJECTED_BY_ADMIN":
                tvApplyType.setText(R.string.shift_rejected_by_admin);
                tvApplyType.setTextColor(getResources().getColor(R.color.red));
                break;
            case "CANCELED":
                tvApplyType.setText(R.string.shift_cancel);
                tvApplyType.setTextColor(getResources().getColor(R.color.text_green));
                break;
        }
        tvApplyReason.setText(shiftApplyDetailBean.getReason());
        tvApplyRequirement.setText(shiftApplyDetailBean.getRequirement());

        // Refreshes the lesson list in the header, which is drawn by ShiftDetailAdapter rather
        // than by the recycler.
        shiftAdapter.setLessons(shiftApplyDetailBean.getScheduledLessons());
        List<LogsBean> logsBeans = new ArrayList<>();
        // Each rescheduling log becomes a LogsBean, with its content stored as the comment, so the
        // same ProcessRecordAdapter the leave screen uses can show it.
        for (ShiftApplyDetailBean.ReschedulingLogsBean logsBean : shiftApplyDetailBean.getReschedulingLogs()) {
            LogsBean bean = new LogsBean();
            bean.setState(logsBean.getState());
            bean.setComment(logsBean.getContent());
            bean.setCreateTime(logsBean.getCreateTime());
            logsBeans.add(bean);
        }
        processAdapter.setData(logsBeans);
    }
}
