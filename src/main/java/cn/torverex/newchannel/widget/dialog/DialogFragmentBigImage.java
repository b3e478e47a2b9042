/*
 * Displays one image in a zoomable PhotoView inside a dialog fragment. The Context constructor
 * inflates the layout right away, so the fluent setters can fill the view before show(). The
 * no-arg constructor leaves inflation to onCreateDialogView, which builds the views from the host
 * activity. show() hands the fragment to the BaseActivity's support fragment manager, and close()
 * or onDestroy drop the cached view.
 */
package cn.torverex.newchannel.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import cn.torverex.newchannel.utils.ImageLoader;

@SuppressLint({"ValidFragment"})
public class DialogFragmentBigImage extends BaseDialogFragment
{
    // Used for inflation, image loading and show(). It must be a BaseActivity for show() to work,
    // and onDestroy sets it to null.
    public Context context;
    public View mView;
    public RelativeLayout rlDialogRoot;
    public PhotoView ivShow;

    // Leaves every view field null until onCreateDialogView inflates the layout.
    public DialogFragmentBigImage()
    {
    }

    public DialogFragmentBigImage(Context context)
    {
        this.context = context;
        // The view is inflated with no parent and reaches the dialog later through
        // onCreateDialogView.
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_big_image, null);
        rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
        ivShow = mView.findViewById(R.id.iv_show);
    }

    // Dropping mView means a later show inflates the layout again, with no image.
    public DialogFragmentBigImage close()
    {
        this.dismiss();
        if (mView != null)
        {
            mView = null;
        }
        return this;
    }

    public DialogFragmentBigImage isCanceledOnTouchOutside(boolean isCanceledOnTouchOutside)
    {
        // rlDialogRoot is used without a null check, so this needs a view that is already
        // inflated. Passing false replaces any earlier handler with null, so a tap on the root no
        // longer dismisses.
        rlDialogRoot.setOnClickListener(isCanceledOnTouchOutside ? new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DialogFragmentBigImage.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        } : null);
        return this;
    }

    @Override
    public View onCreateDialogView()
    {
        // The views are rebuilt only when none is cached and the fragment is attached. Otherwise
        // the cached view is returned, or null when the fragment is detached.
        if (mView == null && getActivity() != null)
        {
            context = getActivity();
            mView = LayoutInflater.from(context).inflate(R.layout.dialog_big_image, null);
            rlDialogRoot = mView.findViewById(R.id.rl_dialog_root);
            ivShow = mView.findViewById(R.id.iv_show);
        }
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mView != null)
        {
            context = null;
            mView = null;
        }
    }

    // Does nothing when ivShow is null, for example after the no-arg constructor and before
    // onCreateDialogView has run.
    public DialogFragmentBigImage setImageRes(String url)
    {
        if (ivShow != null)
        {
            ImageLoader.loadImage(context, ivShow, url);
        }
        return this;
    }

    public DialogFragmentBigImage setImageRes(Drawable imageRes)
    {
        if (ivShow != null)
        {
            ivShow.setImageDrawable(imageRes);
        }
        return this;
    }

    public DialogFragmentBigImage show()
    {
        // Throws ClassCastException unless context is a BaseActivity, and fails once onDestroy has
        // set context to null.
        this.show(((BaseActivity) context).getSupportFragmentManager(), "Dialog");
        return this;
    }

    public DialogFragmentBigImage show(String tag)
    {
        this.show(((BaseActivity) context).getSupportFragmentManager(), tag);
        return this;
    }

}
