/*
 * A bottom-anchored dialog lets the user pick one of two options and reports the choice to the
 * server. The builder stores a preselected type and a callback, and build hands both to the new
 * dialog; initView then highlights the preselected option and wires both options. A tap restyles
 * the options at once and sends a ChooseWordRequest on an I/O thread. Only after a successful
 * response, observed on the main thread, does it notify the listener and dismiss.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.ChooseWordRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.RxService;
import cn.torverex.newchannel.utils.ResUtils;

import com.flyco.roundview.RoundTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DialogFragmentStory extends BaseDefaultDialogFragment {

    @BindView(R.id.tv_primary)
    public RoundTextView tvPrimary;
    @BindView(R.id.tv_advanced)
    public RoundTextView tvAdvanced;
    protected OnChooseListener onChooseListener;

    /**
     * A value of 1 preselects the primary option and 2 the advanced one; 0 (the default) or any
     * other value leaves both in normal style until a tap.
     */
    protected int mType = 0;

    public DialogFragmentStory() {
    }

    public DialogFragmentStory(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        super.initView();
        if (mType == 1) {
            selectedPrimary(true);
        } else if (mType == 2) {
            selectedPrimary(false);
        }
        // Styling is applied before the request is sent, and this code dismisses only from
        // onSuccess, so if the request does not succeed the tapped option stays highlighted and
        // the dialog stays open.
        tvPrimary.setOnClickListener(view -> {
            selectedPrimary(true);
            choose(1);
        });
        tvAdvanced.setOnClickListener(view -> {
            selectedPrimary(false);
            choose(2);
        });
    }

    /**
     * Builds a fresh Retrofit service on each call, subscribes on the I/O scheduler and observes
     * on the main thread, so onSuccess can touch the dialog directly.
     */
    private void choose(int type) {
        RxService.RETROFIT.createRetrofit()
                .create(ApiService.NewsApi.class)
                .setChooseWords(new ChooseWordRequest(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ResultBean>(true) {

                    @Override
                    public void onSuccess(ResultBean resultBean) {
                        if (onChooseListener != null) {
                            onChooseListener.chosen();
                        }
                        dismiss();
                    }
                });
    }

    /**
     * Keeps exactly one option highlighted: true selects tvPrimary and resets tvAdvanced, false
     * does the reverse.
     */
    private void selectedPrimary(boolean primary) {
        if (primary) {
            setSelected(tvPrimary);
            setNormal(tvAdvanced);
        } else {
            setSelected(tvAdvanced);
            setNormal(tvPrimary);
        }
    }

    private void setSelected(RoundTextView view) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_selected, null);
        // A drawable passed to setCompoundDrawables needs explicit bounds; its minimum size draws
        // the icon at its intrinsic size in the right-hand slot.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
        view.setTextColor(ResUtils.getColor(R.color.white));
        view.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.bg_3183FF));
    }

    /**
     * Undoes setSelected by removing the icon and restoring the text and background colors; the
     * background goes through the RoundTextView delegate, which paints the rounded background.
     */
    private void setNormal(RoundTextView view) {
        view.setCompoundDrawables(null, null, null, null);
        view.setTextColor(ResUtils.getColor(R.color.text_4D4D4D));
        view.getDelegate().setBackgroundColor(ResUtils.getColor(R.color.white));
    }

    public interface OnChooseListener {
        void chosen();
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setOnChooseListener(OnChooseListener listener) {
        this.onChooseListener = listener;
    }

    /**
     * The constructor fixes the layout and bottom gravity; the caller's type and listener are
     * copied onto the dialog in build.
     */
    public static class Builder extends BaseDialogFragment.BaseBuilder<Builder, DialogFragmentStory> {

        protected int mSelectedType;
        protected OnChooseListener onChooseListener;

        public Builder(Context context) {
            super(context);
            setLayoutRes(R.layout.fragment_my_dialog_story);
            setGravity(Gravity.BOTTOM);
        }

        public Builder setSelectedType(int type) {
            this.mSelectedType = type;
            return this;
        }

        public Builder setOnChooseListener(OnChooseListener listener) {
            this.onChooseListener = listener;
            return this;
        }

        @Override
        public DialogFragmentStory build() {
            DialogFragmentStory dialog = new DialogFragmentStory(context, buildParams);
            dialog.setType(mSelectedType);
            dialog.setOnChooseListener(onChooseListener);
            return dialog;
        }
    }
}
