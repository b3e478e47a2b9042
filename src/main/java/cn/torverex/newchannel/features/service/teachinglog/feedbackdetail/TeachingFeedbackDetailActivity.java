/*
 * Shows one teaching feedback record and lets a non-Feishu user rate it and comment on it.
 * initViews reads the feedback id and the source flag from the intent and asks the presenter to
 * load the detail. bindDetail fills the header, text and image sections, then, based on the review
 * state, asks for the rating template or the existing evaluation. showEvaluation turns an
 * evaluation into rating rows in reviewList. The commit button submits an unreviewed record
 * directly, needs a confirmed switch into editing before modifying a modifiable one, and is hidden
 * for an immutable one. Both submit paths read the on-screen ratings through getRatingAt before
 * building their request.
 */
package cn.torverex.newchannel.features.service.teachinglog.feedbackdetail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.adapter.ReviewAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.EvaluationBean;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.FsImageBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.ReviewBean;
import cn.torverex.newchannel.bean.TeachingFeedbackDetailBean;
import cn.torverex.newchannel.bean.request.SendFeedbackReviewRequest;
import cn.torverex.newchannel.bean.request.SendLessonReviewRequest;
import cn.torverex.newchannel.features.service.teachinglog.fs.FSImageAdapter;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.HeightListView;
import cn.torverex.newchannel.widget.RatingView;
import cn.torverex.newchannel.widget.dialog.DialogFragmentDescription;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

@TypeMarker
public class TeachingFeedbackDetailActivity extends BaseMvpActivity implements TeachingFeedbackDetailView {

    /**
     * Lists one rating row per ReviewBean; the submit code reads ratings back from this list's
     * child views by position.
     */
    private HeightListView ratingListView;
    private EditText commentEdit;
    private TextView addDescriptionView;
    private TextView commitButton;
    private TextView teacherView;
    private TextView dateView;
    private TextView timeView;
    private TextView durationView;
    private TextView feedbackTimeView;
    private TextView behaviorView;
    private TextView listenView;
    private TextView contentView3;
    private SwipeRecyclerView contentImageList;
    private SwipeRecyclerView behaviorImageList;
    private SwipeRecyclerView listenImageList;
    private LinearLayout behaviorLayout;
    private LinearLayout listenLayout;
    private LinearLayout evaluationLayout;

    private ReviewAdapter ratingAdapter;
    /**
     * Rows shown in ratingListView, shared with ratingAdapter; showEvaluation adds the overall
     * rating first, then each category with a non-empty name.
     */
    private List<ReviewBean> reviewList;
    /**
     * Last loaded detail, null until bindDetail runs, which is why a commit click before that
     * returns early.
     */
    private TeachingFeedbackDetailBean detailBean;
    /**
     * Set by showEvaluation; modifyReview needs it for the category names and the review id.
     */
    private EvaluationBean evaluationBean;
    /**
     * Starts as the intent extra and is replaced by the id in the loaded detail.
     */
    private String feedbackId;
    /**
     * True once the user confirms modifying a reviewed record; the next commit click then sends
     * the modification instead of asking again.
     */
    private boolean editing;

    /**
     * The rest of the activity casts presenter to TeachingFeedbackDetailPresenter, so an override
     * of newPresenter must return that type or a subclass.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teaching_feedback_detail;
    }

    @Override
    protected void initData() {
        // Binds the views, sets up three-column image grids and the rating list, wires the clicks,
        // and shows loading until bindDetail hides it.
        setTitleText(R.string.service_teacher_assistant_feedback);

        behaviorLayout = findViewById(R.id.ll_behavior);
        teacherView = findViewById(R.id.tv_teacher);
        dateView = findViewById(R.id.tv_date);
        timeView = findViewById(R.id.tv_time);
        durationView = findViewById(R.id.tv_duration);
        feedbackTimeView = findViewById(R.id.tv_feedback_time);
        behaviorView = findViewById(R.id.tv_behavior);
        contentView3 = findViewById(R.id.tv_content);
        ratingListView = findViewById(R.id.lv_evaluation);
        commentEdit = findViewById(R.id.et_evaluation_desc);
        addDescriptionView = findViewById(R.id.tv_add_description);
        commitButton = findViewById(R.id.tv_commit);
        contentImageList = findViewById(R.id.rv_content_image);
        behaviorImageList = findViewById(R.id.rv_behavior_image);
        listenImageList = findViewById(R.id.rv_listen_image);
        listenLayout = findViewById(R.id.ll_listen);
        evaluationLayout = findViewById(R.id.ll_evaluation);
        listenView = findViewById(R.id.tv_listen);
        ImageView questionImageView = findViewById(R.id.iv_question);

        // Each grid gets its own manager, because a RecyclerView layout manager can be attached to
        // only one RecyclerView at a time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        contentImageList.setLayoutManager(gridLayoutManager);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3);
        behaviorImageList.setLayoutManager(gridLayoutManager1);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 3);
        listenImageList.setLayoutManager(gridLayoutManager2);

        behaviorImageList.setNestedScrollingEnabled(false);
        listenImageList.setNestedScrollingEnabled(false);
        contentImageList.setNestedScrollingEnabled(false);

        // The adapter holds this same list object, so rows that showEvaluation appends appear
        // after notifyDataSetChanged.
        reviewList = new ArrayList<>();
        ratingAdapter = new ReviewAdapter(this, reviewList);
        ratingListView.setAdapter(ratingAdapter);
        // Row clicks are ignored.
        ratingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Both clicks go to this activity's onClick.
        commitButton.setOnClickListener(this);
        questionImageView.setOnClickListener(this);

        showLoading();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // is_eas defaults to false when the extra is missing; the model ignores it for Feishu
        // users.
        feedbackId = intent.getStringExtra("id");
        boolean isEas = intent.getBooleanExtra("is_eas", false);
        ((TeachingFeedbackDetailPresenter) presenter).loadFeedbackDetail(feedbackId, isEas);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first; this method then handles only the help icon and the commit
        // button.
        switch (v.getId()) {
            case R.id.iv_question:
                // Help text and phone come from the cached JSON copy when one exists, otherwise
                // from string resources.
                String json = CacheUtils.getString("copy_info");
                String content;
                String phone;
                if (!TextUtils.isEmpty(json)) {
                    ExplanatoryCopyBean copyWritingBean = JsonUtils.fromJson(json, ExplanatoryCopyBean.class);
                    content = copyWritingBean.getReviewNote();
                    phone = copyWritingBean.getCustomerServicePhone();
                } else {
                    content = getString(R.string.description_evaluation);
                    phone = getString(R.string.description_service_line);
                }
                new DialogFragmentDescription.Builder(this)
                        .setMessage(content)
                        .setPhone(phone)
                        .build()
                        .show();
                break;
            case R.id.tv_commit:
                // Ignores clicks until the detail has loaded.
                if (detailBean == null) {
                    return;
                }
                // UNREVIEW submits a new review; REVIEWED_MODIFIABLE asks to enter editing on the
                // first click and sends a modification on the next; any other state does nothing.
                if ("UNREVIEW".equals(detailBean.getReview())) {
                    confirmSubmit("commit");
                } else if ("REVIEWED_MODIFIABLE".equals(detailBean.getReview())) {
                    if (!editing) {
                        showModifyConfirm();
                    } else {
                        confirmSubmit("modify");
                    }
                }
                break;
        }
    }

    /**
     * Only the confirm listener is set, so editing stays false unless the user confirms, and the
     * next click asks again.
     */
    private void showModifyConfirm() {
        new BaseDefaultDialogFragment.Builder(TeachingFeedbackDetailActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_modify_assess))
                .setNormalPadding()
                .setDefineClickListener(dialogFragment -> enableEditing(dialogFragment))
                .build()
                .show();
    }

    /**
     * Sets the rating flag opposite to the value bindDetail set for reviewed records, shows the
     * comment box and its label again even if showEvaluation hid them, makes the box editable, and
     * relabels the button for the final submit.
     */
    private void enableEditing(BaseDialogFragment dialogFragment) {
        editing = true;
        ratingAdapter.setRatingEnabled(false);
        ratingAdapter.notifyDataSetChanged();
        commentEdit.setVisibility(View.VISIBLE);
        addDescriptionView.setVisibility(View.VISIBLE);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        commitButton.setText(R.string.commit_evaluated);
        dialogFragment.dismiss();
    }

    /**
     * Blocks the submit while any row still reads 0; with ratings 4, 0, 5 the loop flags row 1 and
     * the toast shows. Once every row is non-zero, confirming the dialog runs performAction with
     * the same action string.
     */
    private void confirmSubmit(String action) {
        boolean hasZeroRating = false;
        for (int i = 0; i < reviewList.size(); i++) {
            if (hasZeroRating || getRatingAt(i) == 0) {
                hasZeroRating = true;
            }
        }
        if (hasZeroRating) {
            showToastRes(R.string.evaluate_not_null);
            return;
        }
        new BaseDefaultDialogFragment.Builder(TeachingFeedbackDetailActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_define_commit_assess))
                .setNormalPadding()
                .setDefineClickListener(dialogFragment -> performAction(action, dialogFragment))
                .build()
                .show();
    }

    /**
     * Only "commit" and "modify" send anything. Any other action still shows the loading and
     * closes the dialog.
     */
    private void performAction(String action, BaseDialogFragment dialogFragment) {
        // Loading starts before the request is built; modifyReview hides it itself on its error
        // exits.
        showLoading();
        if ("commit".equals(action)) {
            submitReview();
        } else if ("modify".equals(action)) {
            modifyReview();
        }
        dialogFragment.dismiss();
    }

    protected TeachingFeedbackDetailPresenter newPresenter() {
        return new TeachingFeedbackDetailPresenter();
    }

    /**
     * Takes the loaded detail. It stores the detail, marks it read when needed and sets up the
     * evaluation area for the review state. It then fills the header and each section.
     */
    public void bindDetail(TeachingFeedbackDetailBean data) {
        hideLoading();
        detailBean = data;
        feedbackId = data.getId();

        // Unread records are marked read through dismissFeedback, and only for non-Feishu users.
        if (!data.isRead() && !UserSession.isFeishuUser()) {
            ((TeachingFeedbackDetailPresenter) presenter).dismissFeedback(feedbackId);
        }
        // Feishu users never see the evaluation area, so neither the template nor an evaluation is
        // loaded for them.
        if (UserSession.isFeishuUser()) {
            evaluationLayout.setVisibility(View.GONE);
        } else {
            evaluationLayout.setVisibility(View.VISIBLE);
            if ("UNREVIEW".equals(data.getReview())) {
                ((TeachingFeedbackDetailPresenter) presenter).loadEvaluationTemplate();
            } else if ("REVIEWED_MODIFIABLE".equals(data.getReview())) {
                // Reviewed records open read-only, with the comment box not focusable and the
                // existing evaluation loaded for display; the modifiable state keeps the button,
                // relabelled for modification.
                ratingAdapter.setRatingEnabled(true);
                commitButton.setText(R.string.modify_evaluated);
                commentEdit.setFocusable(false);
                commentEdit.setFocusableInTouchMode(false);
                ((TeachingFeedbackDetailPresenter) presenter).loadEvaluation(feedbackId);
            } else if ("REVIEWED_IMMUTABLE".equals(data.getReview())) {
                ratingAdapter.setRatingEnabled(true);
                commitButton.setVisibility(View.GONE);
                commentEdit.setFocusable(false);
                commentEdit.setFocusableInTouchMode(false);
                ((TeachingFeedbackDetailPresenter) presenter).loadEvaluation(feedbackId);
            }
        }
        // Each header line is a label resource followed by the value, with dates and the duration
        // formatted by DateUtils.
        teacherView.setText(getString(R.string.service_assistant_feedback) + data.getTeacher());
        dateView.setText(getString(R.string.service_date) + DateUtils.formatIsoDate(data.getTeachingDate()));
        timeView.setText(getString(R.string.service_time) + data.getTeachingTimeRange());
        durationView.setText(getString(R.string.service_assistant_time) + DateUtils.formatDurationShort(data.getTeachingDuration()));
        feedbackTimeView.setText(getString(R.string.service_feedback_time) + DateUtils.formatIsoDateTime(data.getUpdateTime()));
        // Both sections start hidden, and each check below shows its section when it has text or
        // images, so a section stays hidden only when both are empty.
        behaviorLayout.setVisibility(View.GONE);
        listenLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getBehavior())) {
            behaviorLayout.setVisibility(View.VISIBLE);
            behaviorView.setVisibility(View.VISIBLE);
            behaviorView.setText(data.getBehavior());
        } else {
            behaviorView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getBehaviorImageUrl())) {
            behaviorLayout.setVisibility(View.VISIBLE);
            behaviorImageList.setVisibility(View.VISIBLE);
            showImages(behaviorImageList, data.getBehaviorImageUrl());
        } else {
            behaviorImageList.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getListenRate())) {
            listenLayout.setVisibility(View.VISIBLE);
            listenView.setVisibility(View.VISIBLE);
            // An empty situation is replaced by a fixed placeholder, so the formatted line always
            // gets a second value.
            String listenSituation = TextUtils.isEmpty(data.getListenSituation()) ? "无" : data.getListenSituation();
            String content = String.format(getString(R.string.listen_situation_content), data.getListenRate(), listenSituation);
            listenView.setText(content);
        } else {
            listenView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getListenImageUrl())) {
            listenLayout.setVisibility(View.VISIBLE);
            listenImageList.setVisibility(View.VISIBLE);
            showImages(listenImageList, data.getListenImageUrl());
        } else {
            listenImageList.setVisibility(View.GONE);
        }
        // Content text is set even when empty; only its image grid is hidden.
        contentView3.setText(data.getContent());
        if (!TextUtils.isEmpty(data.getContentImageUrl())) {
            contentImageList.setVisibility(View.VISIBLE);
            showContentImages(data.getContentImageUrl());
        } else {
            contentImageList.setVisibility(View.GONE);
        }

        // 处理飞书附件显示
        if (UserSession.isFeishuUser()) {
            // Runs after the URL grids, so for these users a missing token or attachment list
            // hides a grid even if a URL string filled it. The content grid passes no layout
            // because this code toggles no wrapper for it.
            showAttachments(data.getFeedbackAttachments(), data.getImgToken(), contentImageList, null);
            showAttachments(data.getStudentPerformanceAttachments(), data.getImgToken(),
                    behaviorImageList, behaviorLayout);
            showAttachments(data.getDictationAttachments(), data.getImgToken(),
                    listenImageList, listenLayout);
        }
    }

    /**
     * Hides the grid when the token is empty or the list is null or empty, but only ever shows the
     * section layout, never hides it. Each call installs a new FSImageAdapter bound to the token.
     */
    private void showAttachments(List<FsImageBean> attachments, String imgToken,
                                 RecyclerView recyclerView, LinearLayout layout) {
        if (TextUtils.isEmpty(imgToken) || attachments == null || attachments.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        FSImageAdapter adapter = new FSImageAdapter(this, imgToken);
        adapter.setData(attachments);
        recyclerView.setAdapter(adapter);
    }

    private void showContentImages(String messageImageUrl) {
        // Same splitting as showImages, always into contentImageList.
        String[] imageUrls = messageImageUrl.split(",");
        ArrayList<ImageBean> imageList = new ArrayList<>();
        for (String imageUrl : imageUrls) {
            imageList.add(new ImageBean(imageUrl));
        }
        ImageGridAdapter gridAdapter = new ImageGridAdapter(this, imageList);
        contentImageList.setAdapter(gridAdapter);
    }

    /**
     * Splits the comma-separated URLs into one ImageBean each and installs a fresh grid adapter.
     * "a.jpg,b.jpg" gives two cells, and a trailing comma adds none because String.split drops
     * trailing empty strings. "a.jpg,,b.jpg" gives three cells, the middle one empty.
     */
    private void showImages(RecyclerView recyclerView, String messageImageUrl) {
        String[] imageUrls = messageImageUrl.split(",");
        ArrayList<ImageBean> imageList = new ArrayList<>();
        for (String imageUrl : imageUrls) {
            imageList.add(new ImageBean(imageUrl));
        }
        ImageGridAdapter gridAdapter = new ImageGridAdapter(this, imageList);
        recyclerView.setAdapter(gridAdapter);
    }

    /**
     * Needs detailBean set, since it reads the review state. It stores the evaluation for
     * modifyReview and fills or hides the comment, then appends rows in category order. With
     * categories 1 and 3 named and 2 empty, the rows become overall, category1, category3.
     */
    public void showEvaluation(EvaluationBean evaluationBean) {
        this.evaluationBean = evaluationBean;

        String name1 = evaluationBean.getRatingCategory1();
        String name2 = evaluationBean.getRatingCategory2();
        String name3 = evaluationBean.getRatingCategory3();
        String name4 = evaluationBean.getRatingCategory4();
        String name5 = evaluationBean.getRatingCategory5();
        String name6 = evaluationBean.getRatingCategory6();
        String name7 = evaluationBean.getRatingCategory7();
        // For reviewed records an empty comment hides the box and its label.
        if (!"UNREVIEW".equals(detailBean.getReview()) && TextUtils.isEmpty(evaluationBean.getComment())) {
            addDescriptionView.setVisibility(View.GONE);
            commentEdit.setVisibility(View.GONE);
        } else {
            commentEdit.setText(evaluationBean.getComment());
        }

        reviewList.add(new ReviewBean(getString(R.string.overall_rating), evaluationBean.getGeneralRatingValue()));
        if (!TextUtils.isEmpty(name1)) {
            reviewList.add(new ReviewBean(name1, evaluationBean.getRatingValue1()));
        }
        if (!TextUtils.isEmpty(name2)) {
            reviewList.add(new ReviewBean(name2, evaluationBean.getRatingValue2()));
        }
        if (!TextUtils.isEmpty(name3)) {
            reviewList.add(new ReviewBean(name3, evaluationBean.getRatingValue3()));
        }
        if (!TextUtils.isEmpty(name4)) {
            reviewList.add(new ReviewBean(name4, evaluationBean.getRatingValue4()));
        }
        if (!TextUtils.isEmpty(name5)) {
            reviewList.add(new ReviewBean(name5, evaluationBean.getRatingValue5()));
        }
        if (!TextUtils.isEmpty(name6)) {
            reviewList.add(new ReviewBean(name6, evaluationBean.getRatingValue6()));
        }
        if (!TextUtils.isEmpty(name7)) {
            reviewList.add(new ReviewBean(name7, evaluationBean.getRatingValue7()));
        }
        ratingAdapter.notifyDataSetChanged();
    }

    /**
     * Copies each on-screen rating into its row, then packs the rows by position: row 0 is the
     * overall value and row n fills category n with that row's name and value. With rows overall,
     * category1, category3, category3's name and value go in slot 2.
     */
    public void submitReview() {
        SendFeedbackReviewRequest request = new SendFeedbackReviewRequest();
        for (int i = 0; i < reviewList.size(); i++) {
            ReviewBean ratingBean = reviewList.get(i);
            ratingBean.setFraction(getRatingAt(i));
        }
        if (reviewList.size() > 0) {
            request.setGeneralRatingValue(reviewList.get(0).getFraction());
        }
        if (reviewList.size() > 1) {
            request.setRatingCategory1(reviewList.get(1).getName());
            request.setRatingValue1(reviewList.get(1).getFraction());
        }
        if (reviewList.size() > 2) {
            request.setRatingCategory2(reviewList.get(2).getName());
            request.setRatingValue2(reviewList.get(2).getFraction());
        }
        if (reviewList.size() > 3) {
            request.setRatingCategory3(reviewList.get(3).getName());
            request.setRatingValue3(reviewList.get(3).getFraction());
        }
        if (reviewList.size() > 4) {
            request.setRatingCategory4(reviewList.get(4).getName());
            request.setRatingValue4(reviewList.get(4).getFraction());
        }
        if (reviewList.size() > 5) {
            request.setRatingCategory5(reviewList.get(5).getName());
            request.setRatingValue5(reviewList.get(5).getFraction());
        }
        if (reviewList.size() > 6) {
            request.setRatingCategory6(reviewList.get(6).getName());
            request.setRatingValue6(reviewList.get(6).getFraction());
        }
        // Index 7 is the last row with a slot, matching the overall row plus seven categories.
        if (reviewList.size() > 7) {
            request.setRatingCategory7(reviewList.get(7).getName());
            request.setRatingValue7(reviewList.get(7).getFraction());
        }
        request.setComment(commentEdit.getText().toString().trim());
        ((TeachingFeedbackDetailPresenter) presenter).submitFeedbackReview(detailBean.getId(), request);
    }

    /**
     * Sends only values, each in its category's slot, with no category names, against the existing
     * review id.
     */
    public void modifyReview() {
        // Without a loaded evaluation there are no category names or review id to send against.
        if (evaluationBean == null) {
            hideLoading();
            showToast("辅导评价数据错误");
            return;
        }

        SendLessonReviewRequest request = new SendLessonReviewRequest();
        for (int i = 0; i < reviewList.size(); i++) {
            ReviewBean ratingBean = reviewList.get(i);
            ratingBean.setFraction(getRatingAt(i));
        }
        if (reviewList.size() > 0) {
            request.setGeneralRatingValue(reviewList.get(0).getFraction());
        }
        // Each row after the overall rating goes to the next category with a non-empty name, so
        // skipped categories keep their own slots.
        int next = 1;
        // With categories 1 and 3 named, row 1 goes to value1 and row 2 to value3, leaving next at
        // 3.
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory1()) && reviewList.size() > next) {
            request.setRatingValue1(reviewList.get(next++).getFraction());
        }
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory2()) && reviewList.size() > next) {
            request.setRatingValue2(reviewList.get(next++).getFraction());
        }
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory3()) && reviewList.size() > next) {
            request.setRatingValue3(reviewList.get(next++).getFraction());
        }
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory4()) && reviewList.size() > next) {
            request.setRatingValue4(reviewList.get(next++).getFraction());
        }
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory5()) && reviewList.size() > next) {
            request.setRatingValue5(reviewList.get(next++).getFraction());
        }
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory6()) && reviewList.size() > next) {
            request.setRatingValue6(reviewList.get(next++).getFraction());
        }
        if (!TextUtils.isEmpty(evaluationBean.getRatingCategory7()) && reviewList.size() > next) {
            request.setRatingValue7(reviewList.get(next++).getFraction());
        }
        request.setComment(commentEdit.getText().toString().trim());
        // A missing review id stops here with a message, after the request has already been
        // built.
        if (evaluationBean == null || TextUtils.isEmpty(evaluationBean.getReviewId())) {
            hideLoading();
            showToast("辅导评价数据错误");
            return;
        }
        ((TeachingFeedbackDetailPresenter) presenter).submitLessonReview(detailBean.getId(), evaluationBean.getReviewId(), request);
    }

    public void close() {
        finish();
    }

    private int getRatingAt(int position) {
        // Reads the rating from the row view at this child index, not from the ReviewBean, so it
        // reflects what the user set on screen; both submit paths then write it into each row's
        // fraction.
        LinearLayout item = (LinearLayout) ratingListView.getChildAt(position);
        RatingView ratingView = item.findViewById(R.id.rating_view);
        int rating = ratingView.getCurrentRating();
        return rating;
    }

}
