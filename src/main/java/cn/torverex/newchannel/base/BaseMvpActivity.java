/*
 * Adds a presenter and a shared top bar to BaseActivity. init creates and attaches the presenter
 * before the parent sets the layout, binds views and runs the subclass hooks, so those hooks can
 * already use it, and onDestroy detaches it after the parent's cleanup. Top bar clicks go to
 * overridable handlers, the left icon goes back by default, and going back first opens
 * HomeActivity when the activity was started with the PUSH extra.
 */
package cn.torverex.newchannel.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.ToastUtils;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.ObservableTransformer;

public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements View.OnClickListener, BaseView {
    /**
     * Every use of these top bar fields checks them for null first.
     */
    @BindView(R.id.rl_top_title)
    public RelativeLayout rlTitle;
    @BindView(R.id.iv_top_left)
    public ImageView ivLeft;
    @BindView(R.id.iv_top_right)
    public ImageView ivRight;
    @BindView(R.id.tv_top_title)
    public TextView tvTitle;
    @BindView(R.id.tv_top_right)
    public TextView tvRight;

    public P presenter;

    @Override
    protected void init() {
        presenter = createPresenter();
        if (presenter != null)
            presenter.attachView(this);
        super.init();
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected abstract void initViews();

    @Override
    protected abstract void initData();

    protected abstract P createPresenter();

    public Context getActivityContext() {
        return activity;
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, unbinding the views and removing this activity's handler
        // messages before the presenter is detached.
        super.onDestroy();
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public void initListeners() {
        if (ivLeft != null)
            ivLeft.setOnClickListener(this);
        if (ivRight != null)
            ivRight.setOnClickListener(this);
        if (tvTitle != null)
            tvTitle.setOnClickListener(this);
        if (tvRight!=null)
            tvRight.setOnClickListener(this);
    }

    public void navigateTo(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        // Rx streams bound this way end when the activity is destroyed.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onClick(View v) {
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
            case R.id.tv_top_right:
                onRightTextClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishOrGoHome();
    }

    public void finishOrGoHome() {
        // Only the value PUSH stored under the key PUSH counts; in that case HomeActivity is
        // started before this activity finishes.
        if ("PUSH".equals(getIntent().getStringExtra("PUSH")))
            startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    protected void onLeftClick(View v) {
        // The left icon goes through onBackPressed, so a subclass that changes back handling also
        // changes this click.
        onBackPressed();
    }

    protected void onRightClick(View view) {

    }

    protected void onTitleClick(View view) {

    }

    protected void onRightTextClick(View view) {
    }

    protected void setTitleText(int msg) {
        if (tvTitle != null)
            tvTitle.setText(msg);
    }

    protected void setTitleText(String msg) {
        if (tvTitle != null)
            tvTitle.setText(msg);
    }

    protected void setRightText(int msg) {
        if (tvRight!=null){
            // Setting the text also makes the right-hand text visible, and nothing here hides it
            // again.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(msg);
        }
    }

    protected void setLeftIcon(int resId) {
        if (ivLeft != null)
            ivLeft.setImageResource(resId);
    }

    protected void setRightIcon(int resId) {
        if (ivRight != null){
            // Setting an icon also makes the right icon visible, and setRightVisibility can hide
            // it again.
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(resId);
        }
    }

    protected void setRightVisibility(int visibility){
        if (ivRight!=null)
            ivRight.setVisibility(visibility);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showToastRes(int msgRes) {
        try {
            ToastUtils.showResId(msgRes);
        } catch (Exception ex) {
            ToastUtils.show("" + msgRes);
        }
    }
}
