/*
 * Shows a feedback chat with the support side. The list first loads the newest messages, and
 * pulling down fetches older pages keyed by the top item's create time. Typed text or a picked
 * gallery image is sent through FeedbackPresenter, which calls back into showLatestMessages,
 * showMessages, addSentMessage, onSendFailed and onLoadFailed to update the ChatListAdapter,
 * scroll, or stop the refresh spinner. A sent message is added to the list only after the server
 * accepts it. When the screen is opened with the logout_account extra, the first load also sends a
 * fixed logout request text.
 */
package cn.torverex.newchannel.features.me.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.adapter.ChatListAdapter;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FeedbackBean;
import cn.torverex.newchannel.utils.ThreadPoolManager;
import cn.torverex.newchannel.utils.DateUtils;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.InputConflictView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FeedbackActivity extends BaseMvpActivity implements FeedbackView {

    private RecyclerView chatRecycler;
    private InputConflictView conflictView;
    private ImageButton addMenuButton;
    private EditText inputEdit;
    private TextView sendButton;
    private SmartRefreshLayout refreshLayout;
    private ChatListAdapter chatAdapter;
    /**
     * Read from the logout_account intent extra in initViews; addSentMessage clears it once the
     * logout text has been accepted.
     */
    private boolean logoutAccount; // 注销用户

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_feedback;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.help_feedback);
        setRightText(R.string.more_feedback);
        chatRecycler = findViewById(R.id.meFeedback_chatRv);
        conflictView = findViewById(R.id.input_conflict_view);
        addMenuButton = findViewById(R.id.ib_add_menu);
        inputEdit = findViewById(R.id.et_input_chat);
        sendButton = findViewById(R.id.tv_send_msg);
        refreshLayout = findViewById(R.id.rfl_refresh);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom, next to the input
        // bar.
        layoutManager.setStackFromEnd(true);
        chatRecycler.setLayoutManager(layoutManager);
        chatAdapter = new ChatListAdapter(this);
        chatRecycler.setAdapter(chatAdapter);

        setListeners();

        MobclickAgent.onEvent(getContext(), "feedback");
    }

    @Override
    protected void onRightTextClick(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", "feedback");
        startActivity(intent);
    }

    @Override
    protected void initViews() {
        // The flag must be read before the first load, because showLatestMessages checks it when
        // that load returns.
        logoutAccount = getIntent().getBooleanExtra("logout_account", false);
        loadMessages("");
    }

    /**
     * An empty lastTime is a first load that ends in showLatestMessages; any other value asks for
     * a 20-item page from that time, which ends in showMessages.
     */
    private void loadMessages(String lastTime) {
        ((FeedbackPresenter) presenter).fetchFeedbacks(lastTime, 20);
    }

    public void showMessages(List<FeedbackBean> messages) {
        // A null or empty page adds nothing, but the spinner is still stopped below.
        if (messages != null && messages.size() > 0) {
            chatAdapter.prependData(messages);
            // After n older messages are prepended, item n is the message that was on top before,
            // so scrolling it to offset 0 keeps the reader in place; e.g. a 20-item page puts the
            // old first message at index 20.
            scrollToPosition((LinearLayoutManager) chatRecycler.getLayoutManager(), messages.size());
        }
        stopRefreshing();
    }

    /**
     * First-load result, which replaces the whole list. With the logout flag set, the logout
     * request text is sent each time this runs until the server accepts it.
     */
    public void showLatestMessages(List<FeedbackBean> messages) {
        chatAdapter.setData(messages);
        stopRefreshing();
        scrollToBottom();

        // 默认发送注销账号相关信息
        if (logoutAccount) {
            ((FeedbackPresenter) presenter).sendText("TEXT", getString(R.string.want_to_logout_account));
        }
    }

    private void scrollToPosition(LinearLayoutManager layoutmanager, int position) {
        layoutmanager.scrollToPositionWithOffset(position, 0);
        layoutmanager.setStackFromEnd(true);
    }

    protected FeedbackPresenter newPresenter() {
        return new FeedbackPresenter();
    }

    private void setListeners() {
        // The global layout listener fires on every layout pass, including when the soft keyboard
        // resizes the window.
        conflictView.getViewTreeObserver()
            .addOnGlobalLayoutListener(new KeyboardListener());

        // The oldest shown message (item 0) is the paging cursor; an empty list, or one whose top
        // item is a local copy, falls back to a first load.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                List<FeedbackBean> messages = chatAdapter.getData();
                if (messages != null && messages.size() > 0 && !"1".equals(chatAdapter.getItem(0).getId())) {
                    loadMessages(chatAdapter.getItem(0).getCreateTime());
                } else {
                    loadMessages("");
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // The add-image and send buttons share one slot: any text shows send and an empty
                // field shows add-image, so send can only be tapped with non-empty text.
                if (e.toString().length() > 0) {
                    addMenuButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    addMenuButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        sendButton.setOnClickListener(this);
        addMenuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_send_msg:
                // The text is read before the next line clears the field; swapping the two would
                // send an empty message. The field is cleared at once, even if the send later
                // fails.
                sendTextMessage();
                inputEdit.setText("");
                break;
            case R.id.ib_add_menu:
                pickImage();
                break;
        }
    }

    public void sendTextMessage() {
        String msg = inputEdit.getText().toString();
        ((FeedbackPresenter) presenter).sendText("TEXT", msg);
    }

    public void pickImage() {
        // Opens the gallery at once when isGranted returns true; otherwise onGranted opens it and
        // onDenied shows the file-permission toast.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            openGallery();
        } else {
            XXPermissions.with(this)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean allGranted) {
                    openGallery();
                }

                @Override
                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    showToastRes(R.string.please_open_file_permissions);
                }
            });
        }
    }

    /**
     * Called only after the server accepts a message. The flag is cleared by matching content, so
     * any accepted message whose text equals the logout request also clears it.
     */
    public void addSentMessage(String type, String content) {
        FeedbackBean message = buildMessage(type, content);
        if (getString(R.string.want_to_logout_account).equals(content)) {
            logoutAccount = false;
        }
        chatAdapter.addItem(message);
        scrollToBottom();
    }

    /**
     * Nothing is added to the list on failure; the user gets a toast and the list is scrolled to
     * its end.
     */
    public void onSendFailed() {
        scrollToBottom();
        ToastUtils.showResId(R.string.send_fail);
    }

    /**
     * Only stops the spinner; the presenter has already shown the error text as a toast.
     */
    public void onLoadFailed() {
        stopRefreshing();
    }

    /**
     * Local copy of a sent message. Every such entry gets id "1" and an empty display name. IMAGE
     * content goes to imageUrl and anything else to text. Its create time is now; it is never used
     * as a paging cursor.
     */
    private FeedbackBean buildMessage(String type, String content) {
        FeedbackBean message = new FeedbackBean();
        message.setId("1");
        message.setType(type);
        if ("IMAGE".equals(type)) {
            message.setImageUrl(content);
        } else {
            message.setText(content);
        }
        message.setDisplayName("");
        message.setCreateTime(DateUtils.getCurrentIsoTime());
        return message;
    }

    /**
     * Scrolls the chat to its last item whenever a layout pass finds the soft keyboard open, so
     * the keyboard does not cover the latest messages.
     */
    private class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener  {
        /**
         * Zero means the display height has not been read yet; the first positive value is kept
         * for the life of the listener.
         */
        int cachedHeight = 0;
        Rect visibleFrame = new Rect();

        private int getScreenHeight() {
            if (cachedHeight > 0) {
                return cachedHeight;
            }
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return cachedHeight = display.getHeight();
        }

        @Override
        public void onGlobalLayout() {
            conflictView.getWindowVisibleDisplayFrame(visibleFrame);
            int screenHeight = getScreenHeight();
            // The keyboard counts as shown when the visible frame's bottom sits more than a fifth
            // of the screen height away from the screen height; e.g. with a 2000-pixel screen the
            // limit is 400, so a bottom of 1100 (gap 900) counts as shown and 1900 (gap 100) does
            // not.
            boolean isKeyboardShown = Math.abs(screenHeight - visibleFrame.bottom) > screenHeight / 5;

            if (isKeyboardShown) {
                scrollToBottom();
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 100 is what onActivityResult matches to start the upload.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100 && data != null) {
            // Converting the picked URI to a file and starting the upload run on a pool thread
            // instead of the UI thread.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Uri uri = data.getData();
                    ((FeedbackPresenter) presenter).uploadImage(uri);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void scrollToBottom() {
        // Guards against calls before initData has built the list; an empty list scrolls to 0 and,
        // e.g., five items scroll to position 4.
        if (chatRecycler != null && chatAdapter != null)
        chatRecycler.scrollToPosition(chatAdapter.getItemCount() == 0 ? 0 : chatAdapter.getItemCount() - 1);
    }

    private void stopRefreshing() {
        // finishRefresh is called only while a pull-to-refresh is running, so the first load's
        // result, which arrives without a pull, leaves the layout untouched.
        if (refreshLayout != null && refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
    }
}
