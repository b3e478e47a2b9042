/*
 * Submits a class stop or transfer application through ClassDetailModel and uploads attached files
 * and images one at a time, reporting each result to ClassApplyFragment by its index. uploadFiles
 * and uploadImages copy the list and reset an index, and uploadNextFile and uploadNextImage then
 * handle one item: if the item already has a network URL it is reported at once, and otherwise it
 * is uploaded; after a reported item the index moves on and the method calls itself. Each callback
 * compares the current list with the one it was started for, and it drops the result if the two
 * differ. If any upload fails, both chains are reset.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.apply;

import android.text.TextUtils;

import cn.torverex.newchannel.api.UploadApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FileBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.bean.request.ClassApplyRequest;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;
import cn.torverex.newchannel.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassApplyPresenter extends BasePresenter {


    /**
     * The UploadApi is created in newDetailModel, so uploads depend on createModel having run
     * first.
     */
    private UploadApi applyModel;
    /**
     * The lists hold the current batches and the indexes point at the item being handled; the
     * asynchronous callbacks read both.
     */
    private List<ImageBean> images;
    private List<FileBean> files;
    private int imageIndex;
    private int fileIndex;


    @Override
    public BaseModel createModel() {
        return newDetailModel();
    }

    public ClassDetailModel newDetailModel() {
        applyModel = new UploadApi();
        return new ClassDetailModel();
    }

    /**
     * type and body are passed to the model as they are; on success the fragment is told, and
     * onFinished hides the loading dialog whatever the result.
     */
    public void submitApply(int type, ClassApplyRequest body) {

        subscribe(((ClassDetailModel) model).submitClassApply(type, body), new ApiObserver(true) {
            @Override
            public void onSuccess(Object result) {
                if (view != null) {
                    ((ClassApplyFragment) view).onApplySuccess();
                }
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((ClassApplyFragment) view).hideLoading(); // 隐藏加载进度框
                }
                super.onFinished();
            }
        });

    }


    /**
     * 上传附件
     */
    public void uploadFiles(List<FileBean> fileBeans) {
        // Copying the caller's list gives the batch its own identity, and the callbacks compare
        // against that identity to ignore stale responses.
        this.files = new ArrayList<>(fileBeans);
        fileIndex = 0;
        uploadNextFile();
    }

    public void uploadNextFile() {

        // The chain stops after the last item: with 3 files, finishing index 2 raises fileIndex to
        // 3, which is greater than 2, so it returns.
        if (files == null || files.size() == 0 || fileIndex > (files.size() - 1)) {
            return;
        }

        FileBean fileBean = files.get(fileIndex);
        String path = fileBean.getUrl();
        // An item with a network URL is reported with its existing id and URL and no request is
        // made; if the view is gone, the chain stops without advancing.
        if (CommonUtils.isValidUrl(path)) {
            // 如果是网络数据，已上传，直接设置返回
            if (view != null) {
                UploadBean uploadBean = new UploadBean();
                uploadBean.setId(fileBean.getId());
                uploadBean.setUrl(fileBean.getUrl());
                ((ClassApplyFragment) view).onFileUploaded(fileIndex, uploadBean);
                fileIndex++;
                uploadNextFile();
            }
            return;
        }
        File file = fileBean.getFile();
        // A local entry without a File stops the chain at this index, and later entries are not
        // handled.
        if (file == null) {
            return;
        }

        // If uploadFiles runs again, or a failure sets files to null before this response arrives,
        // the identity check below fails and the result is dropped.
        final List<FileBean> uploadingFiles = files;
        subscribe(applyModel.uploadFile(file, "classPost"), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast without a check, on the assumption that the upload call
                // returns a ResultBean of UploadBean.
                handleResult((ResultBean<UploadBean>) result);
            }

            public void handleResult(ResultBean<UploadBean> result) {
                if (view != null && files == uploadingFiles) {
                    ((ClassApplyFragment) view).onFileUploaded(fileIndex, result.getData());
                    fileIndex++;
                    uploadNextFile();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the dialog is hidden, both batches are reset and the server message
                // is shown as a toast.
                if (view != null) {
                    ((ClassApplyFragment) view).hideLoading(); // 隐藏加载进度框
                    onUploadFailed(message);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadImages(List<ImageBean> imageBeans) {
        this.images = new ArrayList<>(imageBeans);
        imageIndex = 0;
        uploadNextImage();
    }

    public void uploadNextImage() {

        if(images == null || images.size() == 0 || imageIndex > (images.size() - 1)) {
            return;
        }

        ImageBean imageBean = images.get(imageIndex);
        String path = imageBean.getUrl();
        // An image with an empty path stops the image chain at this index.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (CommonUtils.isValidUrl(path)) {
            // 如果是网络数据，已上传，直接设置返回
            if (view != null) {
                UploadBean uploadBean = new UploadBean();
                uploadBean.setId(imageBean.getId());
                uploadBean.setUrl(imageBean.getUrl());
                ((ClassApplyFragment) view).onImageUploaded(imageIndex, uploadBean);
                imageIndex++;
                uploadNextImage();
            }
            return;
        }
        // A local path is wrapped in a File with no existence check here.
        File file = new File(path);

        final List<ImageBean> uploadingImages = images;
        subscribe(applyModel.uploadImage(file, "classPost"), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                handleResult((ResultBean<UploadBean>) result);
            }

            public void handleResult(ResultBean<UploadBean> result) {
                if (view != null && images == uploadingImages) {
                    ((ClassApplyFragment) view).onImageUploaded(imageIndex,result.getData());
                    imageIndex++;
                    uploadNextImage();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    ((ClassApplyFragment) view).hideLoading(); // 隐藏加载进度框
                    onUploadFailed(message);
                }
            }
        });
    }

    /**
     * Setting both lists to null makes any upload still in flight, in either chain, fail its
     * identity check and be ignored.
     */
    private void onUploadFailed(String message) {
        files = null;
        images = null;
        imageIndex = 0;
        fileIndex = 0;
        showToast(message);
    }
}
