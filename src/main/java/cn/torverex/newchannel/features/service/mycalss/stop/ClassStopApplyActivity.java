/*
 * Hosts the stop-class or change-class application flow in one container. initData reads the
 * launch extras, then initViews either asks the presenter for an existing application or opens the
 * blank form directly. The presenter replies by calling showDetailFragment or showApplyFragment,
 * which add the matching fragment to fl_detail, or showErrorDialog, whose cancel button calls
 * finishOrGoHome. While the form fragment is in the container, both back and onLeftClick ask for
 * confirmation before the screen closes.
 */
package cn.torverex.newchannel.features.service.mycalss.stop;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseMvpActivity;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.BaseDialogFragment;
import cn.torverex.newchannel.bean.ClassApplyDetailBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.features.service.mycalss.stop.apply.ClassApplyFragment;
import cn.torverex.newchannel.features.service.mycalss.stop.detail.ClassApplyDetailFragment;

public class ClassStopApplyActivity extends BaseMvpActivity<ClassStopApplyPresenter> implements ClassStopApplyView {

    @BindView(R.id.fl_detail)
    FrameLayout flDetail;

    /**
     * Application kind from the "type" extra, or -1 when the extra is absent; it picks the title
     * and is passed to the presenter and to both fragments.
     */
    private int type;

    private MyClassBean classBean;
    private boolean fromMessage;
    private boolean resend;
    private String applyId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_stop_apply;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        classBean = (MyClassBean) intent.getSerializableExtra("object");
        fromMessage = intent.getBooleanExtra("message_into", false);
        applyId = intent.getStringExtra("id");
        resend = intent.getBooleanExtra("resend", false);
        // 1: 停课申请, 2: 调班申请
        if (1 == type) {
            setTitleText(R.string.class_stop_apply);
        } else if (2 == type) {
            setTitleText(R.string.class_change_apply);
        }
    }

    @Override
    protected ClassStopApplyPresenter createPresenter() {
        return new ClassStopApplyPresenter();
    }

    @Override
    protected void initViews() {
        // Empty product and order ids are sent because classBean is not used on this path and may
        // be null.
        if (!TextUtils.isEmpty(applyId)) {//有申请id来，直接查看申请
            presenter.loadApplyDetail(type, applyId, "", "");
            return;
        }

        // With neither an id nor a class there is nothing to load, so the container stays empty.
        if (classBean == null)
            return;

        if (resend) {//重新申请,直接展示申请页
            showApplyFragment();
        } else {
            // Otherwise the presenter looks for an existing application using the class's product
            // and order ids.
            presenter.loadApplyDetail(type, "", classBean.getProductIds(), classBean.getOrderIds());
        }
    }

    public void showDetailFragment(ClassApplyDetailBean detailBean) {
        // commitAllowingStateLoss lets this run from a network callback after the activity state
        // is saved without throwing, at the cost of losing the transaction if that state is
        // restored.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_detail,
                ClassApplyDetailFragment.newInstance(detailBean, classBean, fromMessage, type)).commitAllowingStateLoss();
    }

    public void showApplyFragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_detail,
                ClassApplyFragment.newInstance(classBean, type)).commitAllowingStateLoss();
    }

    @Override
    protected void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Shown by the presenter for code 400. Because setCancelable(false) blocks dismissal, the
     * cancel button is the only way out, and it leaves through finishOrGoHome.
     */
    public void showErrorDialog(String errorMsg) {
        new BaseDefaultDialogFragment.Builder(this)
                .setNormalPadding()
                .setLayoutRes(R.layout.fragment_my_dialog_only_define)
                .setTitle(errorMsg)
                .setCancelable(false)
                .setCancelClickListener(this::onErrorDismiss)
                .build()
                .show();
    }

    private void onErrorDismiss(BaseDialogFragment dialog) {
        dialog.dismiss();
        finishOrGoHome();
    }

    @Override
    public void onBackPressed() {//从申请页点击返回 需要提示
        // Only the blank form asks for confirmation; the detail fragment or an empty container
        // goes back normally.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_detail) instanceof ClassApplyFragment) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitConfirm() {
        // The confirm button calls finish directly instead of onBackPressed, so this check does
        // not run again and reopen the dialog.
        new BaseDefaultDialogFragment.Builder(ClassStopApplyActivity.this)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle("\u6b64\u6b21\u7f16\u8f91\u4fe1\u606f\u5c1a\u672a\u63d0\u4ea4\uff0c\u786e\u5b9a\u8fd4\u56de\uff1f")
                .setNormalPadding()
                .setDefineClickListener(dialog -> exitActivity(dialog))
                .build().show();
    }

    private void exitActivity(BaseDialogFragment dialog) {
        dialog.dismiss();
        finish();
    }

}
