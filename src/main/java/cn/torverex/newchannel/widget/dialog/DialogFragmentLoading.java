/*
 * Shows a loading indicator in a dialog fragment, with no background dimming and a configured
 * status bar. The Context constructor inflates the layout, and show() hands the fragment to the
 * BaseActivity's support fragment manager. Each time the dialog starts, onStart applies the
 * ImmersionBar settings and turns dimming off. When enabled, an outside tap calls close(). Each
 * dismissal notifies the optional listener from onDismiss.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import com.gyf.immersionbar.ImmersionBar;

@SuppressLint({"ValidFragment"})
public class DialogFragmentLoading extends BaseDialogFragment
{
    public Context context;
    // Replaced on every onStart with a newly configured ImmersionBar.
    public ImmersionBar mImmersionBar;

    public View mView;
    private OnDialogDismissListener onDialogDismissListener;
    public RelativeLayout rlDialogRoot;
    public ProgressBar pbLoading;

    public DialogFragmentLoading()
    {
    }

    public DialogFragmentLoading(Context context)
    {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        pbLoading = mView.findViewById(R.id.pb_loading);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
    }

    // Dismisses the dialog and drops the cached view, so a later show of this instance has no view
    // to display.
    public DialogFragmentLoading close()
    {
        this.dismiss();
        if (mView != null)
        {
            mView = null;
        }
        return this;
    }

    public DialogFragmentLoading isCanceledOnTouchOutside(boolean isCanceledOnTouchOutside)
    {
        // Here a root tap goes through close() rather than dismiss(), so the cached view is
        // dropped as well. rlDialogRoot must already be inflated.
        rlDialogRoot.setOnClickListener(isCanceledOnTouchOutside ? new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFragmentLoading.this.close();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    @Override
    public View onCreateDialogView()
    {
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unlike the other cleanup steps, context is cleared here whether or not a view is still
        // cached.
        context = null;

        if (mView != null)
        {
            mView = null;
        }
    }

    // The listener is kept and invoked when the dialog is dismissed.
    public DialogFragmentLoading setDialogDismissListener(OnDialogDismissListener dialogDismissListener)
    {
        this.onDialogDismissListener = dialogDismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The listener runs after the base dismissal has finished.
        super.onDismiss(dialog);
        if (onDialogDismissListener != null)
        {
            onDialogDismissListener.onDialogDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start. mImmersionBar keeps the last configured ImmersionBar before init() is
        // called on it.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarColor(2131099990);
        immersionBar.statusBarDarkFont(false);
        mImmersionBar = immersionBar;
        mImmersionBar.init();
        // No dimming behind the loading dialog
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.0f;
        window.setAttributes(windowParams);
    }

    public DialogFragmentLoading show()
    {
        // Casts context to BaseActivity. This fails if context is another type or has been cleared
        // by onDestroy.
        this.show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    public DialogFragmentLoading show(String tag)
    {
        this.show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }

    public interface OnDialogDismissListener
    {
        void onDialogDismiss();
    }

}
