/*
 * Hosts the comment list and the input box for one micro lesson, whose id arrives in the "id"
 * argument and can later be swapped by an event. The fragment loads comments through
 * MicroCommentPresenter, shows them through CommentRecyclerAdapter, and routes the input's send
 * action either to a new top-level comment or to a reply on the row chosen earlier.
 * selectedPosition ties these together: a tap on a row's comment icon sets it, the keyboard-hide
 * path and finished posts clear it when the input is empty, and the send handler reads it. A
 * layout listener on the root watches the keyboard to show or hide a dimming background.
 */
package cn.torverex.newchannel.features.home.lesson.detail.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.base.BaseFragment;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.CommentBean;
import cn.torverex.newchannel.bean.MicroLessonCommentBean;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.features.message.reply.MessageReplyActivity;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.ImageLoader;
import cn.torverex.newchannel.utils.InputMethodUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.CustomLeftDrawableEditView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TypeMarker
public class MicroCommentFragment extends BaseFragment
        implements MicroCommentView ,OnRefreshListener {

    @BindView(R.id.srl_refresh)
    public SmartRefreshLayout srlRefresh;
    @BindView(R.id.rv_list)
    public RecyclerView mRvList;
    @BindView(R.id.view_bg)
    public View viewBg;
    @BindView(R.id.rl_root)
    public RelativeLayout rlRoot;
    @BindView(R.id.et_comment)
    public CustomLeftDrawableEditView etComment;
    @BindView(R.id.iv_user_head)
    public ImageView ivUserHead;

    /**
     * Told the total comment count each time a list arrives.
     */
    private CommentCountListener countListener;

    private CommentRecyclerAdapter adapter;
    private String lessonId;
    /**
     * Adapter index of the comment being replied to, or -1 when the input posts a new top-level
     * comment.
     */
    private int selectedPosition = -1;
    /**
     * Last keyboard state seen by the layout listener, so show and hide are handled once per
     * change rather than on every layout pass.
     */
    private boolean keyboardVisible = false;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static MicroCommentFragment newInstance(String id) {
        MicroCommentFragment fragment = new MicroCommentFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        // Without arguments nothing is wired up and lessonId stays null; initData still asks for
        // comments with that null id.
        if (args == null) {
            return;
        }
        lessonId = args.getString("id");

        srlRefresh.setOnRefreshListener(this);
        // Only pull-to-refresh is enabled; the whole list comes back in one load.
        srlRefresh.setEnableLoadMore(false);

        // Lets the input wrap and grow to at most three lines instead of scrolling sideways.
        etComment.setHorizontallyScrolling(false);
        etComment.setMaxLines(3);

        loadUserAvatar();
        setupAdapter();
        setupListeners();
    }

    private void loadUserAvatar() {
        UserBean bean = UserSession.getUser();
        if (bean != null) {
            ImageLoader.loadAvatar(getHostActivity(), ivUserHead, bean.getAvatarUrl());
        }
    }

    private void setupAdapter() {
        mRvList.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        adapter = new CommentRecyclerAdapter(getHostActivity());
        adapter.setRefreshLayout(srlRefresh);
        adapter.setOnItemClickListener(new CommentRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(CommentBean bean, int position) {

                //清空输入框
                if (selectedPosition != position){
                    etComment.setText("");
                }
                // The typed text is cleared only when switching targets, so returning to the same
                // comment keeps a draft; the hint then names that comment's poster.
                selectedPosition = position;
                etComment.setFocusable(true);
                etComment.setFocusableInTouchMode(true);
                etComment.requestFocus();
                InputMethodUtils.showKeyboard(etComment);
                etComment.setHint(String.format(getString(R.string.class_hint_reply), bean.getPoster()));
            }
        });

        // Tapping the latest-reply block opens the full reply screen for that comment, passing
        // type "microlecture" and the comment id.
        adapter.setOnReplyClickListener(new CommentRecyclerAdapter.ReplyClickListener() {
            @Override
            public void onReplyClick(CommentBean bean, int position) {
                Intent intent = new Intent(getHostActivity(), MessageReplyActivity.class);
                intent.putExtra("type","microlecture");
                intent.putExtra("id",bean.getId());
                startActivity(intent);
            }
        });

        adapter.setOnDeleteClickListener(new CommentRecyclerAdapter.DeleteClickListener() {
            @Override
            public void onDeleteClick(CommentBean bean, int position) {
                // Repeated taps within one second are ignored so only one confirm dialog opens.
                if (ClickRateLimiter.isFastPressWithin(1000L)){
                    return;
                }

                confirmDelete(bean.getId());
            }
        });

        mRvList.setAdapter(adapter);
    }

    private void confirmDelete(String id) {
        InputMethodUtils.hideKeyboard(etComment);
        new BaseDefaultDialogFragment.Builder(getHostActivity())
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(getString(R.string.is_delete_circle))
                .setNormalPadding()
                .setDefineClickListener(dialog -> deleteComment(id,dialog))
                .build()
                .show();
    }

    /**
     * The dialog is dismissed right after the request is sent, without waiting for the result; a
     * successful delete reloads the list through onPostSuccess.
     */
    private void deleteComment(String id, BaseDialogFragment dialog){

        ((MicroCommentPresenter) presenter).deleteComment(id);
        dialog.dismiss();

    }

    private void setupListeners() {
        // viewBg is the dimming layer shown while the keyboard is up; tapping it dismisses the
        // keyboard.
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hideKeyboard(etComment);
                viewBg.setVisibility(View.GONE);
            }
        });

        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On the change to shown, the selected comment is scrolled into view so the user
                // sees what is being replied to.
                if (!keyboardVisible && InputMethodUtils.isKeyboardShown(getActivity(), rlRoot)) {
                    keyboardVisible = true;
                    viewBg.setVisibility(View.VISIBLE);
                    if (selectedPosition != -1) {
                        mRvList.scrollToPosition(selectedPosition);
                    }
                } else if (keyboardVisible && !InputMethodUtils.isKeyboardShown(getActivity(), rlRoot)) {
                    keyboardVisible = false;
                    viewBg.setVisibility(View.GONE);
                    // Hiding the keyboard by any means ends reply mode, unless the input still
                    // holds text.
                    resetInput();

                }
            }
        });
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEND){
                    return false;
                }

                if (ClickRateLimiter.isFastClickWithin(1000L)){
                    return false;
                }
                //没有传递lessonId
                if (TextUtils.isEmpty(lessonId)){
                    return false;
                }

                // Whitespace-only input trims to empty and is not sent.
                String text = Objects.requireNonNull(etComment.getText()).toString().trim();

                if (TextUtils.isEmpty(text)){
                    return false;
                }

                InputMethodUtils.hideKeyboard(etComment);

                //用户未登录
                if (!UserSession.hasUser()){
                    // Guests are sent to the login screen and nothing is posted; the text stays in
                    // the input.
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    return false;
                }
                if (selectedPosition != -1){
                    List<CommentBean> list = adapter.getData();
                    // The list may have been replaced by a reload since the row was tapped, so a
                    // stale index past its end sends nothing.
                    if (selectedPosition >= list.size()){
                        return false;
                    }
                    CommentBean bean = list.get(selectedPosition);
                    ((MicroCommentPresenter) presenter).replyComment(bean.getId(),"0",text);
                }else {
                    //调用发表评论的方法
                    ((MicroCommentPresenter) presenter).postComment(lessonId,text);
                }

                return false;
            }
        });
    }

    /**
     * A non-empty input keeps both the reply hint and selectedPosition so a draft reply is not
     * lost; only an empty input returns to the default hint and to posting a top-level comment.
     * The null check covers calls after unbind has cleared etComment.
     */
    private void resetInput(){

        if (etComment == null){
            return;
        }
        Editable editable = etComment.getText();
        if (editable != null && TextUtils.isEmpty(editable.toString())){
            etComment.setHint(getString(R.string.class_hint_comment));
            selectedPosition = -1;
        }

        etComment.clearFocus();
    }

    @Override
    protected void initData() {
        loadComments();
    }

    public void loadComments() {
        ((MicroCommentPresenter) presenter).loadComments(lessonId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_micro_comment;
    }

    protected MicroCommentPresenter newPresenter() {
        return new MicroCommentPresenter();
    }

    /**
     * The count listener is called before the adapter gets the new list.
     */
    public void showComments(MicroLessonCommentBean bean) {
        if (countListener != null){
            countListener.onCommentCountChanged(bean.getCommentCount());
        }
        adapter.setData(bean.getCommentBeans());
    }

    public void onPostSuccess() {
        // Text is cleared before resetInput so its empty-input check passes, which resets the hint
        // and sets selectedPosition to -1; the list is then reloaded to include the change.
        etComment.setText("");
        resetInput();
        loadComments();
    }

    /**
     * Like onPostSuccess the typed text is discarded and reply mode ends, but the list is not
     * reloaded.
     */
    public void onPostFailed(){
        etComment.setText("");
        resetInput();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadComments();
    }

    public void finishRefresh() {
        // loadComments also runs on first load and after posting, so the spinner is finished only
        // when a pull-to-refresh is actually running.
        if (srlRefresh != null && srlRefresh.getState() == RefreshState.Refreshing) {
            srlRefresh.finishRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard when the fragment stops being the visible page.
        if (!isVisibleToUser){
            InputMethodUtils.hideKeyboard(etComment);
        }

    }

    public void setCountListener(CommentCountListener countListener) {
        this.countListener = countListener;
    }

    public interface CommentCountListener{
        void onCommentCountChanged(int total);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUser(UserBean bean) {
        loadUserAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshComment(SendTypeEvent event) {
        // Only events of type 2 apply here; they switch the fragment to the event's id and reload
        // comments for it.
        if (2 == event.getType()) {
            lessonId = event.getId();
            loadComments();
        }
    }
}
