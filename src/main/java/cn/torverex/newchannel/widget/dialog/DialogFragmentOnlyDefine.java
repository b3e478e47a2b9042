/*
 * Shows a title, an optional message and a single confirm button that always dismisses the dialog.
 * The Context constructor inflates the layout, wires that button and caches the views. The fluent
 * setters then fill the views before show() hands the fragment to the BaseActivity's support
 * fragment manager. Dismissal by the button, by an outside tap or by close() reaches onDismiss,
 * which notifies the optional listener.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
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

@SuppressLint({"ValidFragment"})
public class DialogFragmentOnlyDefine extends BaseDialogFragment
{
    public Context context;
    public View mView;
    private OnDialogDismissListener onDialogDismissListener;
    public RelativeLayout rlDialogRoot;
    public TextView tvRight;
    public TextView tvTitle;
    public TextView tvMessage;

    public DialogFragmentOnlyDefine()
    {
    }

    public DialogFragmentOnlyDefine(Context context)
    {
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_only_define, null);

        tvRight = mView.findViewById(R.id.tv_right);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvMessage = mView.findViewById(R.id.tv_message);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
        // The only button is wired here and no setter replaces its handler. It calls dismiss(), so
        // unlike close() it keeps the cached view.
        tvRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFragmentOnlyDefine.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public DialogFragmentOnlyDefine close()
    {
        this.dismiss();
        if (mView != null)
        {
            mView = null;
        }
        return this;
    }

    // Depends on the Context constructor having set rlDialogRoot. Passing false removes the root's
    // click handler.
    public DialogFragmentOnlyDefine isCanceledOnTouchOutside(boolean isCanceledOnTouchOutside)
    {
        rlDialogRoot.setOnClickListener(isCanceledOnTouchOutside ? new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFragmentOnlyDefine.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    @Override
    public View onCreateDialogView()
    {
        // This is null after the no-arg constructor or after close().
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // context is cleared only while a view is still cached, so after close() it is kept.
        if (mView != null)
        {
            context = null;
            mView = null;
        }
    }

    // The listener is kept and invoked when the dialog is dismissed.
    public DialogFragmentOnlyDefine setDialogDismissListener(OnDialogDismissListener dialogDismissListener)
    {
        this.onDialogDismissListener = dialogDismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The listener runs after the base class has finished dismissing.
        super.onDismiss(dialog);
        if (onDialogDismissListener != null)
        {
            onDialogDismissListener.onDialogDismiss();
        }
    }

    // true centers the message and false aligns it left. No other alignment can be chosen here.
    public DialogFragmentOnlyDefine setGravity(boolean gravity)
    {
        if (tvMessage != null)
        {
            if (gravity)
            {
                tvMessage.setGravity(Gravity.CENTER);
            } else
            {
                tvMessage.setGravity(Gravity.LEFT);
            }
        }
        return this;
    }

    // Also makes the message visible, which overrides an earlier setMessageVisibility call. Call
    // setMessageVisibility afterwards to hide the message.
    public DialogFragmentOnlyDefine setMessage(String message)
    {
        if (tvMessage != null)
        {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        return this;
    }

    // Expects a View visibility constant such as View.VISIBLE or View.GONE.
    public DialogFragmentOnlyDefine setMessageVisibility(int isVisibility)
    {
        if (tvMessage != null)
        {
            tvMessage.setVisibility(isVisibility);
        }
        return this;
    }

    // text is a string resource id and goes to TextView.setText(int).
    public DialogFragmentOnlyDefine setTitle(int text)
    {
        if (tvTitle != null)
        {
            tvTitle.setText(text);
        }
        return this;
    }

    public DialogFragmentOnlyDefine setTitle(String title)
    {
        if (tvTitle != null)
        {
            tvTitle.setText(title);
        }
        return this;
    }

    public DialogFragmentOnlyDefine show()
    {
        // Requires context to be a BaseActivity. Fails if onDestroy has already set context to
        // null.
        this.show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    public DialogFragmentOnlyDefine show(String tag)
    {
        this.show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }

    public interface OnDialogDismissListener
    {
        void onDialogDismiss();
    }

}
