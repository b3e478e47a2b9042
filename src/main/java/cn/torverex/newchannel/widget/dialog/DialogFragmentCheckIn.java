/*
 * A check-in result dialog whose picture, status text and title visibility depend on a success
 * flag. The Builder fixes the layout, full width and side padding. build creates the fragment from
 * the base params and copies the flag into it, and initView reads that flag when it styles the
 * views.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;

/**
 * 签到提示
 */

public class DialogFragmentCheckIn extends BaseDefaultDialogFragment {

    @BindView(R.id.tv_status)
    TextView tvStatus;

    protected boolean isSuccess;

    public DialogFragmentCheckIn() {
    }

    public DialogFragmentCheckIn(Context context, DialogParams tParams) {
        super(context, tParams);
    }

    @Override
    protected void initView() {
        super.initView();
        // The views are styled only when the base-class title, image and message views are all
        // non-null; otherwise they stay as inflated.
        if (tvTitle != null && ivImage != null && tvMessage != null) {
            if (isSuccess) {
                tvTitle.setVisibility(View.VISIBLE);
                ivImage.setImageResource(R.drawable.bg_check_in_success);
                tvStatus.setText(R.string.check_in_success);
            } else {
                tvTitle.setVisibility(View.GONE);
                ivImage.setImageResource(R.drawable.bg_check_in_failure);
                tvStatus.setText(R.string.check_in_failure);
            }
            // Applied in both outcomes, centring the message horizontally and vertically.
            tvMessage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }

    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentCheckIn> {

        /**
         * Defaults to false, so a builder without setSuccess produces the failure image and text.
         */
        protected boolean isSuccess;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_check_in);
            setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            // Start and end padding of 36 are handed to the base builder, which decides their
            // unit.
            setStartPadding(36);
            setEndPadding(36);
        }

        public Builder setSuccess(boolean success) {
            isSuccess = success;
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public DialogFragmentCheckIn build() {
            DialogFragmentCheckIn dialogFragment = new DialogFragmentCheckIn(context, buildParams);
            dialogFragment.setSuccess(isSuccess);
            return dialogFragment;
        }
    }

}
