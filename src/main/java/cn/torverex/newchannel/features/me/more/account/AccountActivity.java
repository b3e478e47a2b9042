/*
 * Shows the account screen with a back button and a logout row. Tapping logout opens a
 * confirmation dialog, and its confirm action opens the feedback screen with a logout flag before
 * closing the dialog. The title views are looked up in initListeners and then used in initViews,
 * so initListeners has to run first.
 */
package cn.torverex.newchannel.features.me.more.account;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.features.me.feedback.FeedbackActivity;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView titleText;

    @Override
    public void initListeners() {
        RelativeLayout rlTitleLayout = findViewById(R.id.rl_top_title);
        View headView = findViewById(R.id.include_head);
        // The back icon and the title are looked up only when one of the two title containers is
        // in the layout; otherwise both fields stay null.
        if (rlTitleLayout != null || headView != null) {
            backIcon = findViewById(R.id.iv_top_left);
            titleText = findViewById(R.id.tv_top_title);
            backIcon.setOnClickListener(this);
        }

    }

    @Override
    protected void initViews() {
        // Relies on titleText having been assigned in initListeners.
        titleText.setText(R.string.account);
    }

    @Override
    protected void initData() {
        LinearLayout llLogOut = findViewById(R.id.ll_logout);
        llLogOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the back icon and the logout row, and the two are told apart by
        // view id.
        switch (view.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.ll_logout:
                new BaseDefaultDialogFragment.Builder(this)
                        .setLayoutRes(R.layout.fragment_my_dialog_contact_worker)
                        .setTitle(getString(R.string.logout_account_tips))
                        .setStartPadding(50)
                        .setEndPadding(50)
                        .setDefineClickListener(this::logoutAndFeedback)
                        .build().show();
                break;
        }
    }

    /**
     * Starts the feedback screen with the boolean extra "logout_account" set to true, then closes
     * the confirmation dialog.
     */
    private void logoutAndFeedback(BaseDialogFragment fragment) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("logout_account", true);
        startActivity(intent);
        fragment.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }
}
