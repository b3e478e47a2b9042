/*
 * Builds a notice dialog with a title, a message and left and right buttons, configured by chained
 * setters on a view inflated in the Context constructor. Each setter checks its view for null and
 * returns this, so calls can be chained before show. Button taps pass the current Dialog and the
 * clicked view to the caller's listener and do not dismiss on their own. onDismiss reports each
 * dismissal to an optional listener, whichever path closed the dialog.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * <pre>
 * 自定义通知弹框
 *
 *
 *
 * </pre>
 */

@SuppressLint("ValidFragment")
public class DialogFragmentApply extends BaseDialogFragment {
    public TextView tvTitle, tvLeft, tvMessage, tvRight;
    public RelativeLayout rlDialogRoot;
    public View mView;
    public Context context;
    /**
     * Optional, so onDismiss checks it for null before calling.
     */
    private OnDialogDismissListener onDialogDismissListener;

    /**
     * Used when the system restores the fragment. mView stays null, so the base onCreate dismisses
     * the restored copy.
     */
    public DialogFragmentApply() {
    }

    /**
     * 构造器
     */
    public DialogFragmentApply(Context context) {
        this.context = context;
        //创建视图
        mView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_apply, null);
        //绑定视图
        tvRight = mView.findViewById(R.id.tv_right);
        tvLeft = mView.findViewById(R.id.tv_left);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvMessage = mView.findViewById(R.id.tv_message);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
    }

    @Override
    public View onCreateDialogView() {
        return mView;
    }

    public DialogFragmentApply setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    public DialogFragmentApply setGravity(boolean isCenter) {
        if (tvMessage != null) {
            if (isCenter) {
                tvMessage.setGravity(Gravity.CENTER);
            } else {
                // Any value other than true aligns the message to the left.
                tvMessage.setGravity(Gravity.LEFT);
            }
        }
        return this;
    }

    public DialogFragmentApply setTitle(int strResId) {
        if (tvTitle != null) {
            tvTitle.setText(strResId);
        }
        return this;
    }

    public DialogFragmentApply setMessage(String msg) {
        if (tvMessage != null) {
            // Setting text also makes the message visible, undoing an earlier
            // setMessageVisibility(GONE).
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
        }
        return this;
    }

    public DialogFragmentApply setMessageVisibility(int visibility) {
        if (tvMessage != null) {
            tvMessage.setVisibility(visibility);
        }
        return this;
    }

    public DialogFragmentApply isCanceledOnTouchOutside(boolean cancel) {
        // Passing false clears the root's listener. rlDialogRoot is only set by the Context
        // constructor, so that constructor must have been used.
        rlDialogRoot.setOnClickListener(cancel ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    public DialogFragmentApply setLeftButton(final OnButtonClickListener onButtonClickListener) {
        if (tvLeft != null) {
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // The listener must be non-null when the button is tapped. Whether the dialog
                    // closes is left to the listener, which can call dismiss on the Dialog it
                    // receives.
                    onButtonClickListener.onClick(getDialog(), view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return this;
    }


    public DialogFragmentApply setRightButton(final OnButtonClickListener onButtonClickListener) {
        if (tvRight != null) {
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Same contract as the left button: the dialog stays open unless the listener
                    // dismisses it.
                    onButtonClickListener.onClick(getDialog(), view);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return this;
    }


    /**
     * 显示
     */
    public DialogFragmentApply show() {
        // Requires the constructor's Context to be a BaseActivity, or the cast throws.
        BaseActivity activity = (BaseActivity) context;
        show(activity.getSupportFragmentManager(), "Dialog");
        return this;
    }

    /**
     * 显示
     */
    public DialogFragmentApply show(String tag) {
        BaseActivity activity = (BaseActivity) context;
        show(activity.getSupportFragmentManager(), tag);
        return this;
    }

    /**
     * 取消
     */
    public DialogFragmentApply close() {
        // Dismisses first, then drops the view so onCreateDialogView no longer returns it.
        dismiss();
        if (mView != null) {
            mView = null;
        }
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fragment 销毁时释放视图和 Context 引用
        if (mView != null) {
            // Runs after super.onDestroy, and only when mView is still set.
            context = null;
            mView = null;
        }
    }

    public interface OnButtonClickListener {

        void onClick(Dialog dialog, View view);
    }

    public DialogFragmentApply setDialogDismissListener(OnDialogDismissListener onDialogDismissListener){
        this.onDialogDismissListener = onDialogDismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class runs first. The callback then fires for any dismissal, including close,
        // an outside tap and the back key.
        super.onDismiss(dialog);
        if(onDialogDismissListener!=null){
            onDialogDismissListener.onDialogDismiss();
        }
    }

    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }

}
