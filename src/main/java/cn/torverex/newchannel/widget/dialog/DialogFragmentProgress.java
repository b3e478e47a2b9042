/*
 * A non-cancelable progress dialog showing a bar and a percentage label. initView resets both to
 * 0, and setProgress updates them afterwards, returning the fragment so calls can be chained.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;

/**
 * 进度弹窗
 */

public class DialogFragmentProgress extends BaseDefaultDialogFragment {

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;


    public DialogFragmentProgress() {
    }

    public DialogFragmentProgress(Context context, DialogParams tParams) {
        super(context, tParams);
    }

    @Override
    protected void initView() {
        super.initView();
        setProgress(0);
    }

    public DialogFragmentProgress setProgress(int progress) {
        // Before the views are bound this does nothing, so a value set then is lost rather than
        // stored.
        if (progressBar != null && tvProgress != null) {
            // For 42 the label reads (42%) and the bar is set to 42.
            tvProgress.setText("(" + progress + "%)");
            progressBar.setProgress(progress);
        }
        return this;
    }

    public int getProgress() {
        // Reads back from the bar, or returns 0 while it is unbound.
        if (progressBar != null) {
            return progressBar.getProgress();
        }
        return 0;
    }

    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentProgress> {
        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_progress);
            // Side padding of 50 goes to the base builder, and the size is left to its defaults.
            setStartPadding(50);
            setEndPadding(50);
            setCancelable(false);
        }

        @Override
        public DialogFragmentProgress build() {
            return new DialogFragmentProgress(context, buildParams);
        }
    }

}
