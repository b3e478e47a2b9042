/*
 * Shows one lesson handed in by the launching screen and lets the student ask to reschedule it,
 * optionally together with other lessons from the same order. initViews starts two presenter
 * requests: the linkable lessons come back through setSelectableCourses and the shift quota
 * through showShiftCount. Linked lessons are picked in a dialog and kept as rows in
 * moreCourseLayout, each row tagged with its LessonBean, so the rows themselves are the selection.
 * selectableLessons holds the same beans and their checked flags. On commit, validateAndCommit
 * checks both text fields and the quota and asks for confirmation, and submitShift then sends the
 * main lesson plus every linked row.
 */
package cn.torverex.newchannel.features.service.leaveapply;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.SelectedCourseRecyclerAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ShiftCountBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.CustomEditView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 上课-调课申请
 */

public class ShiftCourseApplyActivity extends BaseMvpActivity
        implements ShiftCourseApplyView, BaseRecyclerAdapter.OnItemClickListener {

    private UserBean user;
    private LessonBean lesson;

    private TextView courseApplyView;
    private TextView lessonTypeView;
    private TextView lessonTimeView;

    private TextView lessonTitleView;
    private TextView lessonLocationView;
    private TextView lessonTeacherView;

    private TextView lessonAssistantView;

    private TextView shiftCountView;
    private CustomEditView reasonEdit;
    private CustomEditView requirementEdit;

    private LinearLayout moreCourseLayout;

    private TextView linkedMoreText;
    private TextView addMoreText;
    private TextView editLinkedView;
    private LinearLayout linkedMoreLayout;
    private TextView commitButton;

    /**
     * This is the total allowed minus the number already used, and only showShiftCount sets it. It
     * stays 0 until that reply arrives, and 0 makes validateAndCommit refuse to submit.
     */
    private int remainingShiftCount;

    /**
     * Null until the presenter delivers the order's lessons. It is the response list itself,
     * edited in place by setSelectableCourses. The checked flags on its beans are adjusted by row
     * removal and by closing the dialog.
     */
    private List<LessonBean> selectableLessons;
    /**
     * A new adapter is built each time the dialog opens. It is null before the first opening,
     * which is why setSelectableCourses checks it before refreshing.
     */
    private SelectedCourseRecyclerAdapter linkedCourseAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_shift_course_apply;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.shift_course_apply);

        courseApplyView = findViewById(R.id.tv_course_apply);
        courseApplyView.setVisibility(View.GONE);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        lessonTypeView = findViewById(R.id.tv_lesson_type);
        lessonTimeView = findViewById(R.id.tv_lesson_time);
        lessonLocationView = findViewById(R.id.tv_lesson_location);
        lessonTeacherView = findViewById(R.id.tv_lesson_teacher);
        lessonAssistantView = findViewById(R.id.tv_lesson_assistant);

        shiftCountView = findViewById(R.id.tv_shift_count);
        reasonEdit = findViewById(R.id.et_reason);
        reasonEdit.initTouchListener();
        requirementEdit = findViewById(R.id.et_requirement);
        requirementEdit.initTouchListener();

        moreCourseLayout = findViewById(R.id.ll_more_course);

        linkedMoreText = findViewById(R.id.tv_linked_more_course);
        addMoreText = findViewById(R.id.tv_add_more_course);
        editLinkedView = findViewById(R.id.tv_edit_linked);
        commitButton = findViewById(R.id.tv_commit_apply);
        linkedMoreLayout = findViewById(R.id.ll_linked_more_course);

        // The add-more link and the edit link both open the same selection dialog, and onClick
        // handles all three clicks.
        addMoreText.setOnClickListener(this);
        editLinkedView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The session user must be present, because its student number is read at once. The lesson
        // must come in the "lesson_info" extra, because its order ids and ids feed the two
        // requests.
        user = UserSession.getUser();
        Intent intent = getIntent();
        lesson = (LessonBean) intent.getSerializableExtra("lesson_info");

        ((ShiftCourseApplyPresenter) presenter).loadLinkedLessons(user.getStudentNumber(), lesson.getOrderIds());
        ((ShiftCourseApplyPresenter) presenter).loadShiftCount(lesson.getIds());

        // The summary is filled from the intent lesson right away. The two requests answer through
        // setSelectableCourses and showShiftCount.
        showLessonInfo();
    }

    private void showLessonInfo() {
        lessonTypeView.setText(lesson.showLessonType());
        lessonTimeView.setText(lesson.showLessonTime());
        lessonTitleView.setText(lesson.getNames());
        lessonLocationView.setText(getString(R.string.service_class_location) + lesson.getCampusName() + lesson.getRoomName());
        lessonTeacherView.setText(getString(R.string.service_teacher) + lesson.getTeacherName());
        lessonAssistantView.setText(getString(R.string.service_assistant) + lesson.getTutorialName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_add_more_course:      // 添加更多
            // Add and edit fall through to the same dialog. Which link is visible depends on
            // whether rows exist, not on which branch runs.
            case R.id.tv_edit_linked:
                showLinkedCoursesDialog();
                break;
            case R.id.tv_commit_apply:
                // The analytics event is recorded on every press, including presses that then fail
                // validation.
                MobclickAgent.onEvent(getContext(), "commitTransferClass");
                validateAndCommit();
                break;
            default:
                break;
        }
    }

    private void validateAndCommit() {
        // The main lesson always comes first, followed by each linked row's tagged bean in
        // on-screen order. For example, two linked rows give a list of three.
        List<LessonBean> list = new ArrayList<>();
        list.add(lesson);
        int childCount = moreCourseLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            list.add((LessonBean) moreCourseLayout.getChildAt(i).getTag());
        }

        String reason = reasonEdit.getText().toString();
        // Empty and whitespace-only input are both cleared and rejected. The reason is checked
        // before the requirement, so only the first blank field is reported.
        if (TextUtils.isEmpty(reason) || TextUtils.isEmpty(reason.trim())) {
            reasonEdit.setText("");
            showToastRes(R.string.shift_apply_not_null);
            return;
        }
        String requirement = requirementEdit.getText().toString();
        if (TextUtils.isEmpty(requirement) || TextUtils.isEmpty(requirement.trim())) {
            requirementEdit.setText("");
            showToastRes(R.string.shift_course_not_null);
            return;
        }

        // A quota of 0 stops here without a dialog, and 0 is also the default before
        // showShiftCount has run.
        if (remainingShiftCount == 0) {
            ToastUtils.showResId(R.string.reached_the_upper_limit);
            return;
        }

        // When exactly one change remains, this warning replaces the count-based message whatever
        // the list size. Confirming still submits the whole list.
        if (remainingShiftCount == 1) {
            showConfirmDialog(list, getResources().getString(R.string.only_one_changes));
            return;
        }
        // With linked lessons, the message embeds the list size. For example, one linked row gives
        // the prefix, then "2", then the suffix.
        if (list.size() > 1) {
            showConfirmDialog(list, getResources().getString(R.string.you_are_sure_that_you_are)+
                    list.size()+
                    getResources().getString(R.string.do_you_apply_for_a_class));
        } else {
            showConfirmDialog(list, getResources().getString(R.string.you_are_sure_that_shift_apply));
        }

    }

    /**
     * The list is captured when the dialog is built. Reason and requirement are read again from
     * the fields when confirm is pressed.
     */
    private void showConfirmDialog(List<LessonBean> list, String message) {
        new BaseDefaultDialogFragment.Builder(this)
                .setLayoutRes(R.layout.fragment_my_dialog_apply)
                .setTitle(message)
                .setStartPadding(50)
                .setEndPadding(50)
                .setDefineClickListener((fragment) -> submitShift(list, fragment))
                .build()
                .show();
    }

    /**
     * Both texts are sent untrimmed, and the dialog is dismissed right after the request starts,
     * before its result is known.
     */
    private void submitShift(List list, BaseDialogFragment fragment) {
        ((ShiftCourseApplyPresenter) presenter).submitShift(list, reasonEdit.getText().toString(), requirementEdit.getText().toString());
        fragment.dismiss();
    }

    // 从可选课程列表中选择联动课程
    private void showLinkedCoursesDialog() {
        // 列表视图
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list_view, null);
        RecyclerView recyclerView = (RecyclerView)
                view.findViewById(R.id.recycler_view);
        // A fresh adapter is made for every opening, so any state carried between openings lives
        // in the beans of selectableLessons, not in an adapter.
        linkedCourseAdapter = new SelectedCourseRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        linkedCourseAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(linkedCourseAdapter);
        // 创建弹窗
        if (selectableLessons != null && selectableLessons.size() != 0) {
            linkedCourseAdapter.setData(selectableLessons);
            // Confirm turns the checked lessons into rows. Close re-marks the lessons that already
            // have rows.
            new BaseDefaultDialogFragment.Builder(this)
                    .setLayoutRes(R.layout.fragment_my_dialog)
                    .setStartPadding(34)
                    .setEndPadding(34)
                    .setTitle(getString(R.string.please_selected_lesson))
                    .setCancelText(getString(R.string.close))
                    .setDefineText(getString(R.string.button_ok))
                    .setCustomView(view)
                    .setDefineClickListener((fragment) -> applyLinkedCourses(fragment))
                    .setCancelClickListener((fragment) -> restoreCheckedCourses(fragment))
                    .build()
                    .show();
        } else {
            showToastRes(R.string.empty_linked_shift);
        }

    }

    // 将用户选择的联动课程应用到界面上
    private void applyLinkedCourses(BaseDialogFragment fragment) {
        List<LessonBean> data = linkedCourseAdapter.getCheckedLessons();
        // The rows are rebuilt from scratch, so confirming the dialog more than once never
        // duplicates rows. There is one row for each checked lesson.
        moreCourseLayout.removeAllViews();
        for (int i = 0; i < data.size(); i++) {

            View linkedCourseView = createLinkedCourseView(data.get(i));
            moreCourseLayout.addView(linkedCourseView);
        }
        // The two branches mirror each other. With no rows, only the add-more link shows; with any
        // rows, that link hides and the linked header, frame and rows show.
        if (moreCourseLayout.getChildCount() == 0) {
            addMoreText.setVisibility(View.VISIBLE);
            linkedMoreText.setVisibility(View.GONE);
            linkedMoreLayout.setVisibility(View.GONE);
            moreCourseLayout.setVisibility(View.GONE);
        } else {
            addMoreText.setVisibility(View.GONE);
            linkedMoreText.setVisibility(View.VISIBLE);
            linkedMoreLayout.setVisibility(View.VISIBLE);
            moreCourseLayout.setVisibility(View.VISIBLE);
        }
        fragment.dismiss();
    }

    // 重置可选课程状态
    private void restoreCheckedCourses(BaseDialogFragment fragment) {
        // Closing the dialog re-checks each lesson that still has a row, so unchecks made in the
        // dialog don't outlive it. Flags are only set to true here.
        int childCount = moreCourseLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Matching uses LessonBean equality against selectableLessons. The list is non-null
            // here because the dialog opens only with a non-empty list.
            LessonBean lesson = (LessonBean) moreCourseLayout.getChildAt(i).getTag();
            // 如果可选课程包含此课程， 将课程状态置为选中
            if (selectableLessons.contains(lesson)) {
                lesson.setChecked(true);
            }
        }
        fragment.dismiss();
    }

    // 创建已选择联动课程视图对象
    private View createLinkedCourseView(LessonBean lesson) {
        final View view = LayoutInflater.from(this)
                .inflate(R.layout.item_leave_linked_course_list, null);

        ImageView deleteView;
        TextView nameView;
        TextView timeView;

        deleteView = view.findViewById(R.id.iv_delete);
        nameView = view.findViewById(R.id.tv_course_name);
        timeView = view.findViewById(R.id.tv_course_time);

        nameView.setText(lesson.getNames());
        timeView.setText(getString(R.string.service_class_time)+
                lesson.showLessonStartTime());
        // The tag is the only link from a row back to its lesson, and both validateAndCommit and
        // removeLinkedCourseView read it.
        view.setTag(lesson);

        // The row is captured as final so that its delete icon removes exactly this row.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLinkedCourseView(view);
            }
        });
        return view;
    }

    // 从已选联动课程中移除
    private void removeLinkedCourseView(View view) {
        // The row is removed, then the flag is cleared on the first equal bean in
        // selectableLessons, so the next dialog doesn't show a lesson with no row as checked.
        moreCourseLayout.removeView(view);
        LessonBean target = (LessonBean) view.getTag();
        // 移除对应的可选课程状态
        if (selectableLessons.contains(target)) {
            int index = selectableLessons.indexOf(target);
            selectableLessons.get(index).setChecked(false);
        }
        // Only the empty case needs a visibility change here, because with rows left the linked
        // layouts are already visible.
        if (moreCourseLayout.getChildCount() == 0) {
            addMoreText.setVisibility(View.VISIBLE);
            linkedMoreText.setVisibility(View.GONE);
            linkedMoreLayout.setVisibility(View.GONE);
            moreCourseLayout.setVisibility(View.GONE);

        }
    }

    protected ShiftCourseApplyPresenter newPresenter() {
        return new ShiftCourseApplyPresenter();
    }

    /**
     * The presenter calls this after toasting the failure message. It does nothing, so the screen
     * stays open with both texts kept.
     */
    public void onCommitFailed() {
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tapping anywhere on a dialog row flips that row's checkbox.
        CheckBox checkBox = view.findViewById(R.id.cb_select);
        checkBox.setChecked(!checkBox.isChecked());
    }

    public void setSelectableCourses(List<LessonBean> lessons) {
        // The response list is kept and edited in place, not copied.
        selectableLessons = lessons;
        // The lesson being shifted is dropped, first equal entry only, so it can't be linked to
        // itself.
        selectableLessons.remove(lesson);
        // 需要删除改过时间的课程
        Iterator<LessonBean> iterator = selectableLessons.iterator();
        // Removal goes through the iterator because removing inside a for-each loop would throw
        // ConcurrentModificationException. Any lesson whose change status is not 0 is dropped; for
        // example, six lessons that include the current one and one lesson with status 1 leave
        // four.
        while (iterator.hasNext()) {
            if (iterator.next().getChangeStatus() != 0) {
                iterator.remove();
            }
        }

        // This refreshes the dialog's adapter if one has been built. Before the first opening
        // there is none, and the next opening reads selectableLessons directly.
        if (linkedCourseAdapter != null)
            linkedCourseAdapter.setData(selectableLessons);
    }

    /**
     * The presenter calls this on success, and the caller receives the main lesson under
     * "lessonBean" with RESULT_OK.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("lessonBean", lesson);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void showShiftCount(ShiftCountBean countBean) {
        int count = countBean.getAllChangeCourseTimes();
        int useCount = countBean.getChangeCourseTimes();
        // For example, 5 allowed and 2 used give 3 remaining, and validateAndCommit later checks
        // that value for 0 and 1.
        remainingShiftCount = count - useCount;

        String remainCountText = getResources().getString(R.string.shift_already);
        String yiShiftedCount = getResources().getString(R.string.change_count_1);
        String remainCount = getResources().getString(R.string.change_count_2);
        String text = remainCountText + useCount
                + yiShiftedCount + remainingShiftCount + remainCount;
        // The spans cover only the two numbers, located by prefix lengths. With label length L and
        // used count 2, the first span runs from L to L+1. With middle text length M and remaining
        // 3, the second runs from L+1+M to L+2+M.
        int start = remainCountText.length();
        int end = (remainCountText + useCount).length();
        int start2 = (remainCountText + useCount + yiShiftedCount).length();
        int end2 = (remainCountText + useCount + yiShiftedCount + remainingShiftCount).length();
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.bg_orange));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.bg_orange));
        SpannableString spannableString = new SpannableString(text);
        // Two span objects are needed, because setting one span object a second time would only
        // move it to the second range.
        spannableString.setSpan(span, start, end, 0);
        spannableString.setSpan(span2, start2, end2, 0);
        shiftCountView.setText(spannableString);
    }
}
