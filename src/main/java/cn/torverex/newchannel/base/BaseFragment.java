/*
 * Base for fragments with an optional presenter. onCreateView inflates the layout once, reuses it
 * if the view is created again, binds ButterKnife fields and registers @TypeMarker classes with
 * EventBus. onActivityCreated then creates and attaches the presenter and calls the subclass
 * hooks, and onDestroyView reverses the binding, the EventBus registration and the presenter
 * attachment. Loading calls are forwarded to the host BaseActivity, and clicks on the shared top
 * bar views go to overridable handlers.
 */
package cn.torverex.newchannel.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.annotation.TypeMarker;
import cn.torverex.newchannel.umeng.UmengHelper;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.ToastUtils;

import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxFragment;

import io.reactivex.ObservableTransformer;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<P extends BasePresenter> extends RxFragment implements View.OnClickListener, BaseView {
    private View rootView;
    /**
     * The top bar views are looked up as optional, so a layout without them leaves these fields
     * null, and each use checks for null.
     */
    @BindView(R.id.iv_top_left)
    ImageView ivLeft;
    @BindView(R.id.iv_top_right)
    ImageView ivRight;
    @BindView(R.id.tv_top_title)
    TextView tvTitle;

    protected P presenter;
    protected BaseActivity activity;//Activity上下文
    protected Unbinder unbinder;
    protected String logTag;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity fails here with ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logTag = getClass().getSimpleName();
        DebugLog.logInfo(logTag);
        activity = (BaseActivity) getActivity();
        // rootView is kept after onDestroyView, so a second onCreateView reuses the view it
        // already inflated; with a layout id of 0 or less and no earlier view, rootView stays
        // null.
        if (rootView == null && getLayoutId() > 0)
            rootView = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, rootView);

        // A reused view can still be attached to its previous container, and a view that already
        // has a parent cannot be added to another one, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        if (getClass().isAnnotationPresent(TypeMarker.class))
            EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public View getView() {
        // This returns the kept root view, which remains set after onDestroyView.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init waits for onActivityCreated, so the root view and the host activity exist before
        // the presenter and the subclass hooks run.
        init();
    }

    protected void bindClickListeners() {
        if (ivLeft != null)
            ivLeft.setOnClickListener(this);
        if (ivRight != null)
            ivRight.setOnClickListener(this);
        if (tvTitle != null)
            tvTitle.setOnClickListener(this);
    }

    protected <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    protected void init() {
        //绑定之前先创建
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView(this);
        // Listeners are bound first, then initViews runs before initData, which is the reverse of
        // the data and view order in BaseActivity.init.
        bindClickListeners();
        initViews();
        initData();
    }

    public Context getHostActivity() {
        return activity;
    }

    public void showLoading() {
        if (activity != null)
            activity.showLoading();
    }

    public void hideLoading() {
        if (activity != null)
            activity.hideLoading();
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Rx streams bound this way end at DESTROY_VIEW, the same point where the views are
        // unbound.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showToastRes(int msgRes) {
        try {
            ToastUtils.showResId(msgRes);
        } catch (Exception ex) {
            ToastUtils.show("" + msgRes);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
        if (getClass().isAnnotationPresent(TypeMarker.class))
            EventBus.getDefault().unregister(this);
        if (presenter != null)
            presenter.detachView();
        // Until onCreateView runs again, showLoading and hideLoading do nothing and getHostActivity() returns null.
        activity = null;
    }

    @Override
    public void onClick(View v) {
        // Only the three top bar ids are routed, so any other view sharing this listener is
        // ignored unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.iv_top_left:
                onLeftClick(v);
                break;
            case R.id.iv_top_right:
                onRightClick(v);
                break;
            case R.id.tv_top_title:
                onTitleClick(v);
                break;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract P createPresenter();

    /**
     * The left click does nothing by default, unlike BaseMvpActivity, where it goes back.
     */
    protected void onLeftClick(View view) {

    }

    protected void onTitleClick(View view) {

    }

    protected void onRightClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        UmengHelper.fragmentResume(this);
    }

    @Override
    public void onPause() {
        UmengHelper.fragmentPause(this);
        super.onPause();
    }

    protected void setLeftVisibility(int visibility) {
        // This does nothing when the layout has no left icon.
        if (ivLeft != null)
            ivLeft.setVisibility(visibility);
    }

}
