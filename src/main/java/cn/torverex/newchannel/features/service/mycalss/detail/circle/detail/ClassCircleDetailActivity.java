/*
 * Shows one class-circle post or class announcement with its comments, and lets the user comment,
 * reply to a comment, or open the options menu for the post. The post arrives as a ClassCircleBean
 * extra named "class_circle_info". The header is filled from it at once, then the presenter loads
 * a ClassCircleDetailBean, and showDetail copies its fresh fields back into circleBean, rebinds
 * the header and replaces the comments. Announcements go through separate presenter calls, keyed
 * by circleBean's no instead of its id. Reply mode is set by tapping a comment, used by the
 * keyboard's send action, and cleared when the keyboard closes with empty input. The detail is
 * reloaded on pull-down, on onRestart and after a comment or reply succeeds.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ClassCircleDetailRecyclerAdapter;
import cn.torverex.newchannel.adapter.ImageGridAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.service.mycalss.create.CreateCircleActivity;
import cn.torverex.newchannel.features.service.mycalss.reply.ClassCircleReplyActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.CustomLeftDrawableEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;
import java.util.Objects;

public class ClassCircleDetailActivity extends BaseMvpActivity
        implements ClassCircleDetailView, OnRefreshListener {

    /**
     * The post passed in. showDetail updates it in place, and its isAnnouncements flag decides
     * which presenter calls are used throughout.
     */
    private ClassCircleBean circleBean;
    /**
     * The latest loaded detail. It stays null until the first showDetail, so sending, menu actions
     * and reply lookup all check it first.
     */
    private ClassCircleDetailBean detailBean;

    private View lineView;
    private ImageView moreButton;
    private LinearLayout editLayout;
    private TextView deleteHint;
    private View deleteLayout;
    private FrameLayout contentFrame;

    private TextView commentCountView;
    private SwipeRecyclerView imagesView;
    private TextView posterNameView;
    private TextView posterTypeView;
    private TextView postTextView;
    private TextView postTimeView;
    private ImageView posterAvatarView;
    private ImageView commentIcon;
    private TextView commentNumberView;
    private CustomLeftDrawableEditView commentEdit;
    /**
     * Mask shown while the keyboard is up. Tapping it hides the keyboard.
     */
    private View bgMask;
    private ImageView userHeadView;

    private SwipeRecyclerView commentList;
    private ClassCircleDetailRecyclerAdapter commentAdapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout contentLayout;

    private UserBean currentUser;
    /**
     * Two-item menu opened from the top-right button. Its items are handled in onClick as tv_first
     * and tv_second.
     */
    private PopupWindow menuPopup;

    /**
     * The keyboard state last seen by the layout listener, so that it reacts only when the state
     * changes.
     */
    private boolean keyboardShown = false;
    /**
     * True while the input is aimed at a reply to a comment instead of a new comment.
     */
    private boolean replying = false;
    /**
     * Index into detailBean's comments for the reply target, or -1 when there is none.
     */
    private int replyPosition = -1;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so the presenter is a ClassCircleDetailPresenter, the type
        // every call in this class casts to.
        return newPresenter();
    }

    protected ClassCircleDetailPresenter newPresenter() {
        return new ClassCircleDetailPresenter();
    }

    @Override
    protected void initData() {
        moreButton = findViewById(R.id.iv_top_right);
        commentList = findViewById(R.id.rv_class_circle_comment);
        contentLayout = findViewById(R.id.ll_top);
        commentEdit = findViewById(R.id.et_comment);
        bgMask = findViewById(R.id.view_bg);
        userHeadView = findViewById(R.id.iv_user_head);
        contentFrame = findViewById(R.id.fl_content);
        lineView = findViewById(R.id.view_line);
        editLayout = findViewById(R.id.ll_edit);
        deleteLayout = findViewById(R.id.include_delete);
        deleteHint = findViewById(R.id.tv_delete_reason);

        // Lets the comment text wrap, growing to at most three lines instead of scrolling
        // sideways.
        commentEdit.setHorizontallyScrolling(false);
        commentEdit.setMaxLines(3);

        bgMask.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));

        initCommentList();

        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is enabled; the comments come in full with each detail load.
        refreshLayout.setEnableLoadMore(false);
        setListeners();

        LayoutInflater inflater = getLayoutInflater();
        View menuView = inflater.inflate(R.layout.menu_pop_layout, null, false);
        TextView firstMenuItem = menuView.findViewById(R.id.tv_first);
        TextView secondMenuItem = menuView.findViewById(R.id.tv_second);

        firstMenuItem.setOnClickListener(this);
        secondMenuItem.setOnClickListener(this);

        // The last argument makes the popup focusable.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * The post header is added as a header view, so comment index i sits at list position i + 1.
     */
    private void initCommentList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        commentList.setLayoutManager(manager);

        LayoutInflater inflater = LayoutInflater.from(this);
        View headView = inflater.inflate(R.layout.head_circle_detail, null);
        bindHeadView(headView);
        commentList.addHeaderView(headView);
        commentAdapter = new ClassCircleDetailRecyclerAdapter(getContext());
        commentAdapter.setEmptyViewEnabled(false);
        commentAdapter.setOnItemClickListener(new ClassCircleDetailRecyclerAdapter.OnCommentClickListener() {
            @Override
            public void onComment(ClassCircleDetailBean.CommentsBean commentsBean, int position) {
                // Switching to a different comment drops the current draft; tapping the same
                // comment again keeps it.
                if (replyPosition != position) {
                    commentEdit.setText("");
                }
                replyPosition = position;
                commentEdit.setFocusable(true);
                commentEdit.setFocusableInTouchMode(true);
                commentEdit.requestFocus();
                InputMethodUtils.showKeyboard(commentEdit);
                replying = true;
                // The hint names the author of the comment being replied to.
                commentEdit.setHint(String.format(getString(R.string.class_hint_reply),
                        commentsBean.getPoster()));
            }
        });
        commentAdapter.setOnReplyClickListener(new ClassCircleDetailRecyclerAdapter.OnReplyClickListener() {
            @Override
            public void onReply(ClassCircleDetailBean.CommentsBean bean, int position) {
                Intent intent = new Intent(ClassCircleDetailActivity.this, ClassCircleReplyActivity.class);
                intent.putExtra("class_circle_comment_info", bean);
                // Tells the reply screen that the comment belongs to an announcement.
                if (circleBean.isAnnouncements()) {
                    intent.putExtra("is_announcements", true);
                }
                startActivity(intent);
            }
        });
        commentAdapter.setOnDeleteListener(new ClassCircleDetailRecyclerAdapter.OnDeleteListener() {
            @Override
            public void onDelete(ClassCircleDetailBean.CommentsBean bean, int position) {
                // Ignores a second delete tap within 1000 ms.
                if (ClickRateLimiter.isFastPressWithin(1000L)) {
                    return;
                }
                showDeleteConfirm(1, bean.getId());
            }
        });
        commentList.setAdapter(commentAdapter);
    }

    private void bindHeadView(View headView) {
        commentCountView = headView.findViewById(R.id.tv_circle_comment_number);
        posterTypeView = headView.findViewById(R.id.tv_poster_type);
        posterNameView = headView.findViewById(R.id.tv_poster_name);
        posterAvatarView = headView.findViewById(R.id.iv_poster_avatar);
        postTextView = headView.findViewById(R.id.tv_post_text);
        // The detail header shows the full post text with no line limit.
        postTextView.setMaxLines(Integer.MAX_VALUE);
        postTimeView = headView.findViewById(R.id.tv_post_time);
        commentIcon = headView.findViewById(R.id.iv_comment);
        commentNumberView = headView.findViewById(R.id.tv_comment_number);
        imagesView = headView.findViewById(R.id.rv_image);
        // Hides the per-post comment icon and count in the header; the total is shown through
        // commentCountView instead.
        commentIcon.setVisibility(View.GONE);
        commentNumberView.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadDetail();
    }

    /**
     * Fills the header from circleBean, both from the passed bean at start and again after
     * showDetail copies fresh data into it.
     */
    private void bindCircleInfo() {
        setCommentCount(circleBean.getCommentCount());
        String role = circleBean.getRole();
        if (!TextUtils.isEmpty(role)) {
            posterTypeView.setVisibility(View.VISIBLE);
            // A role other than teacher or assistant leaves the label visible with its text
            // unchanged.
            if ("teacher".equals(role)) {
                posterTypeView.setText(R.string.service_teacher_class);
            } else if ("assistant".equals(role)) {
                posterTypeView.setText(R.string.service_assistant_class);
            }
        } else {
            posterTypeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(circleBean.getPoster())) {
            posterNameView.setText(circleBean.getPoster());
        } else {
            posterNameView.setText("班级公告");
        }
        ImageLoader.loadAvatar(this, posterAvatarView, circleBean.getPosterAvatar());
        postTextView.setText(circleBean.getText());
        postTimeView.setText(DateUtils.formatRelativeTime(circleBean.getCreateTime()));

        List<ImageBean> imageList = circleBean.getImages();
        List<ImageBean> videoList = circleBean.getVideos();
        // The media grid is shown when there is at least one image or video.
        if ((imageList != null && imageList.size() != 0) || (videoList != null && videoList.size() != 0)) {
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setNestedScrollingEnabled(false);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            imagesView.setLayoutManager(manager);

            // Images win over videos. With 2 images and 1 video, the grid shows only the 2 images
            // in 3 columns.
            ImageGridAdapter gridAdapter = (imageList != null && imageList.size() > 0) ?
                    new ImageGridAdapter(this, imageList) : new ImageGridAdapter(this, videoList);
            imagesView.setAdapter(gridAdapter);
        } else {
            imagesView.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Detects the keyboard opening and closing through layout changes of the content view.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        contentLayout.getWindowVisibleDisplayFrame(r);
                        boolean isKeyboardShown = InputMethodUtils.isKeyboardShown(self(), contentLayout);

                        if (isKeyboardShown) {
                            // Acts only when the keyboard goes from hidden to shown, not on every
                            // layout pass.
                            if (!keyboardShown) {
                                keyboardShown = true;
                                bgMask.setVisibility(View.VISIBLE);
                                if (replyPosition != -1) {
                                    // Adds one for the header view. A reply to comment index 2
                                    // scrolls to list position 3.
                                    commentList.scrollToPosition(replyPosition + 1);
                                }
                            }
                        } else {
                            if (keyboardShown) {
                                keyboardShown = false;
                                bgMask.setVisibility(View.GONE);
                                // When the keyboard closes, resetEditState leaves reply mode only
                                // if the input is empty.
                                resetEditState();
                            }
                        }
                    }
                });
        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (ClickRateLimiter.isFastClick()) {
                        return false;
                    }
                    if (circleBean == null) {
                        return false;
                    }
                    // The text is trimmed, so input made only of whitespace is never sent.
                    String text = Objects.requireNonNull(commentEdit.getText()).toString().trim();

                    if (TextUtils.isEmpty(text)) {
                        return false;
                    }
                    // Hiding the keyboard sets off resetEditState through the layout listener, but
                    // the input is still non-empty, so the reply target is kept until success.
                    InputMethodUtils.hideKeyboard(commentEdit);
                    if (replying) {
                        if (detailBean == null || circleBean == null) {
                            return false;
                        }

                        List<ClassCircleDetailBean.CommentsBean> comments = detailBean.getComments();
                        // Guards against a reply index that is out of range for the currently
                        // loaded comments, for example after a reload returned fewer comments.
                        if (replyPosition == -1 || replyPosition >= comments.size()) {
                            return false;
                        }
                        ClassCircleDetailBean.CommentsBean commentsBean = comments.get(replyPosition);
                        // Announcement comments use the edit… presenter calls; ordinary posts use
                        // the send… calls.
                        if (!circleBean.isAnnouncements()) {
                            ((ClassCircleDetailPresenter) presenter).sendCommentReply(commentsBean.getId(), text);
                        } else {
                            ((ClassCircleDetailPresenter) presenter).editCommentReply(commentsBean.getId(), text);
                        }
                    } else {
                        if (detailBean == null) {
                            return false;
                        }
                        if (!circleBean.isAnnouncements()) {
                            ((ClassCircleDetailPresenter) presenter).sendComment(detailBean.getId(), text);
                        } else {
                            ((ClassCircleDetailPresenter) presenter).editComment(detailBean.getId(), text);
                        }
                    }
                }
                // Returns false even after sending, so the action is not reported as handled.
                return false;
            }
        });
    }

    @Override
    protected void onLeftClick(View view) {
        // Hides the keyboard before the base class handles the left button.
        InputMethodUtils.hideKeyboard(commentEdit);
        super.onLeftClick(view);
    }

    private void resetEditState() {
        if (commentEdit == null) {
            return;
        }
        Editable editTextContent = commentEdit.getText();
        // Reply mode and the reply index are cleared only when the input is empty, so a
        // half-written reply survives the keyboard closing; focus is cleared in every case.
        if (editTextContent != null &&
                TextUtils.isEmpty(editTextContent.toString())) {
            replying = false;
            commentEdit.setHint(getString(R.string.class_hint_comment));
            replyPosition = -1;
        }
        commentEdit.clearFocus();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_first:
                // Opens CreateCircleActivity with the loaded detail, and does nothing until a
                // detail has loaded.
                if (detailBean == null) {
                    return;
                }
                InputMethodUtils.hideKeyboard(commentEdit);
                Intent intent = new Intent(this, CreateCircleActivity.class);
                intent.putExtra("class_circle_info", detailBean);
                startActivity(intent);
                menuPopup.dismiss();
                break;
            case R.id.tv_second:
                if (detailBean != null) {
                    // Asks for confirmation with action 2 and the loaded detail's id; the popup
                    // closes either way.
                    showDeleteConfirm(2, detailBean.getId());
                }
                menuPopup.dismiss();
                break;
            // Only hides the keyboard and mask here; the layout listener does the reset.
            case R.id.view_bg:
                InputMethodUtils.hideKeyboard(commentEdit);
                bgMask.setVisibility(View.GONE);
                break;
        }
    }

    private void showDeleteConfirm(int action, String detailId) {
        InputMethodUtils.hideKeyboard(commentEdit);
        // The confirm button runs performAction with the action and id captured here, then
        // dismisses the dialog.
        new BaseDefaultDialogFragment.Builder(ClassCircleDetailActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_delete_circle))
                .setNormalPadding()
                .setDefineClickListener((dialog) -> performAction(action, detailId, dialog))
                .build().show();
    }

    private void performAction(int action, String detailId, BaseDialogFragment dialog) {
        // Action 2, from the menu's second item, deletes the post by its detail id.
        if (2 == action) {
            ((ClassCircleDetailPresenter) presenter).deleteCircle(detailId);          // 删除班级圈
        } else if (1 == action) {
            if (!circleBean.isAnnouncements()) {
                ((ClassCircleDetailPresenter) presenter).praiseCircle(detailId);
            } else {
                ((ClassCircleDetailPresenter) presenter).cancelPraise(detailId);
            }
        }
        dialog.dismiss();
    }

    @Override
    protected void initViews() {
        // If the extra or the logged-in user is missing, the screen stays unbound and loads
        // nothing. This method uses commentAdapter and the header views, so it needs initData to
        // have run first.
        currentUser = UserSession.getUser();
        circleBean = (ClassCircleBean) getIntent().getSerializableExtra("class_circle_info");
        if (circleBean == null || currentUser == null) {
            return;
        }

        ImageLoader.loadAvatar(this, userHeadView, currentUser.getAvatarUrl());
        if (!TextUtils.isEmpty(currentUser.getStudentId())) {
            commentAdapter.setCurrentStudentId(currentUser.getStudentId());
            // 设置右侧更多按钮
            if (currentUser.getStudentId().equals(circleBean.getStudentId())) {
                setRightIcon(R.drawable.icon_more);
            }
        }
        if (circleBean.isAnnouncements()) {
            setTitleText(R.string.class_detail_announcements_detail);
        } else {
            setTitleText(R.string.class_detail_circle_detail);
        }
        bindCircleInfo();
        // The header shows the passed data at once, and loadDetail replaces it once the server
        // answers.
        loadDetail();
    }

    private void setCommentCount(int commentCount) {
        // Puts the count into the class_circle_comment_number format string.
        String text = String.format(getString(R.string.class_circle_comment_number), commentCount);
        commentCountView.setText(text);
    }

    @Override
    protected void onRightClick(View view) {
        // Opens the menu directly below the more button.
        menuPopup.showAsDropDown(moreButton, 0, 0);
    }

    private void loadDetail() {
        // Nothing is loaded when initViews found no post extra.
        if (circleBean == null) {
            return;
        }
        // Posts reload by their id. Announcements reload by no, which holds the class id that
        // ClassCirclePresenter sets.
        if (!circleBean.isAnnouncements()) {
            ((ClassCircleDetailPresenter) presenter).loadCircleDetail(circleBean.getId());
        } else {
            ((ClassCircleDetailPresenter) presenter).loadCircleDetailById(circleBean.getNo());
        }
    }

    public void showDetail(ClassCircleDetailBean detailBean) {
        // Stored for later sends, menu actions and reply lookups.
        this.detailBean = detailBean;

        if (commentList.getVisibility() == View.GONE) {
            commentList.setVisibility(View.VISIBLE);
        }
        // Copies fresh fields into circleBean so bindCircleInfo shows current data, and the next
        // loadDetail of a post uses the id from the server.
        circleBean.setId(detailBean.getId());
        circleBean.setPoster(detailBean.getPoster());
        circleBean.setPosterAvatar(detailBean.getPosterAvatar());
        circleBean.setText(detailBean.getText());
        circleBean.setCommentCount(detailBean.getCommentCount());
        circleBean.setImages(detailBean.getImages());
        circleBean.setVideos(detailBean.getVideos());
        circleBean.setCreateTime(detailBean.getCreateTime());

        if (!TextUtils.isEmpty(currentUser.getStudentId())
                && currentUser.getStudentId().equals(detailBean.getStudentId())) {
            setRightIcon(R.drawable.icon_more);
        }
        bindCircleInfo();
        // Replaces the whole comment list with the loaded comments.
        commentAdapter.clearData();
        commentAdapter.setData(detailBean.getComments());
        // Ends the pull-down indicator if this load came from a pull.
        finishRefresh();
    }

    public void showDeleted() {
        // Hides the content, the input bar and the divider, shows the deleted panel and removes
        // the right button; the message depends on whether this is an announcement.
        contentFrame.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.VISIBLE);
        setRightVisibility(View.GONE);
        if (!circleBean.isAnnouncements()) {
            deleteHint.setText(R.string.circle_is_delete);
        } else {
            deleteHint.setText(R.string.announcements_is_delete);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_circle_detail;
    }

    public void onCommentSuccess() {
        // The text is cleared before resetEditState so its empty check passes and reply mode ends;
        // the reload then shows the new comment.
        commentEdit.setText("");
        resetEditState();
        loadDetail();
    }

    public void onReplySuccess() {
        // Same order as onCommentSuccess, so the reply target is released before the reload.
        commentEdit.setText("");
        resetEditState();
        loadDetail();
    }

    public void closeActivity() {
        finish();
    }

    public void finishRefresh() {
        if (refreshLayout == null) {
            return;
        }
        // Finishes only an active pull refresh; loads from onRestart or after a send leave the
        // state alone.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }

    public void clearCommentInput() {
        // Clears the input and leaves reply mode without reloading.
        commentEdit.setText("");
        resetEditState();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-down reloads the whole detail, comments included.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the keyboard if it is still open when the screen is destroyed.
        InputMethodUtils.hideKeyboard(commentEdit);
    }
}
