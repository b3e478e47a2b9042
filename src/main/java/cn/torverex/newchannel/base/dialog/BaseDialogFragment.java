package cn.torverex.newchannel.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.DensityUtils;

/**
 * <pre>
 * 窗口模块
 *
 * 1、该类负责 DialogFragment 的布局加载、窗口配置和显示/关闭
 * 2、子类实现 builder 模式（继承 BaseBuilder），通过 DialogParams 传入外部配置
 *
 * </pre>
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The configuration from the builder. Null when the system recreates the fragment through the
     * empty constructor; such a fragment dismisses itself in onCreate.
     */
    protected DialogParams params;
    /**
     * The host the dialog is shown on. Null when the context given to the builder is not a
     * FragmentActivity.
     */
    protected FragmentActivity mActivity;

    private Unbinder unbinder;

    public BaseDialogFragment() {
    }

    public BaseDialogFragment(Context context, DialogParams params) {
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
        this.params = params;
    }

    /**
     * 初始化视图。Called from onCreateView once the layout is inflated and its views are bound.
     */
    protected abstract void initView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (params == null) {
            dismissAllowingStateLoss();
            return;
        }
        setStyle(STYLE_NO_TITLE, params.getTheme());
        setCancelable(params.isCancelable());
    }

    /**
     * Inflates the builder's layout and binds the subclass's views through its _ViewBinding class
     * before initView runs.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!(params instanceof Params)) {
            return null;
        }
        View view = inflater.inflate(((Params) params).getLayoutRes(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * The window is sized and placed here, because the dialog's window only takes these settings
     * once it is created. Paddings are given in dp.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null || params == null) {
            return;
        }
        Window window = dialog.getWindow();
        // The window is transparent so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(
                DensityUtils.dp2px(mActivity, params.getStartPadding()),
                DensityUtils.dp2px(mActivity, params.getTopPadding()),
                DensityUtils.dp2px(mActivity, params.getEndPadding()),
                DensityUtils.dp2px(mActivity, params.getBottomPadding()));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = params.getWidth();
        layoutParams.height = params.getHeight();
        layoutParams.gravity = params.getGravity();
        window.setAttributes(layoutParams);
        if (!params.isDimBehind()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (params.isFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * 显示在 mActivity 上。Does nothing without a host activity. The transaction is committed with
     * state loss allowed, so showing after the host saved its state does not throw.
     */
    public void show() {
        if (mActivity == null) {
            return;
        }
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when the fragment was never shown. Otherwise it dismisses with state loss
     * allowed, for the same reason as show.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns false until the dialog is created and on screen.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * 按钮点击回调
     */
    public interface DialogClickListener {
        void onClick(BaseDialogFragment fragment);
    }

    /**
     * DialogParams with the layout the builder chose; a builder that chooses none gets the plain
     * message dialog.
     */
    static class Params extends DialogParams {
        private int layoutRes = R.layout.fragment_my_dialog;

        int getLayoutRes() {
            return layoutRes;
        }

        void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }

    /**
     * 弹窗构建器
     *
     * Each setter writes into buildParams and returns the concrete builder, so calls chain.
     * Subclasses pass context and buildParams to their dialog's constructor in build().
     */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<B extends BaseBuilder<B, D>, D extends BaseDialogFragment> {

        protected Context context;
        protected DialogParams buildParams;

        public BaseBuilder(Context context) {
            this.context = context;
            this.buildParams = new Params();
        }

        /**
         * 布局文件
         */
        public B setLayoutRes(int layoutRes) {
            ((Params) buildParams).setLayoutRes(layoutRes);
            return (B) this;
        }

        public B setWidth(int width) {
            buildParams.setWidth(width);
            return (B) this;
        }

        public B setHeight(int height) {
            buildParams.setHeight(height);
            return (B) this;
        }

        public B setGravity(int gravity) {
            buildParams.setGravity(gravity);
            return (B) this;
        }

        /**
         * A transparent background means no dimming behind the dialog.
         */
        public B setBackgroundTransparent(boolean transparent) {
            buildParams.setDimBehind(!transparent);
            return (B) this;
        }

        public B setStartPadding(int startPadding) {
            buildParams.setStartPadding(startPadding);
            return (B) this;
        }

        public B setEndPadding(int endPadding) {
            buildParams.setEndPadding(endPadding);
            return (B) this;
        }

        public B setTopPadding(int topPadding) {
            buildParams.setTopPadding(topPadding);
            return (B) this;
        }

        public B setBottomPadding(int bottomPadding) {
            buildParams.setBottomPadding(bottomPadding);
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            buildParams.setCancelable(cancelable);
            return (B) this;
        }

        public B setTitle(String title) {
            buildParams.setTitle(title);
            return (B) this;
        }

        public B setMessage(String message) {
            buildParams.setMessage(message);
            return (B) this;
        }

        public B setDefineText(String defineText) {
            buildParams.setDefineText(defineText);
            return (B) this;
        }

        public B setCancelText(String cancelText) {
            buildParams.setCancelText(cancelText);
            return (B) this;
        }

        /**
         * 自定义内容部分，放进布局的 ll_view
         */
        public B setCustomView(View view) {
            buildParams.setContentView(view);
            return (B) this;
        }

        public B setDefineClickListener(DialogClickListener listener) {
            buildParams.setDefineListener(listener);
            return (B) this;
        }

        public B setCancelClickListener(DialogClickListener listener) {
            buildParams.setCancelListener(listener);
            return (B) this;
        }

        public abstract D build();
    }
}
