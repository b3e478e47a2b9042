/*
 * Shows one comment with its replies and lets the user reply to it, reply to a reply, delete
 * either, or open the content the comment belongs to. The comment arrives as the "object" extra.
 * When only an "id" extra is given, it is requested through presenter.loadCommentDetail and
 * delivered through setComment. showComment then fills the header, the title count and the
 * adapter, which relies on initData having already built the adapter, the header views and the
 * popup. replyPosition links the list, the keyboard listener and the send action: -1 means
 * replying to the comment itself, otherwise it is the adapter index of the reply being answered.
 * The public callbacks onCommentSent and onCommentDeleted reset the input and reload the comment.
 */
package cn.torverex.newchannel.features.message.reply;

import android.content.Intent;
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

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ClassCircleReplyRecyclerAdapter;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.home.lesson.detail.MicroLessonDetailActivity;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.features.service.mycalss.detail.circle.detail.ClassCircleDetailActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.webview.news.NewsWebActivity;
import cn.torverex.newchannel.widget.CustomLeftDrawableEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TypeMarker
public class MessageReplyActivity extends BaseMvpActivity<MessageReplyPresenter> implements MessageReplyView, OnRefreshListener {
    @BindView(R.id.fl_content)
    public FrameLayout flContent;
    @BindView(R.id.ll_edit)
    public LinearLayout llEdit;

    @BindView(R.id.view_line)
    public View viewLine;
    @BindView(R.id.include_delete)
    public View includeEmpty;
    @BindView(R.id.tv_empty_class)
    public TextView tvEmptyClass;
    @BindView(R.id.rv_list)
    public SwipeRecyclerView mRvList;
    @BindView(R.id.srl_refresh)
    public SmartRefreshLayout srlRefresh;

    //编辑评论
    @BindView(R.id.et_comment)
    public CustomLeftDrawableEditView etComment;

    @BindView(R.id.view_bg)
    public View viewBg; //阴影

    @BindView(R.id.ll_root)
    public LinearLayout llRoot;
    @BindView(R.id.iv_user_head)
    public ImageView ivUserHead;

    /**
     * These header views live in the list header built by createHeaderView, not in the activity
     * layout, so they are looked up there and not bound.
     */
    private TextView posterNameView;    //回复者名称
    private ImageView posterAvatarView; //回复者头像
    private TextView posterTypeView;    //标识
    private TextView postTextView;  //回复内容，未回复为原内容
    private TextView postTimeView;
    private TextView viewDetailView;

    private String type; //回复类型
    private String id; //回复类型ID
    private String replyId; // 需要定位到的回复id
    /**
     * Comes from the "message_into" extra; only when it is true does the header show the
     * go-to-detail button and does a click on it act.
     */
    private boolean fromMessage; //消息中心跳转
    private CommentDetailBean comment; //回复详情

    private ClassCircleReplyRecyclerAdapter replyAdapter;

    private UserBean currentUser;

    /**
     * Drop-down under the right title icon holding a single delete item for the comment itself.
     */
    private PopupWindow popupMenu;

    /**
     * Holds the last seen keyboard state, so the layout listener reacts only to changes and not to
     * every layout pass.
     */
    private boolean keyboardShowing = false;
    /**
     * A reply at adapter index i is shown at list position i + 1 because the header takes position
     * 0.
     */
    private int replyPosition = -1; //重复判断

    @Override
    protected MessageReplyPresenter createPresenter() {
        return createMessagePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_reply;
    }

    @Override
    protected void initData() {
        srlRefresh.setRefreshFooter(new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getContext()));
        // Turning off horizontal scrolling lets the input wrap and grow to at most 3 lines.
        etComment.setHorizontallyScrolling(false);
        etComment.setMaxLines(3);

        viewBg.setOnClickListener(this);

        initRecyclerView();

        srlRefresh.setOnRefreshListener(this);
        // The list is filled from the comment's own reply list, so only pull to refresh is
        // enabled.
        srlRefresh.setEnableLoadMore(false);

        setListeners();

        View menuView = getLayoutInflater().inflate(
                R.layout.menu_delete_layout, null, false);
        TextView tvDelete = menuView.findViewById(R.id.tv_delete);
        // Delete clicks reach onClick through the tv_delete case.
        tvDelete.setOnClickListener(this);

        // Created focusable, so it takes input focus while shown.
        popupMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

    }

    private void initRecyclerView() {
        // The header is added before the adapter is set; it occupies list position 0, which is why
        // reply index i appears at position i + 1.
        View headerView = createHeaderView();
        mRvList.addHeaderView(headerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvList.setLayoutManager(layoutManager);

        replyAdapter = new ClassCircleReplyRecyclerAdapter(getContext());
        replyAdapter.setRefreshLayout(srlRefresh);

        replyAdapter.setOnItemClickListener(new ClassCircleReplyRecyclerAdapter.OnCommentClickListener() {
            @Override
            public void onComment(CommentDetailBean.RepliesBean object, int position) {
                // Tapping a different reply than last time drops text typed for the other target;
                // tapping the same one keeps it.
                if (replyPosition != position) { //清空
                    etComment.setText("");
                }
                replyPosition = position;
                etComment.setFocusable(true);
                etComment.setFocusableInTouchMode(true);
                etComment.requestFocus();
                InputMethodUtils.showKeyboard(MessageReplyActivity.this);

                // The hint names the poster being answered.
                etComment.setHint(String.format(getString(R.string.class_hint_reply), object.getPoster()));
            }

        });

        replyAdapter.setOnDeleteListener(new ClassCircleReplyRecyclerAdapter.OnDeleteListener() {
            @Override
            public void onDelete(CommentDetailBean.RepliesBean object, int position) {
                // Presses within 1000 ms of the previous one are ignored, so repeated presses open
                // one dialog.
                if (ClickRateLimiter.isFastPressWithin(1000)) {
                    return;
                }
                // Dialog type 2 deletes a reply, identified by the reply's own id.
                showDeleteDialog(2, object.getId());
            }
        });
        mRvList.setAdapter(replyAdapter);
    }

    @Override
    protected void onRightClick(View view) {
        // ivRight comes from the base activity; refreshUserInfo sets its icon only when the
        // current user wrote the comment.
        popupMenu.showAsDropDown(ivRight, 0, 0);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        comment = intent.getParcelableExtra("object");
        // The type picks the content kind, such as "news", "microlecture", "class_post" or
        // "class_announcement", and is passed to every presenter request.
        type = intent.getStringExtra("type");
        id = intent.getStringExtra("id");
        replyId = intent.getStringExtra("reply_id");
        fromMessage = intent.getBooleanExtra("message_into", false);
        // Called even without a comment, so the list is visible and the session user is read; the
        // header stays empty until data arrives.
        showComment();

        // A passed comment is shown as is and not refetched; with neither a comment nor an id,
        // nothing is loaded.
        if (comment == null && !TextUtils.isEmpty(id)) {
            requestComment(id);
        }
    }

    private void showComment() {
        refreshUserInfo();
        if (mRvList.getVisibility() == View.GONE) {
            mRvList.setVisibility(View.VISIBLE);
        }
        if (comment == null) {
            return;
        }
        setReplyCountTitle(comment.getReplyCount());
        bindCommentHeader();
        // Clearing before setting replaces the list on a reload instead of appending to it.
        replyAdapter.clearData();
        replyAdapter.setData(comment.getReplies());

        //定位到指定的回复
        if (!TextUtils.isEmpty(replyId)) {
            // If replyId matches no reply, position stays 0 and the list scrolls to the header.
            // Example: a match at data index 2 gives position 3, one past the header.
            int position = 0;
            for (int i = 0; i < replyAdapter.getDataCount(); i++) {
                CommentDetailBean.RepliesBean item = replyAdapter.getItem(i);
                if (replyId.equalsIgnoreCase(item.getId())) {
                    position = i + 1;
                    break;
                }
            }
            // Cleared so that reloads after sending or deleting keep the user's scroll instead of
            // jumping back.
            replyId = "";
            mRvList.scrollToPosition(position);
        }
    }

    private void refreshUserInfo() {
        currentUser = UserSession.getUser();
        // With no logged-in user or no comment, the avatar and ownership checks are skipped.
        if (currentUser != null && comment != null) {
            ImageLoader.loadAvatar(this, ivUserHead, currentUser.getAvatarUrl());
            // News and micro lessons identify people by user id, other types by student id. The
            // same id goes to the adapter and is compared with the comment's matching id to decide
            // whether the more icon is set.
            if ("news".equals(type) || "microlecture".equals(type)) {
                replyAdapter.setCurrentUserId(currentUser.getId());
                if (currentUser.getId().equals(comment.getUserId())) {
                    setRightIcon(R.drawable.icon_more);
                }
            } else {
                replyAdapter.setCurrentUserId(currentUser.getStudentId());
                if (currentUser.getStudentId().equals(comment.getStudentId())) {
                    setRightIcon(R.drawable.icon_more);
                }
            }
        }
    }

    /**
     * 显示头部被评论信息
     */
    private void bindCommentHeader() {
        posterNameView.setText(comment.getPoster());
        posterNameView.setTypeface(Typeface.DEFAULT_BOLD);

        ImageLoader.loadAvatar(this, posterAvatarView, comment.getPosterAvatar());
        postTextView.setText(comment.getText());
        postTimeView.setText(DateUtils.formatRelativeTime(comment.getCreateTime()));

        String posterRole = comment.getRole();
        // Roles other than teacher and assistant leave the label as it was.
        if (!TextUtils.isEmpty(posterRole)) {
            if ("teacher".equals(posterRole)) {
                posterTypeView.setText(R.string.service_teacher_class);
            } else if ("assistant".equals(posterRole)) {
                posterTypeView.setText(R.string.service_assistant_class);
            }
        }

        //显示前往按钮
        if (!fromMessage) {
            return;
        }
        viewDetailView.setVisibility(View.VISIBLE);
        // A type not listed here still shows the button, with its layout text.
        switch (type) {
            case "news":
                viewDetailView.setText(R.string.view_detail_news);
                break;

            case "class_post":
                viewDetailView.setText(R.string.view_detail_class_circle);
                break;

            case "class_announcement":
                viewDetailView.setText(R.string.view_detail_announcement);
                break;

            case "microlecture":
                viewDetailView.setText(R.string.view_detail_micro_lesson);
                break;
        }
    }

    private void setReplyCountTitle(int replyCount) {
        // The count is formatted into class_circle_reply_number; for example, 5 replies put 5 into
        // the title.
        setTitleText(String.format(getString(R.string.class_circle_reply_number), replyCount));
    }

    private View createHeaderView() {
        View itemView = LayoutInflater.from(this).inflate(
                R.layout.head_messgae_reply, null);
        posterNameView = itemView.findViewById(R.id.tv_poster_name);
        posterAvatarView = itemView.findViewById(R.id.iv_poster_avatar);
        posterTypeView = itemView.findViewById(R.id.tv_poster_type);
        postTextView = itemView.findViewById(R.id.tv_post_text);
        // The header shows the full comment text, with no line limit.
        postTextView.setMaxLines(Integer.MAX_VALUE);
        postTimeView = itemView.findViewById(R.id.tv_post_time);

        viewDetailView = itemView.findViewById(R.id.tv_view_detail);
        viewDetailView.setOnClickListener(this);

        return itemView;
    }

    private void setListeners() {
        llRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout of llRoot; the measured keyboard state is compared
                        // with keyboardShowing so each branch runs once per change.
                        boolean isShow = InputMethodUtils.isKeyboardShown(self(), llRoot);
                        if (isShow) {
                            if (!keyboardShowing) {
                                keyboardShowing = true;
                                viewBg.setVisibility(View.VISIBLE);
                                // Scrolls to replyPosition + 1 to skip the header and keep the
                                // answered reply in view above the keyboard.
                                if (replyPosition != -1) { //滚动到正在回复的位置
                                    mRvList.scrollToPosition(replyPosition + 1);
                                }
                            }
                        } else {
                            if (keyboardShowing) {
                                keyboardShowing = false;
                                viewBg.setVisibility(View.GONE);
                                // When the keyboard closes, the reply target is reset only if the
                                // input is empty.
                                resetCommentInput();
                            }
                        }
                    }
                }
        );

        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND: {
                        // Sends within 1000 ms of the previous one are ignored.
                        if (ClickRateLimiter.isFastClickWithin(1000)) {
                            return false;
                        }
                        String text = Objects.requireNonNull(etComment.getText()).toString().trim();
                        // A loaded comment is needed for its id and its reply list.
                        if (comment == null) {
                            return false;
                        }
                        if (TextUtils.isEmpty(text)) {
                            return false;
                        }
                        // The keyboard is hidden before the login check, so the login screen also
                        // opens with it closed.
                        InputMethodUtils.hideKeyboard(MessageReplyActivity.this);

                        if (!UserSession.hasUser()) { //未登录。
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            return false;
                        }
                        // replyPosition indexes comment.getReplies(), the same list handed to the
                        // adapter in showComment, so it points at the tapped reply; "0" targets
                        // the comment itself.
                        String replyUserId = (replyPosition == -1) ? "0" //回复帖子
                                : comment.getReplies().get(replyPosition).getId(); //回复某人ID
                        presenter.submitReply(type, comment.getId(), replyUserId, text);
                    }
                }
                // Returns false in every path, so the action is never reported as consumed.
                return false;
            }
        });
    }

    @Override
    protected void onLeftClick(View view) {
        // The keyboard is closed before the base class handles the back button.
        InputMethodUtils.hideKeyboard(this);
        super.onLeftClick(view);
    }

    private void resetCommentInput() {
        // Guards against the bound field being null, as it is after unbind.
        if (etComment == null) {
            return;
        }
        Editable editable = etComment.getText();
        // Only an empty input resets the hint and the target; typed text keeps its target, so
        // reopening the keyboard continues the same reply.
        if (editable != null && TextUtils.isEmpty(editable.toString())) {
            etComment.setHint(getString(R.string.class_hint_comment));
            replyPosition = -1;
        }
        etComment.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below handle the ids this class
        // registered.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delete:
                // Dialog type 1 deletes the comment itself; the popup is closed once the dialog is
                // opened.
                showDeleteDialog(1, comment.getId());
                popupMenu.dismiss();
                break;
            case R.id.view_bg:

                // Tapping the dimmed background closes the keyboard and the dim together.
                InputMethodUtils.hideKeyboard(this);
                viewBg.setVisibility(View.GONE);
                break;
            case R.id.tv_view_detail:
                // The button acts only when reached from the message center with a comment loaded.
                if (!fromMessage || comment == null) {
                    return;
                }

                switch (type) {
                    case "class_post": {
                        Intent intent = new Intent(this, ClassCircleDetailActivity.class);
                        ClassCircleBean classCircleBean = new ClassCircleBean();
                        // A class post is opened by id and an announcement by number, both taken
                        // from the comment's object id, with the announcements flag set to match
                        // and the comment count set to 0.
                        classCircleBean.setId(comment.getObjectId());
                        classCircleBean.setCommentCount(0);
                        classCircleBean.setAnnouncements(false);
                        intent.putExtra("class_circle_info", classCircleBean);
                        startActivity(intent);
                        break;
                    }

                    case "class_announcement": {
                        Intent intent = new Intent(this, ClassCircleDetailActivity.class);
                        ClassCircleBean classCircleBean = new ClassCircleBean();
                        classCircleBean.setNo(comment.getObjectId());
                        classCircleBean.setCommentCount(0);
                        classCircleBean.setAnnouncements(true);
                        intent.putExtra("class_circle_info", classCircleBean);
                        startActivity(intent);

                        break;
                    }

                    case "news": {
                        Intent intent = new Intent(getContext(), NewsWebActivity.class);
                        // News and micro lessons receive the comment's object id as the "id"
                        // extra.
                        intent.putExtra("id", comment.getObjectId());
                        startActivity(intent);

                        break;
                    }

                    case "microlecture": {
                        Intent intent = new Intent(this, MicroLessonDetailActivity.class);
                        intent.putExtra("id", comment.getObjectId());
                        startActivity(intent);

                        break;
                    }
                }
                break;
        }
    }

    /**
     * @param type 1：删除评论  2：删除回复
     * @param id   对象ID
     */
    private void showDeleteDialog(int type, String id) {
        // The keyboard is closed first so it does not cover the dialog.
        InputMethodUtils.hideKeyboard(this);
        // The confirm handler captures this call's type and id and passes them to
        // onDeleteConfirmed along with the dialog.
        new BaseDefaultDialogFragment.Builder(MessageReplyActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_delete_circle))
                .setNormalPadding()
                .setDefineClickListener(fragment -> MessageReplyActivity.this.onDeleteConfirmed(type, id, fragment))
                .build()
                .show();
    }

    private void onDeleteConfirmed(int type, String id, BaseDialogFragment dialog) {
        // Nothing is requested while no comment is loaded.
        if (comment == null) { //数据有误
            return;
        }
        if (1 == type) { //删除评论
            // The int parameter shadows the field, so the content type is read through
            // MessageReplyActivity.this.type. Type 1 goes to reportComment and type 2 to
            // praiseComment, each with the content type and the object id.
            presenter.reportComment(MessageReplyActivity.this.type, id);
        } else if (2 == type) { //删除回复
            presenter.praiseComment(MessageReplyActivity.this.type, id);
        }
        dialog.dismiss();
    }

    protected MessageReplyPresenter createMessagePresenter() {
        return new MessageReplyPresenter();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) { //刷新
        reloadComment();
    }

    private void reloadComment() {
        // Reloading uses the loaded comment's id; with no comment, a pull to refresh requests
        // nothing.
        if (comment == null) {
            return;
        }
        requestComment(comment.getId());
    }

    private void requestComment(String commentId) {
        presenter.loadCommentDetail(type, commentId);
    }

    /**
     * Replaces the comment, redraws the header and list, and stops the pull-to-refresh indicator.
     */
    public void setComment(CommentDetailBean data) {
        comment = data;
        showComment();
        finishRefresh();

    }

    /**
     * The text is cleared first so that resetCommentInput sees empty input, sets replyPosition
     * back to -1 and restores the hint; the reload then brings in the new reply and count.
     */
    public void onCommentSent() { //输入框清空
        etComment.setText("");
        resetCommentInput();
        //刷新列表
        reloadComment();
    }

    /**
     * Same reset as after sending, so the next reply again targets the comment itself.
     */
    public void onCommentDeleted() { //输入框清空
        etComment.setText("");
        resetCommentInput();
        //刷新列表
        reloadComment();
    }

    /**
     * Public entry that lets callers close the screen.
     */
    public void close() {
        finish();
    }

    /**
     * Replaces the content, the input bar and the divider with the placeholder text
     * comment_is_delete, and hides the right title button so the delete menu cannot be opened.
     */
    public void showDeletedState() {
        flContent.setVisibility(View.GONE);
        llEdit.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        includeEmpty.setVisibility(View.VISIBLE);
        tvEmptyClass.setText(R.string.comment_is_delete);
        setRightVisibility(View.GONE);
    }

    /**
     * Only a refresh in progress is stopped; the null check covers calls after the views are
     * unbound.
     */
    public void finishRefresh() {
        if (srlRefresh == null) {
            return;
        }
        if (srlRefresh.getState() == RefreshState.Refreshing) {
            srlRefresh.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the keyboard so it does not stay open after this screen is destroyed.
        super.onDestroy();
        //隐藏输入法
        InputMethodUtils.hideKeyboard(this);
    }

    /**
     * EventBus delivers UserBean posts on the main thread; the session user is re-read and the
     * list redrawn so the avatar and ownership marks follow the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UserBean user) {
        refreshUserInfo();
        if (replyAdapter != null) {
            replyAdapter.notifyDataSetChanged();
        }
    }
}
