/*
 * Shows a centred alert with a title, an optional message, an optional custom view and left and
 * right text buttons, all filled in by chained setters after the Context constructor inflates the
 * layout. Most setters check their target view for null, and all return this for chaining. A
 * button given no listener closes the dialog itself; with a listener, the listener decides what
 * happens. onDismiss forwards to the dismiss listener, and onDestroy drops the view and context
 * references.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;

/**
 * 功能：中间提示框
 */
@SuppressLint("ValidFragment")
public class DialogFragmentText extends BaseDialogFragment {

    public View mView;
    public RelativeLayout rlDialogRoot;
    public LinearLayout llDialogLayout;
    public LinearLayout llView;
    public TextView tvRight, tvLeft;
    public TextView tvTitle;
    public TextView tvMessage;
    public Context context;
    private OnDialogDismissListener dismissListener;

    public DialogFragmentText() {
    }

    /**
     * Only this constructor inflates the layout. With the no-argument one every view field stays
     * null, the null-checked setters do nothing and onCreateDialogView returns null.
     */
    public DialogFragmentText(Context context) {
        this.context = context;

        mView = LayoutInflater.from(context).inflate(R.layout.alertdialog, null);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);

        tvTitle = mView.findViewById(R.id.tv_title);
        tvRight = mView.findViewById(R.id.tv_right);
        tvLeft = mView.findViewById(R.id.tv_left);
        tvMessage = mView.findViewById(R.id.tv_message);
        llView = mView.findViewById(R.id.ll_view);
        // The empty listener below makes the inner card consume its own taps, so they never reach
        // rlDialogRoot, which isCanceledOnTouchOutside may wire to dismiss.
        llDialogLayout = mView.findViewById(R.id.dialogLayout);
        // 防穿透点击
        llDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * context must be a BaseActivity, whose support fragment manager the cast supplies; show()
     * uses the tag "Dialog".
     */
    public DialogFragmentText show(String tag) {
        show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }

    public DialogFragmentText show() {
        show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    /**
     * Dismissing leads to onDismiss, which notifies the dismiss listener, before the view
     * reference is dropped.
     */
    public DialogFragmentText close() {
        dismiss();
        if (null != mView) {
            mView = null;
        }
        return this;
    }

    /**
     * Passing true lets a tap on the root outside the card dismiss the dialog; false clears that
     * listener.
     */
    public DialogFragmentText isCanceledOnTouchOutside(boolean isCanceled) {
        rlDialogRoot.setOnClickListener(isCanceled ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);

        return this;
    }

    /**
     * 设置标题文字
     * @param title 标题文字
     */
    public DialogFragmentText setTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * resId must be a string resource; TextView.setText(int) throws Resources.NotFoundException
     * for an id it cannot resolve.
     */
    public DialogFragmentText setTitle(int resId) {
        if (tvTitle != null) {
            tvTitle.setText(resId);
        }
        return this;
    }

    /**
     * 设置Message的内容
     * @param message message内容
     */
    public DialogFragmentText setMessage(String message) {
        // Forces the message visible on every call, so hiding it needs
        // setMessageVisibility(View.GONE) afterwards; calling them in the other order leaves it
        // shown.
        if (tvMessage != null) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        return this;
    }

    /**
     * 设置View
     */
    public DialogFragmentText setView(View view) {
        // Each call appends another child to llView rather than replacing the last one, and a view
        // that already has a parent makes addView throw IllegalStateException. A null view is
        // ignored and leaves llView's visibility unchanged.
        if (view != null) {
            llView.setVisibility(View.VISIBLE);
            llView.addView(view);
        }
        return this;
    }

    /**
     * 左侧按钮的文字和点击监听事件
     *
     * @param leftMsg    左侧按钮上的文字内容
     * @param clickAlert 点击的监听事件
     */
    public DialogFragmentText setLeftButton(String leftMsg, final OnTextClickListener clickAlert) {
        if (tvLeft != null) {
            tvLeft.setText(leftMsg);
            // A null listener makes the button just close the dialog. A non-null one receives the
            // inherited alertDialog and the tapped view, and nothing here dismisses the dialog, so
            // the listener must close it if needed.
            if (clickAlert == null) {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            } else {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAlert.onTextClick(alertDialog, v);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Same click wiring as the String overload, with the label taken from a string resource id.
     */
    public DialogFragmentText setLeftButton(int leftMsg, final OnTextClickListener clickAlert) {
        if (tvLeft != null) {
            tvLeft.setText(leftMsg);
            if (clickAlert == null) {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            } else {
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAlert.onTextClick(alertDialog, v);
                    }
                });
            }
        }

        return this;
    }

    /**
     * 右侧按钮的文字和点击监听事件
     *
     * @param rightMsg   右侧按钮上的文字内容
     * @param clickAlert 点击的监听事件
     */
    public DialogFragmentText setRightButton(String rightMsg, final OnTextClickListener clickAlert) {
        // Mirrors setLeftButton: a null listener closes the dialog, while a given one receives
        // alertDialog and the view and owns any dismissal.
        if (tvRight != null) {
            tvRight.setText(rightMsg);
            if (clickAlert == null) {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            } else {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAlert.onTextClick(alertDialog, v);
                    }
                });
            }
        }

        return this;
    }

    /**
     * Resource-id variant of setRightButton with the same click wiring.
     */
    public DialogFragmentText setRightButton(int rightMsg, final OnTextClickListener clickAlert) {
        if (tvRight != null) {
            tvRight.setText(rightMsg);
            if (clickAlert == null) {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            } else {
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAlert.onTextClick(alertDialog, v);
                    }
                });
            }
        }

        return this;
    }

    /**
     * 设置OnDialogDismissListener回调，在dialog隐藏时触发
     *
     * @param listener OnDialogDismissListener监听接口
     */
    public DialogFragmentText setDialogDismissListener(OnDialogDismissListener listener) {
        // The callback fires when the dialog is dismissed. A null listener does nothing.
        dismissListener = listener;
        return this;
    }

    /**
     * 设置中间信息部分的可见状态
     *
     * @param visibility 可见状态，如View.VISIBLE、View.GONE
     */
    public DialogFragmentText setMessageVisibility(int visibility) {
        if (tvMessage != null) {
            tvMessage.setVisibility(visibility);
        }
        return this;
    }

    /**
     * Shows or hides the custom view container without removing children added through setView,
     * for example View.GONE to keep them but not display them.
     */
    public DialogFragmentText setViewVisibility(int visibility) {
        if (llView != null) {
            llView.setVisibility(visibility);
        }
        return this;
    }

    public DialogFragmentText setLeftVisibility(int visibility) {
        if (tvLeft != null) {
            tvLeft.setVisibility(visibility);
        }
        return this;
    }

    public DialogFragmentText setRightVisibility(int visibility) {
        if (tvRight != null) {
            tvRight.setVisibility(visibility);
        }
        return this;
    }

    /**
     * dialog的单个按钮监听
     */
    public interface OnTextClickListener {

        /**
         * view is the tapped TextView, so one listener shared by both buttons can tell left from
         * right by its id.
         */
        void onTextClick(Dialog alertDialog, View view);
    }

    /**
     * dialog的隐藏监听
     */
    public interface OnDialogDismissListener {

        void onDialogDismiss();
    }

    @Override
    public View onCreateDialogView() {
        return mView;
    }

    /**
     * Runs the superclass handling first, then the listener; it fires on any dismissal, whether
     * from close, a button with no listener or an outside tap.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismiss();
        }
    }

    /**
     * Drops the view and context once the fragment is destroyed so neither outlives it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mView) {
            mView = null;
            context = null;
        }
    }
}
