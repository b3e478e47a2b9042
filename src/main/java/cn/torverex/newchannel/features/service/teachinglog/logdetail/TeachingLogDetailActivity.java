/*
 * Shows one teacher lesson log and lets the user leave a single reply to it. initViews reads the
 * "id" and "is_eas" extras and asks TeachingLogDetailPresenter to load the record. The presenter
 * then calls showDetail, which fills the header and the optional book, behavior and content
 * sections, marks the log read if needed, and makes the reply area editable, read-only or hidden.
 * A reply goes through a two-tap button and a confirm dialog to submitReply, and onReplySuccess
 * closes the screen.
 */
package cn.torverex.newchannel.features.service.teachinglog.logdetail;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.bean.FsImageBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.TeachingLogDetailBean;
import cn.torverex.newchannel.features.service.teachinglog.fs.FSImageAdapter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.UserSession;

import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师上课日志 详细信息Activity
 * <p>
 * 消息红点展示：点击进入上课日志，一律进行已读操作（除飞书）。
 */
@TypeMarker
public class TeachingLogDetailActivity extends BaseMvpActivity implements TextWatcher, TeachingLogDetailView {

    private Button btnLeaveMessage;
    private LinearLayout leaveMessageLayout;
    private LinearLayout behaviorLayout;
    private TextView editCountText;
    private TextView teacherText;
    private TextView dateText;
    private TextView timeText;
    private TextView commitTimeText;
    private TextView outlineText;
    private TextView behaviorText;
    private TextView contentText;
    private TextView useBookTitleText;
    private TextView useBookText;
    private EditText replyEditText;
    private SwipeRecyclerView contentImageList;
    private SwipeRecyclerView behaviorImageList;
    /**
     * Starts as the intent extra and is overwritten in showDetail by the id the server returns.
     * markAsRead and submitReply send that server id.
     */
    private String logId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teaching_log_detail;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.service_teacher_log);

        btnLeaveMessage = findViewById(R.id.btn_leave_message);
        leaveMessageLayout = findViewById(R.id.ll_leave_message);
        behaviorLayout = findViewById(R.id.ll_behavior);
        teacherText = findViewById(R.id.tv_teacher);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_time);
        commitTimeText = findViewById(R.id.tv_commit_time);
        outlineText = findViewById(R.id.tv_outline);
        useBookText = findViewById(R.id.tv_use_book);
        useBookTitleText = findViewById(R.id.tv_use_book_title);
        behaviorText = findViewById(R.id.tv_behavior);
        contentText = findViewById(R.id.tv_content);
        contentImageList = findViewById(R.id.rv_content_image);
        behaviorImageList = findViewById(R.id.rv_behavior_image);
        editCountText = findViewById(R.id.tv_edit_count);
        replyEditText = findViewById(R.id.et_leave_message);
        // Both image sections use grids of three images per row.
        GridLayoutManager contentLayoutManager = new GridLayoutManager(this, 3);
        contentImageList.setLayoutManager(contentLayoutManager);
        GridLayoutManager behaviorLayoutManager = new GridLayoutManager(this, 3);
        behaviorImageList.setLayoutManager(behaviorLayoutManager);
        behaviorImageList.setNestedScrollingEnabled(false);
        contentImageList.setNestedScrollingEnabled(false);

        // The activity is its own TextWatcher, which drives the character counter, and its own
        // click listener for the reply button.
        replyEditText.addTextChangedListener(this);
        btnLeaveMessage.setOnClickListener(this);

        // The indicator stays until the detail load's onFinished in the presenter calls
        // hideLoading.
        showLoading();
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        logId = intent.getStringExtra("id");
        // Defaults to false, so a caller that omits "is_eas" gets the regular log endpoint, unless
        // UserSession.isFeishuUser() is true.
        boolean isEasRecord = intent.getBooleanExtra("is_eas", false);
        ((TeachingLogDetailPresenter) presenter).loadDetail(logId, isEasRecord);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_leave_message) {
            // The button toggles between two states based on its own label. While it shows the
            // leave-message text, a tap only relabels it to OK and reveals the input. Once
            // relabelled, a tap tries to submit.
            if (getString(R.string.teaching_log_leave_message).equals(btnLeaveMessage.getText().toString())) {
                btnLeaveMessage.setText(R.string.button_ok);
                leaveMessageLayout.setVisibility(View.VISIBLE);
            } else {
                // Whitespace-only input counts as empty: for example, "   " trims to "" and gets
                // the not-null toast instead of the dialog.
                if (TextUtils.isEmpty(replyEditText.getText().toString().trim())) {
                    showToastRes(R.string.leave_message_not_null);
                } else {
                    showLeaveMessageDialog();
                }
            }
        }
    }

    private void showLeaveMessageDialog() {
        new BaseDefaultDialogFragment.Builder(this)
                .setLayoutRes(R.layout.fragment_my_dialog_apply)
                .setTitle(getString(R.string.is_define_commit_replay))
                .setStartPadding(50)
                .setEndPadding(50)
                .setDefineClickListener(fragment -> {
                    // The analytics event fires only on confirm. The text sent is the untrimmed
                    // field content, so surrounding spaces reach the server as typed.
                    MobclickAgent.onEvent(getContext(),"leaveMessageBtn");// 留言按钮
                    ((TeachingLogDetailPresenter) presenter).submitReply(logId, replyEditText.getText().toString());
                    fragment.dismiss();
                }).build().show();

    }

    @Override
    protected TeachingLogDetailPresenter createPresenter() {
        return new TeachingLogDetailPresenter();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        // The counter shows the length over a fixed 200; for example, typing "hello" shows
        // "5/200". It only reports the length and does not limit input.
        editCountText.setText(str.length() + "/" + "200");
    }

    public void showDetail(TeachingLogDetailBean detailBean) {
        String reply = detailBean.getReply();
        logId = detailBean.getId();
        if (!detailBean.isRead() && !UserSession.isFeishuUser()) {
            // 未读且非飞书用户时进行已读操作
            ((TeachingLogDetailPresenter) presenter).markAsRead(logId);
        }
        // When UserSession.isFeishuUser() is true, the reply area and button are both hidden. For
        // other users, an existing reply decides between a read-only display and the leave-message
        // button.
        if (UserSession.isFeishuUser()) {
            leaveMessageLayout.setVisibility(View.GONE);
            btnLeaveMessage.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(reply)) {
                leaveMessageLayout.setVisibility(View.VISIBLE);
                btnLeaveMessage.setVisibility(View.GONE);
                // Order matters here. setText fires afterTextChanged, which writes the length
                // counter, so the reply time must be written to editCountText afterwards to stay
                // visible.
                replyEditText.setText(reply);
                editCountText.setText(DateUtils.formatIsoDateTime(detailBean.getReplyTime()));
                // Clearing both focus flags makes the existing reply read-only without disabling
                // the view.
                replyEditText.setFocusable(false);
                replyEditText.setFocusableInTouchMode(false);
            } else {
                leaveMessageLayout.setVisibility(View.GONE);
                btnLeaveMessage.setVisibility(View.VISIBLE);
            }
        }
        teacherText.setText(getString(R.string.service_teacher) + detailBean.getTeacher());
        dateText.setText(getString(R.string.service_date) + DateUtils.formatIsoDate(detailBean.getLessonStartTime()));
        // The time range is the start and end times, each formatted with formatIsoTime and joined
        // by a hyphen.
        timeText.setText(getString(R.string.service_time) + DateUtils.formatIsoTime(detailBean.getLessonStartTime()) + "-"
                + DateUtils.formatIsoTime(detailBean.getLessonEndTime()));
        commitTimeText.setText(getString(R.string.service_commit_time) + DateUtils.formatIsoDateTime(detailBean.getUpdateTime()));
        outlineText.setText(detailBean.getOutline());
        // An empty value and the literal "-1" both hide the book title and the book text.
        if (TextUtils.isEmpty(detailBean.getUseBookTxt()) || "-1".equals(detailBean.getUseBookTxt())) {
            useBookText.setVisibility(View.GONE);
            useBookTitleText.setVisibility(View.GONE);
        } else {
            useBookText.setVisibility(View.VISIBLE);
            useBookTitleText.setVisibility(View.VISIBLE);
            useBookText.setText(detailBean.getUseBookTxt());
        }
        // The section starts hidden, and either check below can reveal it. For example, with no
        // behavior text but an image URL, the section is visible and shows only the image grid.
        behaviorLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(detailBean.getBehavior())) {
            behaviorLayout.setVisibility(View.VISIBLE);
            behaviorText.setVisibility(View.VISIBLE);
            behaviorText.setText(detailBean.getBehavior());
        } else {
            behaviorText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(detailBean.getBehaviorImageUrl())) {
            behaviorLayout.setVisibility(View.VISIBLE);
            behaviorImageList.setVisibility(View.VISIBLE);
            showBehaviorImages(detailBean.getBehaviorImageUrl());
        } else {
            behaviorImageList.setVisibility(View.GONE);
        }
        contentText.setText(detailBean.getContent());
        // The URL field is a comma-separated list that showContentImages splits into tiles.
        if (!TextUtils.isEmpty(detailBean.getContentImageUrl())) {
            contentImageList.setVisibility(View.VISIBLE);
            showContentImages(detailBean.getContentImageUrl());
        } else {
            contentImageList.setVisibility(View.GONE);
        }

        // Runs after the content images. When class pictures qualify, their adapter replaces any
        // adapter set from contentImageUrl on the same list.
        if (UserSession.isFeishuUser()) {
            showClassPictures(detailBean.getClassPicture(), detailBean.getImgToken());
        }
    }

    private void showClassPictures(List<FsImageBean> classPicture, String imgToken) {
        // Needs both a non-empty token and at least one picture. Otherwise the content list keeps
        // whatever showDetail already set, including being hidden.
        if (!TextUtils.isEmpty(imgToken) && classPicture != null && !classPicture.isEmpty()) {
            contentImageList.setVisibility(View.VISIBLE);
            FSImageAdapter adapter = new FSImageAdapter(this, imgToken);
            adapter.setData(classPicture);
            contentImageList.setAdapter(adapter);
        }
    }

    private void showContentImages(String contentImageUrl) {
        // Creates one ImageBean per comma-separated entry; for example, "a.jpg,b.jpg" gives two
        // tiles. String.split drops trailing empty entries but keeps inner ones, so "a.jpg,,b.jpg"
        // yields an empty URL in the middle.
        String[] urls = contentImageUrl.split(",");
        ArrayList<ImageBean> images = new ArrayList<>();
        for (String url : urls) {
            images.add(new ImageBean(url));
        }
        ImageGridAdapter adapter = new ImageGridAdapter(this, images);
        contentImageList.setAdapter(adapter);
    }

    private void showBehaviorImages(String behaviorImageUrl) {
        // Uses the same comma split as the content images and feeds the behavior grid.
        String[] urls = behaviorImageUrl.split(",");
        ArrayList<ImageBean> images = new ArrayList<>();
        for (String url : urls) {
            images.add(new ImageBean(url));
        }
        ImageGridAdapter adapter = new ImageGridAdapter(this, images);
        behaviorImageList.setAdapter(adapter);
    }

    /**
     * Called by the presenter after a successful reply. It hides the indicator that submitReply
     * showed, then closes the screen.
     */
    public void onReplySuccess() {
        hideLoading();
        finish();
    }
}
