/*
 * Presents a title with two tappable text buttons in a dialog fragment and reports dismissal to an
 * optional listener. The Context constructor inflates the layout and caches its views. The setters
 * fill those views in a fluent chain, and show() hands the fragment to the BaseActivity's support
 * fragment manager, which later gets the cached view from onCreateDialogView. Each button either
 * closes the dialog by default or passes the click to a caller's OnTextClickListener. Dismissal
 * through close(), dismiss() or an outside tap reaches onDismiss, which notifies the listener.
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
public class DialogFragmentContact extends BaseDialogFragment
{
    public Context context;
    public View mView;
    public RelativeLayout rlDialogRoot;
    public TextView tvLeft;
    public TextView tvRight;
    public TextView tvTitle;
    // Set through setDialogDismissListener. When it is null, no callback runs on dismissal.
    private OnDialogDismissListener dialogDismissListener;

    public DialogFragmentContact()
    {
    }

    public DialogFragmentContact(Context context)
    {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_contact, null);

        tvLeft = mView.findViewById(R.id.tv_left);
        tvRight = mView.findViewById(R.id.tv_right);
        tvTitle = mView.findViewById(R.id.tv_title);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
    }

    // Unlike a plain dismiss(), this also drops the cached view, so onCreateDialogView has nothing
    // to return if this instance is shown again.
    public DialogFragmentContact close()
    {
        this.dismiss();
        if (mView != null)
        {
            mView = null;
        }
        return this;
    }

    // Sets DialogFragment cancelability, such as the back key. This is separate from the root-tap
    // behaviour that isCanceledOnTouchOutside sets.
    public DialogFragmentContact isCanceled(boolean isCanceledOnTouchOutside)
    {
        setCancelable(isCanceledOnTouchOutside);
        return this;
    }

    public DialogFragmentContact isCanceledOnTouchOutside(boolean isCanceledOnTouchOutside)
    {
        // Needs the Context constructor, because rlDialogRoot is used without a null check.
        // Passing false clears the root's click handler.
        rlDialogRoot.setOnClickListener(isCanceledOnTouchOutside ? new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFragmentContact.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    @Override
    public View onCreateDialogView()
    {
        // Returns whatever the constructor inflated. After the no-arg constructor or after
        // close(), this is null.
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // context is cleared only while a view is still cached, so after close() the context
        // reference stays in place.
        if (mView != null)
        {
            context = null;
            mView = null;
        }
    }

    // The listener is kept and invoked when the dialog is dismissed.
    public DialogFragmentContact setDialogDismissListener(OnDialogDismissListener dialogDismissListener)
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

    // text is a string resource id. With no listener, the button calls close(). With a listener,
    // the click goes only to that listener, and the listener must dismiss the dialog itself if it
    // should close.
    public DialogFragmentContact setLeftButton(int text,final OnTextClickListener listener)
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
                        DialogFragmentContact.this.close();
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
                        // alertDialog is a base-class field and is read when the click happens,
                        // not when the listener is set.
                        listener.onTextClick(alertDialog, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
        return this;
    }

    // Works like setLeftButton: a null listener makes this button close the dialog.
    public DialogFragmentContact setRightButton(int text,final OnTextClickListener listener)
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
                        DialogFragmentContact.this.close();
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

    // Resource-id overload. Like the other setters, it does nothing if the views were never
    // inflated.
    public DialogFragmentContact setTitle(int text)
    {
        if (tvTitle != null)
        {
            tvTitle.setText(text);
        }
        return this;
    }

    public DialogFragmentContact setTitle(String title)
    {
        if (tvTitle != null)
        {

            tvTitle.setText(title);
        }
        return this;
    }

    public DialogFragmentContact show()
    {
        // Requires context to be a BaseActivity. A failed cast, or a context cleared by onDestroy,
        // makes this throw.
        this.show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    public DialogFragmentContact show(String tag)
    {
        this.show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }


    // Receives the base class's dialog and the button view that was tapped.
    public interface OnTextClickListener
    {
        void onTextClick(Dialog dialog, View v);
    }

    public interface OnDialogDismissListener
    {
        void onDialogDismiss();
    }

}
