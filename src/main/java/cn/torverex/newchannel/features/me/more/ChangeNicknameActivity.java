/*
 * Edits the user's nickname. The screen is prefilled from the "user_name" extra, and the confirm
 * text sends the entered value through ChangeNicknamePresenter. On success the activity posts a
 * RefreshUserEvent and finishes with the value under "nickname" as its result. The nickname field
 * carries the sent text from the click to the success callback.
 */
package cn.torverex.newchannel.features.me.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.event.RefreshUserEvent;
import cn.torverex.newchannel.utils.ToastUtils;

public class ChangeNicknameActivity extends BaseMvpActivity implements ChangeNicknameView {
    private EditText nicknameEdit;
    private ImageView deleteIcon;
    /**
     * Set on each confirm click and read by onNicknameUpdated, so the result holds exactly the
     * text that was sent.
     */
    private String nickname;

    @Override
    protected BasePresenter createPresenter() {
        return createNicknamePresenter();
    }

    protected ChangeNicknamePresenter createNicknamePresenter() {
        return new ChangeNicknamePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_change_nickname;
    }

    @Override
    protected void initData() {
        setTitleText(R.string.setting_nickname);
        setRightText(R.string.button_ok);

        nicknameEdit = findViewById(R.id.et_nickname);
        deleteIcon = findViewById(R.id.iv_delete);

        deleteIcon.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Relies on initData having run first, since nicknameEdit is assigned there. The cursor is
        // then put after the last character.
        String name = getIntent().getStringExtra("user_name");
        nicknameEdit.setText(name);
        nicknameEdit.setSelection(nicknameEdit.length());
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_delete:
                nicknameEdit.setText("");
                break;
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        nickname = nicknameEdit.getText().toString();
        // Only a trimmed copy is checked: "   " is rejected with a toast, while " Tom " passes and
        // is sent untrimmed.
        if (TextUtils.isEmpty(nickname.trim())) {
            ToastUtils.showResId(R.string.nickname_can_not_null);
            return;
        }
        ((ChangeNicknamePresenter) presenter).updateNickname(nickname);
    }

    public void onNicknameUpdated() {
        EventBus.getDefault().post(new RefreshUserEvent());

        Intent data = new Intent();
        data.putExtra("nickname", nickname);
        setResult(RESULT_OK, data);
        finish();
    }
}
