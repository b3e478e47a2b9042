/*
 * Shows one lesson handed in by the launching screen and lets the student request leave for it
 * with a written reason. initViews reads the lesson from the intent and fills the summary views
 * bound in initData. The commit button checks the reason and asks for confirmation, and only then
 * passes the lesson and the reason to LeaveApplyPresenter. The presenter calls returnResult on
 * success, which sends the lesson back to the caller and closes the screen, or onCommitFailed on
 * failure, which leaves the screen open.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.widget.CustomEditView;

import com.umeng.analytics.MobclickAgent;

/**
 * 上课 - 请假申请
 */

public class LeaveApplyActivity extends BaseMvpActivity implements LeaveApplyView {

    /**
     * The launching intent must carry this under "lesson_info", because showLessonInfo
     * dereferences it at once and the submitted request is built from it.
     */
    private LessonBean lesson;

    private TextView courseApplyView;

    private TextView lessonTypeView;
    private TextView lessonTimeView;

    private TextView lessonTitleView;
    private TextView lessonLocationView;
    private TextView lessonTeacherView;
    private TextView lessonAssistantView;

    private CustomEditView reasonEdit;

    private TextView commitButton;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_leave_apply;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.leave_apply);

        courseApplyView = findViewById(R.id.tv_course_apply);
        courseApplyView.setVisibility(View.GONE);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        lessonTypeView = findViewById(R.id.tv_lesson_type);
        lessonTimeView = findViewById(R.id.tv_lesson_time);
        lessonLocationView = findViewById(R.id.tv_lesson_location);
        lessonTeacherView = findViewById(R.id.tv_lesson_teacher);
        lessonAssistantView = findViewById(R.id.tv_lesson_assistant);
        reasonEdit = findViewById(R.id.et_reason);
        reasonEdit.initTouchListener();
        commitButton = findViewById(R.id.tv_commit_apply);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        lesson = (LessonBean) intent.getSerializableExtra("lesson_info");
        showLessonInfo();

    }

    private void showLessonInfo() {
        lessonTypeView.setText(lesson.showLessonType());
        lessonTimeView.setText(lesson.showLessonTime());

        lessonTitleView.setText(lesson.getNames());
        // The label, campus and room are joined with no separator, so campus "East" and room "101"
        // show as the label followed by "East101".
        lessonLocationView.setText(getString(R.string.service_class_location) + lesson.getCampusName() + lesson.getRoomName());
        lessonTeacherView.setText(getString(R.string.service_teacher) + lesson.getTeacherName());
        lessonAssistantView.setText(getString(R.string.service_assistant) + lesson.getTutorialName());

    }








    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_commit_apply:
                String reason = reasonEdit.getText().toString();
                // Whitespace-only input such as "   " passes the first test but fails the trimmed
                // one. The field is then cleared, a toast is shown and no dialog opens.
                if (TextUtils.isEmpty(reason) || TextUtils.isEmpty(reason.trim())) {
                    reasonEdit.setText("");
                    showToastRes(R.string.leave_apply_not_null);
                    return;
                }

                // Nothing is sent here. Submission waits for the dialog's confirm button, which
                // calls commitLeave.
                showConfirmDialog(getResources().getString(R.string.you_are_sure_that_apply));

                break;
            default:
                break;
        }
    }

    private void showConfirmDialog(String message) {
        new BaseDefaultDialogFragment.Builder(this)
                .setLayoutRes(R.layout.fragment_my_dialog_apply)
                .setTitle(message)
                .setStartPadding(50)
                .setEndPadding(50)
                .setDefineClickListener(this::commitLeave)
                .build()
                .show();
    }

    private void commitLeave(BaseDialogFragment dialog) {
        // The reason is sent untrimmed, exactly as typed, and the dialog is dismissed right after
        // the request starts, before any result arrives.
        MobclickAgent.onEvent(getContext(), "commitTakeLeave");
        ((LeaveApplyPresenter) presenter).submitLeave(lesson, reasonEdit.getText().toString());
        dialog.dismiss();
    }

    protected LeaveApplyPresenter newPresenter() {
        return new LeaveApplyPresenter();
    }

    /**
     * LeaveApplyPresenter calls this on success, and the caller receives the same lesson under
     * "lessonBean" with RESULT_OK.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("lessonBean", lesson);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * The presenter calls this after it has toasted the failure message. It does nothing, so the
     * screen stays open with the reason kept for another try.
     */
    public void onCommitFailed() {
    }

}
