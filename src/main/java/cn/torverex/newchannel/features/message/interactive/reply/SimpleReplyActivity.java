/*
 * Screen for writing one text reply. initViews reads an InteractiveReplyBean from the "object"
 * extra and keeps its type, comment id and target id for the request. The release button in the
 * title bar hands the trimmed text to SimpleReplyPresenter. When the request succeeds, the
 * presenter calls onReplySuccess, which announces the change on EventBus and closes the screen.
 */
package cn.torverex.newchannel.features.message.interactive.reply;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.InteractiveReplyBean;
import cn.torverex.newchannel.bean.event.SendTypeEvent;
import cn.torverex.newchannel.utils.ClickRateLimiter;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 发表、回复
 *
 */

public class SimpleReplyActivity extends BaseMvpActivity<SimpleReplyPresenter> implements SimpleReplyView {

    @BindView(R.id.et_input)
    EditText etInput;

    /**
     * These three values are set once in initViews and passed unchanged to every submitReply call.
     */
    private String replyType;   //评论类型
    private String commentId;   //评论ID
    private String targetId;    //回复id

    @Override
    protected SimpleReplyPresenter createPresenter() {
        return createReplyPresenter();
    }

    protected SimpleReplyPresenter createReplyPresenter() {
        return new SimpleReplyPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_simple;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.reply);
    }


    @Override
    protected void initViews() {
        // Without the bean there is nothing to reply to, so the screen closes at once and the
        // fields stay null.
        InteractiveReplyBean bean = getIntent().getParcelableExtra("object");
        if (bean == null) {
            finish();
            return;
        }
        setRightText(R.string.release);
        replyType = bean.getType();
        commentId = bean.getCommentId();
        // The bean's reply id is the target only when the bean has no id of its own; otherwise "0"
        // is sent.
        targetId = TextUtils.isEmpty(bean.getId()) ? bean.getReplyId() : "0";
        String text = bean.getName();
        etInput.setHint(String.format(Locale.getDefault(), getString(R.string.class_hint_reply), text));
    }

    @Override
    protected void onRightTextClick(View view) {
        // Taps within 1000 ms of the previous one are dropped, so a double tap cannot submit
        // twice.
        if (ClickRateLimiter.isFastClickWithin(1000)) {
            return;
        }
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToastRes(R.string.reply_not_null);
            return;
        }
        presenter.submitReply(replyType, commentId, targetId, text);
    }

    /**
     * The event is posted before finish, so subscribers hear of the new reply before this screen
     * goes away.
     */
    public void onReplySuccess() {
        showToastRes(R.string.release_success);
        //通知刷新数据使用eventbus处理
        EventBus.getDefault().post(new SendTypeEvent(0));
        finish();
    }
}
