/*
 * Shows one lesson's details with a list of rating rows, and lets the user submit a first review
 * or change an existing one. The lesson arrives as a serializable intent extra. If it already has
 * evaluation ids, the presenter fetches the saved review; otherwise it fetches a template. Both
 * paths end in showEvaluation, which fills the shared reviews list the adapter draws. On submit,
 * current star values are read back from the list's row views, the new or modify request is chosen
 * by the lesson's evaluation ids and the modifying flag, and the presenter calls finishWithResult
 * on success.
 */
package cn.torverex.newchannel.features.service.evaluation;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ReviewAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.EvaluationTemplateBean;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.LessonBean;
import cn.torverex.newchannel.bean.ReviewBean;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;
import cn.torverex.newchannel.bean.request.SendReviewRequest;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.display.AttendanceSpanUtils;
import cn.torverex.newchannel.widget.HeightListView;
import cn.torverex.newchannel.widget.RatingView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentDescription;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程评价
 */
public class EvaluationActivity extends BaseMvpActivity implements EvaluationView {

    private HeightListView evaluationList;

    private TextView addDescriptionView;
    private TextView commitView;

    private TextView lessonTimeView;
    private TextView lessonTitleView;
    private TextView lessonTypeView;
    private TextView lessonLocationView;
    private TextView lessonTeacherView;
    private TextView lessonAssistantView;
    private TextView lessonStatusView;
    private EditText descriptionEdit;

    /**
     * Lesson read from the "lesson_info" extra; whether its evaluation ids are empty decides
     * between the new-review and modify flows throughout the screen.
     */
    private LessonBean lesson;
    /**
     * Last bean passed to showEvaluation; submitLessonReview needs it to know which categories
     * have rows and which review id to send, and refuses to send while it is null.
     */
    private EvaluationBean evaluation;
    /**
     * Set only when a template body arrives, before showEvaluation runs; when present its id is
     * added to a first review.
     */
    private EvaluationTemplateBean template;
    /**
     * Becomes true once the user confirms the modify dialog; the shown code never resets it, so
     * every later commit click submits the change directly.
     */
    private boolean modifying; //重新评价
    private ReviewAdapter reviewAdapter;
    /**
     * Rows in display order: the overall rating at index 0, then one row per non-empty category in
     * the order 1 to 7. getRating reads row i from list child i, so this order must match the
     * list's children.
     */
    private List<ReviewBean> reviews;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_course_evaluation;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_course_evaluation);
        setRightText(R.string.description);
        evaluationList = findViewById(R.id.lv_evaluation);
        addDescriptionView = findViewById(R.id.tv_add_description);
        commitView = findViewById(R.id.tv_commit);
        lessonTimeView = findViewById(R.id.tv_lesson_time);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        lessonTypeView = findViewById(R.id.tv_lesson_type);
        lessonLocationView = findViewById(R.id.tv_lesson_location);
        lessonTeacherView = findViewById(R.id.tv_lesson_teacher);
        lessonAssistantView = findViewById(R.id.tv_lesson_assistant);
        lessonStatusView = findViewById(R.id.tv_lesson_status);
        descriptionEdit = findViewById(R.id.et_evaluation_desc);
        reviews = new ArrayList<>();
        reviewAdapter = new ReviewAdapter(this, reviews);
        evaluationList.setAdapter(reviewAdapter);
        evaluationList.setOnItemClickListener((parent, view, position, id) -> {

        });
        commitView.setOnClickListener(this);
        // Records an analytics event each time the screen is set up.
        MobclickAgent.onEvent(getContext(), "courseEvaluation");
    }

    @Override
    protected void initViews() {
        lesson = (LessonBean) getIntent().getSerializableExtra("lesson_info");
        // Runs before the null check because it finishes the activity when the extra is missing;
        // the return below then skips the network load.
        showLessonInfo();
        if (lesson == null) {
            return;
        }
        // Non-empty evaluation ids mean a review already exists, so the saved one is fetched;
        // otherwise the template supplies the category names.
        if (!TextUtils.isEmpty(lesson.getEvalIds())) {
            evaluationPresenter().loadEvaluation(lesson.getIds());
        } else {
            evaluationPresenter().loadTemplate(lesson.getIds());
        }
    }

    private void showLessonInfo() {
        if (lesson == null) {
            finish();
            return;
        }

        //上课时间
        lessonTimeView.setText(getString(R.string.service_class_time) + lesson.showLessonStartTime());
        //课程标题
        lessonTitleView.setText(lesson.getNames());
        lessonTypeView.setText(lesson.showLessonType());
        //授课地点
        lessonLocationView.setText(getString(R.string.service_class_location) + lesson.getCampusName() + lesson.getRoomName());
        //授课老师
        lessonTeacherView.setText(getString(R.string.service_teacher) + lesson.getTeacherName());
        //助教老师
        lessonAssistantView.setText(getString(R.string.service_assistant) + lesson.getTutorialName());

        SpannableString spannableString = AttendanceSpanUtils.buildAttendanceStatus(lesson);
        lessonStatusView.setText(spannableString);
        // With no evaluation ids the button reads as a first commit. Otherwise the button offers
        // modification, the adapter's rating flag is set to true and the description field cannot
        // take focus, until the modify dialog reverses both.
        if (TextUtils.isEmpty(lesson.getEvalIds())) {
            commitView.setText(R.string.commit_evaluated);
        } else {
            reviewAdapter.setRatingEnabled(true);
            commitView.setText(R.string.modify_evaluated);
            descriptionEdit.setFocusable(false);
            descriptionEdit.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        String copy_info = CacheUtils.getString("copy_info");

        String description;
        String phone;

        if (!TextUtils.isEmpty(copy_info)) {
            ExplanatoryCopyBean bean = JsonUtils.fromJson(copy_info, ExplanatoryCopyBean.class);
            description = bean.getReviewNote();
            phone = bean.getCustomerServicePhone();
        } else {
            description = getString(R.string.description_evaluation);
            phone = getString(R.string.description_service_line);
        }

        new DialogFragmentDescription.Builder(this)
                                     .setMessage(description)
                                     .setPhone(phone)
                                     .build()
                                     .show();
    }

    /**
     * Factory used by createPresenter; evaluationPresenter casts the base presenter field back,
     * which holds because this returns an EvaluationPresenter.
     */
    protected EvaluationPresenter newPresenter() {
        return new EvaluationPresenter();
    }

    private EvaluationPresenter evaluationPresenter() {
        return (EvaluationPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_commit) {
            if (TextUtils.isEmpty(lesson.getEvalIds())) commitReview("commit");
            else if (!modifying) showModifyDialog();
            else commitReview("modify");
        }
    }

    /**
     * On confirmation, switches the screen into modify mode. It sets modifying, sets the adapter's
     * rating flag to false and redraws the rows, shows and re-enables the description field, and
     * relabels the button as a commit.
     */
    private void showModifyDialog() {
        BaseDefaultDialogFragment fragment = new BaseDefaultDialogFragment.Builder(EvaluationActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_modify_assess))
                .setNormalPadding()
                .setDefineClickListener(
                        f -> {
                            modifying = true;
                            reviewAdapter.setRatingEnabled(false);
                            // Redraw so every row picks up the changed rating flag.
                            reviewAdapter.notifyDataSetChanged();
                            descriptionEdit.setVisibility(View.VISIBLE);
                            addDescriptionView.setVisibility(View.VISIBLE);
                            descriptionEdit.setFocusable(true);
                            descriptionEdit.setFocusableInTouchMode(true);
                            commitView.setText(R.string.commit_evaluated);
                            f.dismiss();
                        }
                )
                .build();
        fragment.show();
    }

    /**
     * Checks that every row has a non-zero rating, then asks for confirmation before sending; the
     * action string chooses which request is built.
     */
    private void commitReview(String action) {
        boolean isError = false;
        for (int i = 0; i < reviews.size(); i++) {
            // The || short-circuits, so once a zero is found the later rows are not read. Example:
            // ratings 8, 0, 6 stop reading after row 1 and show the toast.
            isError = isError || getRating(i) == 0;
        }
        if (isError) {
            showToastRes(R.string.evaluate_not_null);
            return;
        }

        BaseDefaultDialogFragment fragment = new BaseDefaultDialogFragment.Builder(EvaluationActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_commit_assess))
                .setNormalPadding()
                .setDefineClickListener((BaseDialogFragment fragment1) -> {
                    // Only "commit" logs the analytics event; an action matching neither name
                    // sends nothing but still closes the dialog.
                    if ("commit".equals(action)) {
                        MobclickAgent.onEvent(getContext(), "commitEvaluation");
                        submitReview();
                    } else if ("modify".equals(action)) {
                        submitLessonReview();
                    }
                    fragment1.dismiss();
                })
                .build();
        fragment.show();
    }

    /**
     * Called by the presenter with either the saved review or a bean built from the template; it
     * appends rows to reviews and refreshes the list.
     */
    public void showEvaluation(EvaluationBean evaluation) {
        this.evaluation = evaluation;
        String ratingCategory1 = evaluation.getRatingCategory1();
        String ratingCategory2 = evaluation.getRatingCategory2();
        String ratingCategory3 = evaluation.getRatingCategory3();
        String ratingCategory4 = evaluation.getRatingCategory4();
        String ratingCategory5 = evaluation.getRatingCategory5();
        String ratingCategory6 = evaluation.getRatingCategory6();
        String ratingCategory7 = evaluation.getRatingCategory7();

        // An existing review with no comment hides the description area entirely; in every other
        // case the stored comment is put into the field.
        if (!TextUtils.isEmpty(lesson.getEvalIds()) && TextUtils.isEmpty(evaluation.getComment())) {
            addDescriptionView.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
        } else {
            descriptionEdit.setText(evaluation.getComment());
        }

        // The overall row always comes first, so index 0 is the general rating in both submit
        // methods. Example: with categories 1 and 3 named and 2 empty, the rows are [overall,
        // category1, category3].
        reviews.add(new ReviewBean(getString(R.string.overall_rating), evaluation.getGeneralRatingValue()));
        if (!TextUtils.isEmpty(ratingCategory1))
            reviews.add(new ReviewBean(ratingCategory1, evaluation.getRatingValue1()));
        if (!TextUtils.isEmpty(ratingCategory2))
            reviews.add(new ReviewBean(ratingCategory2, evaluation.getRatingValue2()));
        if (!TextUtils.isEmpty(ratingCategory3))
            reviews.add(new ReviewBean(ratingCategory3, evaluation.getRatingValue3()));
        if (!TextUtils.isEmpty(ratingCategory4))
            reviews.add(new ReviewBean(ratingCategory4, evaluation.getRatingValue4()));
        if (!TextUtils.isEmpty(ratingCategory5))
            reviews.add(new ReviewBean(ratingCategory5, evaluation.getRatingValue5()));
        if (!TextUtils.isEmpty(ratingCategory6))
            reviews.add(new ReviewBean(ratingCategory6, evaluation.getRatingValue6()));
        if (!TextUtils.isEmpty(ratingCategory7))
            reviews.add(new ReviewBean(ratingCategory7, evaluation.getRatingValue7()));

        reviewAdapter.notifyDataSetChanged();
    }

    /**
     * Kept so submitReview can send the template id; the presenter calls this before
     * showEvaluation.
     */
    public void setTemplate(EvaluationTemplateBean bean) {
        this.template = bean;
    }

    /**
     * Builds the first-review request from the lesson's class counts and attendance, plus each
     * row's current rating and name.
     */
    public void submitReview() {
        SendReviewRequest bean = new SendReviewRequest();
        bean.setTotalClass(lesson.getAllCount());
        bean.setCurrentClass(lesson.getCurrCount());
        bean.setAttendance(lesson.getAttendStatus());

        // Copies the on-screen rating into each row, so the values below are what the user chose,
        // not what was loaded.
        for (int i = 0; i < reviews.size(); i++) {
            reviews.get(i).setFraction(getRating(i));
        }

        if (reviews.size() > 0) {
            bean.setGeneralRatingValue(reviews.get(0).getFraction());
        }
        // Rows map to slots by position, with each row's own name sent beside its value. With rows
        // [overall, category1, category3], category3's name and value go into slot 2 and slots 3
        // to 7 stay unset.
        if (reviews.size() > 1) {
            bean.setRatingCategory1(reviews.get(1).getName());
            bean.setRatingValue1(reviews.get(1).getFraction());
        }
        if (reviews.size() > 2) {
            bean.setRatingCategory2(reviews.get(2).getName());
            bean.setRatingValue2(reviews.get(2).getFraction());
        }
        if (reviews.size() > 3) {
            bean.setRatingCategory3(reviews.get(3).getName());
            bean.setRatingValue3(reviews.get(3).getFraction());
        }
        if (reviews.size() > 4) {
            bean.setRatingCategory4(reviews.get(4).getName());
            bean.setRatingValue4(reviews.get(4).getFraction());
        }
        if (reviews.size() > 5) {
            bean.setRatingCategory5(reviews.get(5).getName());
            bean.setRatingValue5(reviews.get(5).getFraction());
        }
        if (reviews.size() > 6) {
            bean.setRatingCategory6(reviews.get(6).getName());
            bean.setRatingValue6(reviews.get(6).getFraction());
        }
        if (reviews.size() > 7) {
            bean.setRatingCategory7(reviews.get(7).getName());
            bean.setRatingValue7(reviews.get(7).getFraction());
        }
        // The comment is trimmed, so a field of only spaces sends an empty string.
        bean.setComment(descriptionEdit.getText().toString().trim());
        bean.setEasOrgId(lesson.getOrgIds());
        // The template id is set only when a template body was received; a null body leaves it
        // unset.
        if (template != null) bean.setEasTemplateId(template.getIds());

        evaluationPresenter().sendReview(lesson.getIds(), bean);
    }

    /**
     * Builds the modify request, which carries only values placed by the category positions of the
     * shown evaluation and is sent with that evaluation's review id.
     */
    public void submitLessonReview() {
        SendLessonReviewRequest bean = new SendLessonReviewRequest();

        // evaluation stays null until showEvaluation has run, for example while the saved review
        // is still loading or after it failed; nothing is sent then.
        if (evaluation == null) {
            showToast("课程评价数据错误");
            return;
        }

        for (int i = 0; i < reviews.size(); i++) {
            reviews.get(i).setFraction(getRating(i));
        }

        // Only values are sent here. Each row after the overall rating goes to the next category
        // with a non-empty name, so skipped categories keep their own slots.
        if (reviews.size() > 0) bean.setGeneralRatingValue(reviews.get(0).getFraction());
        // Example: with categories 1 and 3 named and 2 empty, category1 takes row 1, category2 is
        // skipped without advancing next, and category3 takes row 2, so value 3 gets row 2's
        // rating.
        int next = 1;
        if (!TextUtils.isEmpty(evaluation.getRatingCategory1()) && reviews.size() > next) bean.setRatingValue1(reviews.get(next++).getFraction());
        if (!TextUtils.isEmpty(evaluation.getRatingCategory2()) && reviews.size() > next) bean.setRatingValue2(reviews.get(next++).getFraction());
        if (!TextUtils.isEmpty(evaluation.getRatingCategory3()) && reviews.size() > next) bean.setRatingValue3(reviews.get(next++).getFraction());
        if (!TextUtils.isEmpty(evaluation.getRatingCategory4()) && reviews.size() > next) bean.setRatingValue4(reviews.get(next++).getFraction());
        if (!TextUtils.isEmpty(evaluation.getRatingCategory5()) && reviews.size() > next) bean.setRatingValue5(reviews.get(next++).getFraction());
        if (!TextUtils.isEmpty(evaluation.getRatingCategory6()) && reviews.size() > next) bean.setRatingValue6(reviews.get(next++).getFraction());
        if (!TextUtils.isEmpty(evaluation.getRatingCategory7()) && reviews.size() > next) bean.setRatingValue7(reviews.get(next++).getFraction());

        bean.setComment(descriptionEdit.getText().toString().trim());

        evaluationPresenter().sendLessonReview(lesson.getIds(), evaluation.getReviewId(), bean);
    }

    /**
     * Called by the presenter after either submit succeeds; it returns the lesson under
     * "lessonBean" with RESULT_OK and closes the screen.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("lessonBean", lesson);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The presenter uses this for submit failures and showError for load failures; both show the
     * same toast.
     */
    public void showToast2(String s) {
        showToast(s);
    }

    public void showError(String msg) {
        showToast(msg);
    }

    // Reads the rating currently selected in the list row at the given position
    private int getRating(int index) {
        // Row i is taken as the list's child view at index i, cast to LinearLayout; this relies on
        // that child existing and holding a RatingView with id rating_view.
        LinearLayout itemLayout = (LinearLayout) evaluationList.getChildAt(index);
        RatingView ratingView = itemLayout.findViewById(R.id.rating_view);
        return ratingView.getCurrentRating();
    }
}
