/*
 * Runs the settings screen's network work: an avatar upload followed by a profile update, and the
 * two logout reports. An avatar change chains two requests, uploadAvatar and then updateAvatar by
 * way of MoreActivity.onAvatarUploaded, with the screen's spinner held across both.
 * createMoreModel also builds the upload and login-log clients, so uploadAvatar and logout need
 * createModel to have run first. Every callback that reaches the activity checks that a view is
 * still attached; the spinner shown at the start of logout is the one exception.
 */
package cn.torverex.newchannel.features.me.more;

import android.net.Uri;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.api.LoginLogApi;
import cn.torverex.newchannel.api.UploadApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.utils.UriUtils;
import cn.torverex.newchannel.utils.UserSession;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class MorePresenter extends BasePresenter {

    private LoginLogApi userRepo;

    private UploadApi fileRepo;

    @Override
    public BaseModel createModel() {
        return createMoreModel();
    }

    public MoreModel createMoreModel() {
        // These two clients are built as a side effect of creating the model and are used directly
        // rather than through MoreModel.
        userRepo = new LoginLogApi();
        fileRepo = new UploadApi();

        return new MoreModel();
    }

    public void updateAvatar(UploadBean uploadBean, String token) {
        // The uploaded file's id goes into the profile request, with a null nickname.
        subscribe(((MoreModel) model).modifyUser(uploadBean.getId(), null), new ApiObserver() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // On success the avatar is redrawn from the upload's URL, not from the profile
                // response.
                if (view != null) {
                    ((MoreActivity) view).onAvatarUrlUpdated(uploadBean.getUrl());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                MorePresenter.this.showToast(msg);
            }

            @Override
            public void onFinished() {
                // Ends the spinner that the activity started for the crop result.
                if (view != null) {
                    ((MoreActivity) view).hideLoading();
                }
            }
        });
    }

    public void uploadAvatar(Uri imageUri) {
        // Runs on the pool thread the activity starts it from. The Uri is turned into a File
        // before the request is built.
        File file = UriUtils.getFile(imageUri);
        subscribe(fileRepo.uploadImage(file, "user"), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                handleUploadResult((ResultBean) result);
            }

            // Narrows the raw result to its UploadBean payload and hands it to the activity, which
            // then starts updateAvatar.
            public void handleUploadResult(ResultBean<UploadBean> result) {
                if (view != null) {
                    ((MoreActivity) view).onAvatarUploaded(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The spinner has to be hidden here, because onFinished does nothing and
                // updateAvatar never runs after a failed upload.
                if (view != null) {
                    ((MoreActivity) view).hideLoading();
                    MorePresenter.this.showToast(R.string.upload_failure);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Shows the loading before two independent quiet requests. Once both have finished, the loading
     * is hidden and the app navigates home, if the view is still attached.
     */
    public void logout() {
        ((MoreActivity) view).showLoading();
        // Counts the outstanding requests. The first onFinished takes it from 2 to 1 and does
        // nothing; the second reaches 0 and navigates, whichever request finishes first.
        final AtomicInteger pending = new AtomicInteger(2);

        // Records a login-log entry marked "END".
        subscribeWithoutLifecycle(userRepo.recordLogin("END"), new ApiObserver() {
            @Override
            public void onFinished() {
                if (pending.decrementAndGet() == 0 && view != null) {
                    ((MoreActivity) view).hideLoading();
                    ((MoreActivity) view).navigateToHome();
                }
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
        // Reports the session's start and exit times taken from UserSession.
        subscribeWithoutLifecycle(userRepo.reportSession(UserSession.getStartTime(), UserSession.getExitTime()),
                new ApiObserver() {
            @Override
            public void onFinished() {
                if (pending.decrementAndGet() == 0 && view != null) {
                    ((MoreActivity) view).hideLoading();
                    ((MoreActivity) view).navigateToHome();
                }
            }

            @Override
            public void onSuccess(Object result) {
            }
        });
    }

}
