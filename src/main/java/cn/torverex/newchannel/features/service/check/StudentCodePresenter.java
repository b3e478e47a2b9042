/*
 * Fetches the student QR code content and draws it. Each loadQrCode call subscribes to the model
 * request, turns the returned string into a bitmap with QrCodeUtils at the requested width, and
 * passes it to StudentCodeActivity.showQrCode. Failures are shown as a toast, and the start and
 * finish hooks are empty.
 */
package cn.torverex.newchannel.features.service.check;

import android.graphics.Bitmap;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.StudentQRCodeBean;
import cn.torverex.newchannel.utils.QrCodeUtils;

public class StudentCodePresenter extends BasePresenter<StudentCodeActivity> {
    @Override
    public StudentCodeModel createModel() {
        return new StudentCodeModel();
    }

    /**
     * 获取二维码图并显示
     *
     * @param qrCodeWidth 二维码宽度
     */
    public void loadQrCode(int qrCodeWidth) {
        subscribe(((StudentCodeModel) model).fetchStudentQrCode(), new ApiObserver() {
            @Override
            public void onSuccess(Object data) {
                ResultBean<StudentQRCodeBean> result = (ResultBean<StudentQRCodeBean>) data;
                handleQrCode(result);
            }

            public void handleQrCode(ResultBean<StudentQRCodeBean> result) {
                if (view == null) {
                    return;
                }
                // The width is captured from the loadQrCode call, so each response is rendered at
                // the width measured when its request was made.
                Bitmap bitmap = QrCodeUtils.createQrCode(result.getData().getStudentQrCode(),
                        qrCodeWidth);
                view.showQrCode(bitmap);
            }

            @Override
            public void onFailure(int code, String msg) {
                StudentCodePresenter.this.showToast(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }
        });
    }
}
