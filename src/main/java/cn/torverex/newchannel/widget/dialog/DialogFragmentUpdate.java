/*
 * Shows an app-update prompt built from a VersionBean and, when the user accepts, downloads the
 * new APK behind a separate progress dialog. The builder copies the version data, the about-check
 * flag and a dismiss callback onto the dialog, and initView fills in the text and decides which
 * buttons appear. Tapping update hides the prompt's content and starts downloadApk. Its callbacks
 * drive the progress dialog and end in updateSuccess, which requests installation, or updateFail,
 * which offers a retry. Each path that closes the prompt goes through dialogDismiss, so the
 * dismiss callback runs first.
 */
package cn.torverex.newchannel.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.base.dialog.DialogParams;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.http.DownloadClient;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.ApkInstaller;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.utils.ResUtils;
import cn.torverex.newchannel.utils.URLConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class DialogFragmentUpdate extends BaseDefaultDialogFragment implements View.OnClickListener {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_no_notify)
    TextView tvNoNotify;
    @BindView(R.id.ll_dialog_layout)
    LinearLayout llRoot;
    @BindView(R.id.iv_update)
    ImageView ivUpdate;

    private OnDialogDismissListener mOnDialogDismissListener;
    private VersionBean versionBean;
    /**
     * When true, tvNoNotify is hidden whatever forcedUpdate says.
     */
    private boolean isAboutCheck;
    private boolean forcedUpdate;
    private int versionCode;
    /**
     * Total length reported by onStartDownload; it stays 0 until then, and while it is 0
     * changeProgress does nothing.
     */
    private long maxSize;
    private DialogFragmentProgress progressDialog;
    /**
     * Set by onFail so that a later onComplete skips updateSuccess after the download callback has
     * reported failure.
     */
    private boolean progressChangeFail;

    public DialogFragmentUpdate() {
    }

    public DialogFragmentUpdate(Context context, DialogParams params) {
        super(context, params);
    }

    @Override
    protected void initView() {
        super.initView();

        ivUpdate.setImageResource(R.drawable.icon_update);

        // Without version data there is nothing to show, so the prompt closes at once and still
        // notifies its dismiss listener.
        if (versionBean == null) {
            DebugLog.logError("versionBean is null");
            dialogDismiss();
            return;
        }

        String updateLog = versionBean.getContent();
        String version = versionBean.getVersionName();
        DebugLog.logDebug("version is " + versionBean.getVersionName());
        versionCode = versionBean.getVersionCode();
        forcedUpdate = versionBean.isForcedUpdate();
        tvVersion.setText(version + ResUtils.getString(R.string.version_update));
        tvMessage.setText(updateLog);
        tvUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvNoNotify.setOnClickListener(this);
        // A forced update leaves no way out: cancel and tvNoNotify are hidden, so only update
        // remains.
        tvCancel.setVisibility(forcedUpdate ? View.GONE : View.VISIBLE);
        tvNoNotify.setVisibility(forcedUpdate ? View.GONE : View.VISIBLE);
        if (isAboutCheck) {
            tvNoNotify.setVisibility(View.GONE);
        }
    }

    private void dialogDismiss() {
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.dialogDismiss();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update: {
                downloadApk();
                // Only the content layout is hidden; the prompt fragment stays until updateSuccess
                // or the retry dialog dismisses it.
                llRoot.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_no_notify: {
                // Stores this version's code under "version_code" through CacheUtils before
                // closing.
                CacheUtils.putInt("version_code", versionCode);
                dialogDismiss();
                break;
            }
            case R.id.tv_cancel:
                dialogDismiss();
                break;
            default:
                break;
        }
    }

    private void showProgressDialog() {

        progressDialog = new DialogFragmentProgress.Builder(mActivity)
                .build();
        progressDialog.show();
    }

    public void downloadApk() {
        showProgressDialog();
        // Reset on each attempt, because a retry from updateFail runs this method again on the
        // same dialog.
        progressChangeFail = false;
        DownloadClient downloadUtils = new DownloadClient(URLConfig.baseUrlDownload, new DownloadClient.DownloadCallback() {
            @Override
            public void onStartDownload(long length) {
                maxSize = length;
            }

            @Override
            public void onProgress(final long progress) {
                // Progress callbacks are posted to the UI thread because they update the progress
                // dialog.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeProgress(progress);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                DebugLog.logDebug("onProgress onFail");
                // Flags the run so that onComplete will not also report success, then shows the
                // failure dialog.
                progressChangeFail = true;
                updateFail();
            }
        });

        // Writes to test.apk in the APK directory from FileUtils. The Observer reacts only to the
        // terminal events and ignores onNext.
        downloadUtils.download(new File(FileUtils.getApkDir(mActivity), "test.apk"), new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object responseBody) {
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.logDebug("downloadUtils onError");
                updateFail();
            }

            @Override
            public void onComplete() {
                DebugLog.logDebug("downloadUtils onComplete");
                if (progressChangeFail) {
                    return;
                }
                updateSuccess();
            }
        });
    }

    private void updateSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // forcedUpdate is passed on to the install-permission request; dialogDismiss then closes
        // the prompt.
        ApkInstaller.requestInstallPermission(mActivity, forcedUpdate);
        dialogDismiss();
    }

    private void updateFail() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Retry dialog that cannot be cancelled. Confirming runs downloadApk again on this same
        // prompt, which shows a fresh progress dialog.
        new BaseDefaultDialogFragment.Builder(mActivity)
                .setLayoutRes(R.layout.fragment_my_dialog_selected)
                .setTitle(ResUtils.getString(R.string.down_load_fail))
                .setNormalPadding()
                .setCancelable(false)
                .setDefineClickListener(fragment -> {
                    downloadApk();
                    fragment.dismiss();
                })
                .setCancelClickListener(fragment -> {
                    // With a forced update, declining the retry finishes all activities and exits
                    // the process. Otherwise only the retry dialog closes, and dialogDismiss then
                    // closes the prompt.
                    if (forcedUpdate) {
                        ActivityStackManager.getInstance().finishAllActivities();
                        System.exit(0);
                    } else {
                        fragment.dismiss();
                    }
                    dialogDismiss();
                })
                .build()
                .show();
    }

    private void changeProgress(double progress) {
        // Until onStartDownload supplies a length, no percentage can be computed.
        if (maxSize == 0) {
            return;
        }
        if (progressDialog != null) {
            // The percentage is truncated to an int and applied only when it exceeds the shown
            // value by more than 1. With maxSize 200000 and progress 50000, total is 25; if the
            // dialog shows 24 the difference is 1 and nothing changes, while at 23 it jumps to 25.
            int total = (int) (progress / maxSize * 100);
            if (total - progressDialog.getProgress() > 1) {
                progressDialog.setProgress(total);
            }
        }
    }

    public interface OnDialogDismissListener {
        void dialogDismiss();
    }

    public void setVersionBean(VersionBean versionBean) {
        this.versionBean = versionBean;
    }

    public void setAboutCheck(boolean aboutCheck) {
        isAboutCheck = aboutCheck;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        mOnDialogDismissListener = onDialogDismissListener;
    }

    /**
     * Sets the update layout and normal padding up front. build passes the version data, the
     * about-check flag and the dismiss listener to the dialog, which closes itself in initView if
     * no VersionBean was given.
     */
    public static class Builder extends BaseDefaultDialogFragment.Builder {

        private VersionBean versionBean;
        private boolean isAboutCheck;
        private OnDialogDismissListener mOnDialogDismissListener;

        public Builder(Context context) {
            super(context);
            DebugLog.logDebug("DialogFragmentUpdate Builder");
            setLayoutRes(R.layout.fragment_my_dialog_update);
            setNormalPadding();
        }

        public Builder setVersionBean(VersionBean bean) {
            versionBean = bean;
            return this;
        }

        public Builder setAboutCheck(boolean aboutCheck) {
            isAboutCheck = aboutCheck;
            return this;
        }

        public Builder setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
            mOnDialogDismissListener = onDialogDismissListener;
            return this;
        }

        @Override
        public DialogFragmentUpdate build() {
            DialogFragmentUpdate dialog = new DialogFragmentUpdate(context, buildParams);
            dialog.setVersionBean(versionBean);
            dialog.setAboutCheck(isAboutCheck);
            dialog.setOnDialogDismissListener(mOnDialogDismissListener);

            return dialog;
        }
    }
}
