/*
 * Asks the user to choose between two text buttons under a title, shown as a dialog fragment. The
 * Context constructor inflates the layout and caches the views. The fluent setters label the
 * buttons and attach their handlers, and show() hands the fragment to the BaseActivity's support
 * fragment manager, which gets the cached view from onCreateDialogView. A button with no listener
 * closes the dialog. A button with a listener leaves closing to that listener. Any dismissal
 * reaches onDismiss, which notifies the optional dismiss listener.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

@SuppressLint({"ValidFragment"})
public class DialogFragmentSelected extends BaseDialogFragment
{
    public Context context;
    public View mView;
    public RelativeLayout rlDialogRoot;
    public TextView tvLeft;
    public TextView tvRight;
    public TextView tvTitle;
    // Null unless setDialogDismissListener was called, in which case onDismiss skips the callback.
    private OnDialogDismissListener dialogDismissListener;

    public DialogFragmentSelected()
    {
    }

    public DialogFragmentSelected(Context context)
    {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_selected, null);

        tvLeft = mView.findViewById(R.id.tv_left);
        tvRight = mView.findViewById(R.id.tv_right);
        tvTitle = mView.findViewById(R.id.tv_title);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
    }

    // Besides dismissing, this drops the cached view, so onCreateDialogView returns null if this
    // same instance is shown again.
    public DialogFragmentSelected close()
    {
        this.dismiss();
        if (mView != null)
        {
            mView = null;
        }
        return this;
    }

    // Maps straight to setCancelable, covering the back key and similar. The root-tap behaviour is
    // set separately through isCanceledOnTouchOutside.
    public DialogFragmentSelected isCanceled(boolean isCanceledOnTouchOutside)
    {
        setCancelable(isCanceledOnTouchOutside);
        return this;
    }

    public DialogFragmentSelected isCanceledOnTouchOutside(boolean isCanceledOnTouchOutside)
    {
        // rlDialogRoot is used without a null check, so the Context constructor must have run.
        // Passing false sets the root handler to null.
        rlDialogRoot.setOnClickListener(isCanceledOnTouchOutside ? new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFragmentSelected.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    @Override
    public View onCreateDialogView()
    {
        // Returns the view the constructor inflated. This is null after the no-arg constructor or
        // after close().
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // context is cleared only when a view is still cached, so after close() the reference is
        // left as it is.
        if (mView != null)
        {
            context = null;
            mView = null;
        }
    }

    // The listener is kept and invoked when the dialog is dismissed.
    public DialogFragmentSelected setDialogDismissListener(OnDialogDismissListener dialogDismissListener)
    {
        this.dialogDismissListener = dialogDismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (dialogDismissListener != null)
        {
            dialogDismissListener.onDialogDismiss();
        }
    }

    // text is a string resource id. A null listener makes the button call close(). Otherwise the
    // click goes only to the listener, and the dialog stays open unless the listener dismisses it.
    public DialogFragmentSelected setLeftButton(int text, final OnTextClickListener listener)
    {
        if (tvLeft != null)
        {
            tvLeft.setText(text);
            if (listener == null)
            {
                tvLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        DialogFragmentSelected.this.close();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else
            {
                tvLeft.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // alertDialog is a base-class field, read when the button is tapped.
                        listener.onTextClick(alertDialog, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        return this;
    }

    // Has the same contract as setLeftButton, applied to tvRight.
    public DialogFragmentSelected setRightButton(final int text,final OnTextClickListener listener)
    {
        if (tvRight != null)
        {
            tvRight.setText(text);
            if (listener == null)
            {
                tvRight.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        DialogFragmentSelected.this.close();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else
            {
                tvRight.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        listener.onTextClick(alertDialog, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        return this;
    }

    public DialogFragmentSelected setTitle(int text)
    {
        if (tvTitle != null)
        {
            tvTitle.setText(text);
        }
        return this;
    }

    // The String overload. Like every setter here, it does nothing when the views were not
    // inflated.
    public DialogFragmentSelected setTitle(String title)
    {
        if (tvTitle != null)
        {
            tvTitle.setText(title);
        }
        return this;
    }

    public DialogFragmentSelected show()
    {
        // Needs context to be a BaseActivity. A ClassCastException or a null context from
        // onDestroy makes this throw.
        this.show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    public DialogFragmentSelected show(String tag)
    {
        this.show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }

    // Receives the base class's dialog together with the button view that was tapped.
    public interface OnTextClickListener
    {
        void onTextClick(Dialog dialog, View v);
    }

    public interface OnDialogDismissListener
    {
        void onDialogDismiss();
    }

}
