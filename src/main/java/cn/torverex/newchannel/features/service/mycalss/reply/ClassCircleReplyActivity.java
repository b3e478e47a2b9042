/*
 * Shows one class-circle post with its replies and lets the user reply to the post or to a reply,
 * and delete a post or reply. The post is bound into a header view of a SwipeRecyclerView, and the
 * replies go into ClassCircleReplyRecyclerAdapter. CommentReplyPresenter does all loading, sending
 * and deleting, and isAnnouncement chooses which of its method pairs is called. replyingToReply
 * and replyPosition record the reply being answered; a row click sets them, and they clear when
 * the keyboard closes on an empty input. Results return through showComments, showDeleted,
 * onReplyAdded, onReplyFailed and closeActivity, and both reply callbacks reload the reply list.
 */
package cn.torverex.newchannel.features.service.mycalss.reply;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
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

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ClassCircleReplyRecyclerAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.CustomLeftDrawableEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.Objects;

public class ClassCircleReplyActivity extends BaseMvpActivity implements ClassCircleReplyView, OnRefreshListener {

    private ImageView posterAvatar;

    private TextView posterName;

    private TextView posterType;

    private TextView postTime;

    private TextView postText;

    // 右上角更多图标
    private ImageView moreIcon;

    // 公告/智课圈
    private boolean isAnnouncement;

    // 评论列表
    private SwipeRecyclerView commentList;

    // 输入框
    private CustomLeftDrawableEditView commentInput;

    // 回复列表
    private ClassCircleReplyRecyclerAdapter commentAdapter;

    // 刷新组件
    private SmartRefreshLayout refreshLayout;

    // 当前用户的头像
    private ImageView userAvatar;

    // 当前用户信息
    private UserBean user;

    // 键盘是否弹出
    private boolean keyboardShown = false;

    // 根布局（测量键盘高度）
    private LinearLayout rootLayout;

    // 内容区域
    private FrameLayout contentLayout;

    // 线条
    private View divider;

    // 删除
    private View deleteView;

    // 删除提示
    private TextView deleteTipText;

    private LinearLayout editLayout;

    // 帖子内容
    private ClassCircleDetailBean.CommentsBean comment;

    /**
     * Last loaded detail; it is null until showComments runs, and sending is refused while it is
     * null.
     */
    private CommentDetailBean commentDetail;

    /**
     * True while the input answers a reply rather than the post itself.
     */
    private boolean replyingToReply = false;

    /**
     * Adapter position passed to onComment, used as an index into commentDetail's replies, or -1
     * when no reply is targeted.
     */
    private int replyPosition = -1;

    /**
     * Shown while the keyboard is up; tapping it hides the keyboard.
     */
    private View maskView;

    // 删除浮窗处理
    private PopupWindow deletePopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_circle_reply;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        // 获取右上角图标
        moreIcon = findViewById(R.id.iv_top_right);
        commentList = findViewById(R.id.rv_class_circle_comment);
        // 初始化输入框
        userAvatar = findViewById(R.id.iv_user_head);
        rootLayout = findViewById(R.id.ll_content);
        commentInput = findViewById(R.id.et_comment);
        // 获取输入框下部遮罩
        maskView = findViewById(R.id.view_bg);
        // 内容区域
        contentLayout = findViewById(R.id.fl_content);
        // 分割线
        divider = findViewById(R.id.view_line);
        // 编辑框
        editLayout = findViewById(R.id.ll_edit);
        // 删除
        deleteView = findViewById(R.id.include_delete);
        deleteTipText = findViewById(R.id.tv_all_delete);
        // Lets the input wrap and grow to three lines instead of scrolling sideways.
        commentInput.setHorizontallyScrolling(false);
        commentInput.setMaxLines(3);
        maskView.setOnClickListener(this);
        refreshLayout = findViewById(R.id.class_circle_refresh_layout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        initCommentList();
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled; load-more is turned off, and a refresh reloads the
        // whole reply list.
        refreshLayout.setEnableLoadMore(false);
        setupKeyboardListener();

        // 浮窗处理
        // 仅初始化浮窗内容
        View deleteLayoutWindow = getLayoutInflater().inflate(R.layout.menu_delete_layout, null, false);
        TextView deleteText = deleteLayoutWindow.findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);
        deletePopup = new PopupWindow(deleteLayoutWindow,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    /**
     * 自定义评论列表
     */
    private void initCommentList() {
        // 1. 创建 Header 视图
        View header = createHeaderView();
        // 2. 添加到列表
        commentList.addHeaderView(header);
        // 3. 创建适配器
        commentAdapter = new ClassCircleReplyRecyclerAdapter(getContext());
        commentAdapter.setRefreshLayout(refreshLayout);
        // 4. 设置点击监听
        commentAdapter.setOnItemClickListener(new ClassCircleReplyRecyclerAdapter.OnCommentClickListener() {
            @Override
            public void onComment(CommentDetailBean.RepliesBean reply, int position) {
                // 点击回复某条评论
                if (replyPosition != position) {
                    commentInput.setText("");
                }
                replyPosition = position;
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                InputMethodUtils.showKeyboard(commentInput);
                replyingToReply = true;
                // The hint names the poster of the reply being answered through the
                // class_hint_reply format.
                String hint = String.format(getString(R.string.class_hint_reply), reply.getPoster());
                commentInput.setHint(hint);
            }
        });
        commentAdapter.setOnDeleteListener(new ClassCircleReplyRecyclerAdapter.OnDeleteListener() {
            @Override
            public void onDelete(CommentDetailBean.RepliesBean reply, int position) {
                // 1000 毫秒内防止重复点击
                if (ClickRateLimiter.isFastPressWithin(1000L)) return;
                // Action code 2 makes performAction delete a reply with this id.
                showDeleteDialog(2, reply.getId());
            }
        });
        commentList.setAdapter(commentAdapter);
    }

    private void sendComment(String comment, CommentDetailBean.RepliesBean replies) {
        // Replying to the post sends "0" as the parent id; replying to a reply sends that reply's
        // id.
        String upper = replies != null ? replies.getId() : "0";
        // Announcements go to submitNestedReply and other posts to submitReply; both take the
        // loaded detail's id.
        if (!isAnnouncement) {
            // 智课圈
            ((CommentReplyPresenter) presenter).submitReply(commentDetail.getId(), upper, comment);
        } else {
            ((CommentReplyPresenter) presenter).submitNestedReply(commentDetail.getId(), upper, comment);
        }
    }

    private View createHeaderView() {
        // 评论区域滚动视图类
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The layout manager is set here, before the header is added and the adapter attached.
        commentList.setLayoutManager(layoutManager);
        // 获取头部布局
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_class_circle_detail_list, null);
        LinearLayout replyLayout = headerView.findViewById(R.id.ll_reply);
        ImageView deleteIcon = headerView.findViewById(R.id.iv_delete);
        ImageView comment = headerView.findViewById(R.id.iv_comment);
        TextView commentNumber = headerView.findViewById(R.id.tv_comment_number);
        View line = headerView.findViewById(R.id.view_line);
        posterName = headerView.findViewById(R.id.tv_poster_name);
        posterAvatar = headerView.findViewById(R.id.iv_poster_avatar);
        posterType = headerView.findViewById(R.id.tv_poster_type);
        postText = headerView.findViewById(R.id.tv_post_text);
        // 设置文本内容最多显示行数
        postText.setMaxLines(Integer.MAX_VALUE);
        postTime = headerView.findViewById(R.id.tv_post_time);
        // 隐藏部分布局
        replyLayout.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
        comment.setVisibility(View.GONE);
        commentNumber.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        return headerView;
    }

    /**
     * 设置键盘监听
     */
    private void setupKeyboardListener() {
        // Global layout fires on many layout changes, so keyboardShown makes the listener act only
        // when the keyboard state flips.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                //通过比较所有的高度，判断键盘是否弹起
                boolean keyboardVisible = InputMethodUtils.isKeyboardShown(self(), rootLayout);
                if (keyboardVisible) {
                    if (!keyboardShown) {
                        keyboardShown = true;
                        // 遮罩显示
                        maskView.setVisibility(View.VISIBLE);
                        // 选中条目列表位置
                        if (replyPosition != -1) {
                            // The header sits at position 0, so reply index i is list position i +
                            // 1; for example, replyPosition 2 scrolls to position 3.
                            commentList.scrollToPosition(replyPosition + 1);
                        }
                    }
                } else if (keyboardShown) {
                    // When the keyboard closes the mask is hidden, and resetInput keeps or drops
                    // the reply target depending on whether text remains.
                    keyboardShown = false;
                    // 遮罩隐藏
                    maskView.setVisibility(View.GONE);
                    // 重置输入框
                    resetInput();
                }
            }
        });
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send key acts, and returning false in every case leaves the action
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (ClickRateLimiter.isFastClick()) {
                        return false;
                    }
                    // Whitespace-only input trims to empty and is ignored, and nothing is sent
                    // before the post detail has loaded.
                    String text = Objects.requireNonNull(commentInput.getText()).toString().trim();
                    if (TextUtils.isEmpty(text)) return false;
                    if (commentDetail == null) return false;
                    InputMethodUtils.hideKeyboard(ClassCircleReplyActivity.this);
                    if (replyingToReply) {
                        // replyPosition indexes the replies list directly, so it must match the
                        // adapter's item order.
                        CommentDetailBean.RepliesBean repliesBean = commentDetail.getReplies().get(replyPosition);
                        sendComment(text, repliesBean);
                    } else {
                        sendComment(text, null);
                    }
                }
                return false;
            }
        });
    }

    // 点击更多按钮
    @Override
    protected void onRightClick(View v) {
        // Opens below the more icon, which is set only when the current user wrote the post.
        deletePopup.showAsDropDown(moreIcon, 0, 0);
    }

    /**
     * 删除确认弹窗
     */
    private void showDeleteDialog(final int actionCode, final String id) {
        // 隐藏键盘
        InputMethodUtils.hideKeyboard(this);
        // Confirming the dialog calls performAction with the code and id captured here.
        BaseDefaultDialogFragment.Builder builder = new BaseDefaultDialogFragment.Builder(ClassCircleReplyActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_delete_circle))
                .setNormalPadding()
                .setDefineClickListener((dialog) -> performAction(actionCode, id, dialog));
        builder.build().show();
    }

    /**
     * 根据操作码，执行不同操作
     */
    private void performAction(int actionCode, String id, BaseDialogFragment dialog) {
        // Nothing is deleted and the dialog stays open while the post from the intent is missing.
        if (comment == null) {
            return;
        }
        if (1 == actionCode) {
            // 1: 删除帖子
            if (isAnnouncement) {
                ((CommentReplyPresenter) presenter).deleteAnnouncementComment(id);
            } else {
                ((CommentReplyPresenter) presenter).deleteComment(id);
            }
        } else if (2 == actionCode) {
            // 2: 删除回复
            if (!isAnnouncement) {
                ((CommentReplyPresenter) presenter).deleteReply(id);
            } else {
                ((CommentReplyPresenter) presenter).deleteAnnouncementReply(id);
            }
        }
        dialog.dismiss();
    }

    @Override
    protected void onLeftClick(View v) {
        // Hides the keyboard before the base back handling runs.
        InputMethodUtils.hideKeyboard(this);
        super.onLeftClick(v);
    }

    /**
     * 重置输入框
     */
    private void resetInput() {
        if (commentInput == null) return;
        Editable editable = commentInput.getText();
        // A draft in the input keeps the reply target and hint, so reopening the keyboard
        // continues the same reply; only an empty input returns to commenting on the post. Focus
        // is cleared in both cases.
        if (editable != null && TextUtils.isEmpty(editable.toString())) {
            replyingToReply = false;
            commentInput.setHint(getString(R.string.class_hint_comment));
            replyPosition = -1;
        }
        commentInput.clearFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.view_bg:
                InputMethodUtils.hideKeyboard(this);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_delete:
                // Action code 1 deletes the whole post, using the id from the intent.
                showDeleteDialog(1, comment.getId());
                // 关闭弹窗
                deletePopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // 获取当前帖子信息
        Intent intent = getIntent();
        // This method uses userAvatar and commentAdapter, which are assigned in initData, so it
        // depends on initData having run first. is_announcements defaults to false, which selects
        // the class-circle calls.
        comment = (ClassCircleDetailBean.CommentsBean) intent.getSerializableExtra("class_circle_comment_info");
        isAnnouncement = intent.getBooleanExtra("is_announcements", false);
        // 获取用户信息
        user = UserSession.getUser();
        if (user != null) {
            // 设置用户头像
            ImageLoader.loadAvatar(this, userAvatar, user.getAvatarUrl());
            commentAdapter.setCurrentUserId(user.getStudentId());
            // The more icon appears only when the current user's student id equals the post's.
            if (comment != null && user.getStudentId().equals(comment.getStudentId())) {
                setRightIcon(R.drawable.icon_more);
            }
        }
        if (comment != null) {
            // The title shows the intent's reply count until bindPost replaces it with the loaded
            // one.
            setReplyCount(comment.getReplyCount());
        }
        loadReplies();
    }

    private void setReplyCount(int replyCount) {
        String data = String.format(getString(R.string.class_circle_reply_number), replyCount);
        setTitleText(data);
    }

    private void loadReplies() {
        if (comment == null) return;
        // Class-circle posts load through loadCommentDetail and announcements through loadReplies;
        // both take the post id.
        if (!isAnnouncement) {
            // 智课圈回复
            ((CommentReplyPresenter) presenter).loadCommentDetail(comment.getId());
        } else {
            ((CommentReplyPresenter) presenter).loadReplies(comment.getId());
        }
    }

    protected CommentReplyPresenter newPresenter() {
        return new CommentReplyPresenter();
    }

    public void showComments(CommentDetailBean comments) {
        if (commentList.getVisibility() == View.GONE)
            commentList.setVisibility(View.VISIBLE);
        // Keeps the detail so the send handler can look up the reply being answered.
        this.commentDetail = comments;
        // 设置头部视图信息
        bindPost(comments);
        // 加载剩余评论列表
        commentAdapter.clearData();
        // Old rows are cleared before the new replies are set, so a refresh replaces the list
        // instead of adding to it.
        commentAdapter.setData(comments.getReplies());
        // 隐藏刷新
        hideRefresh();
    }

    public void showDeleted() {
        // Hides the post, the input and the more icon, and shows the deleted notice instead.
        contentLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        deleteTipText.setText(R.string.comment_is_delete);
        // 隐藏右上角
        setRightVisibility(View.GONE);
    }

    private void bindPost(CommentDetailBean comments) {
        // 标题回复数量
        setReplyCount(comments.getReplyCount());
        posterName.setText(comments.getPoster());
        posterName.setTypeface(Typeface.DEFAULT_BOLD);
        ImageLoader.loadAvatar(this, posterAvatar, comments.getPosterAvatar());
        postText.setText(comments.getText());
        postTime.setText(DateUtils.formatRelativeTime(comments.getCreateTime()));
        String posterType = comments.getRole();
        // Roles other than teacher or assistant, or none at all, leave the label as the layout
        // sets it.
        if (!TextUtils.isEmpty(posterType)) {
            if ("teacher".equals(posterType)) {
                this.posterType.setText(R.string.service_teacher_class);
            } else if ("assistant".equals(posterType)) {
                this.posterType.setText(R.string.service_assistant_class);
            }
        }
    }

    public void onReplyAdded() {
        // Success and failure both empty the input, reset the reply target and reload the replies.
        commentInput.setText("");
        resetInput();
        // 重新加载列表
        loadReplies();
    }

    public void closeActivity() {
        finish();
    }

    public void onReplyFailed() {
        commentInput.setText("");
        resetInput();
        // 重新加载列表
        loadReplies();
    }

    public void hideRefresh() {
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing)
            refreshLayout.finishRefresh();
    }

    /**
     * Empties the input and resets the reply target without reloading.
     */
    public void clearInput() {
        commentInput.setText("");
        resetInput();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // 重新加载评论信息
        loadReplies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard in case it is still open when the screen closes.
        InputMethodUtils.hideKeyboard(this);
    }
}
