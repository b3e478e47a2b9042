/*
 * A description dialog that can show a phone number; tapping the number places a call through
 * ActivityStackManager and closes the dialog. The Builder sets the layout, size and padding, and
 * build passes its phone string to the new fragment for initView to use.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.utils.ActivityStackManager;

/**
 * 信息说明弹窗，可显示可拨打的电话号码
 */

public class DialogFragmentDescription extends BaseDefaultDialogFragment {
    @BindView(R.id.tv_phone)
    public TextView tvPhone;

    protected String mPhone;

    public DialogFragmentDescription() {

    }

    public DialogFragmentDescription(Context context, DialogParams tParams) {
        super(context, tParams);
    }

    @Override
    protected void initView() {
        super.initView();
        // With a null or empty phone nothing changes here, so the phone view keeps whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(mPhone)) {
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(mPhone);
            tvPhone.setOnClickListener(view -> {
                // The call uses the dialog's activity and the current mPhone, and the dialog is
                // dismissed right after.
                ActivityStackManager.getInstance().callPhone(mActivity,mPhone);
                dismiss();
            });
        }
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentDescription> {

        protected String mPhone;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_description);
            setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
            setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            setStartPadding(14);
            setEndPadding(14);
            // Top and bottom padding of 100 and side padding of 14 go to the base builder, along
            // with full width and content height.
            setTopPadding(100);
            setBottomPadding(100);
        }

        public Builder setPhone(String phone) {
            this.mPhone = phone;
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public DialogFragmentDescription build() {
            DialogFragmentDescription dialogFragment = new DialogFragmentDescription(context, buildParams);
            dialogFragment.setPhone(this.mPhone);
            return dialogFragment;
        }
    }

}
