/*
 * Sends class circle posts and uploads their media for CreateCircleActivity, casting the view to
 * call back into it. setImages starts a sequential upload: uploadNextImage handles the item at
 * uploadIndex and moves on only after that item reports back, so results reach onImageUploaded one
 * at a time in list order. Items whose URL is already a valid URL are passed back unchanged,
 * without uploading. The two submit methods send through CreateCircleModel, call onReleaseSuccess
 * on success and show the message on failure.
 */
package cn.torverex.newchannel.features.service.mycalss.create;

import android.text.TextUtils;

import cn.torverex.newchannel.api.UploadApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.CommentDetailBean;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.utils.CommonUtils;

import java.io.File;
import java.util.List;

public class CreateCirclePresenter extends BasePresenter {
    private UploadApi uploader;
    private List<ImageBean> images;
    /**
     * Index in images of the item currently being handled; the recursion and the upload callbacks
     * share it.
     */
    private int uploadIndex;

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    /**
     * Also creates the upload client, so uploads work only after the base class has requested the
     * model through createModel.
     */
    public CreateCircleModel newModel() {
        uploader = new UploadApi();
        return new CreateCircleModel();
    }

    public void submitCircleDetail(ClassCircleDetailBean bean, String content,List<String> imageList,List<String> videoList) {
        subscribe(((CreateCircleModel) model).submitForDetail(bean,content,imageList,videoList), new ApiObserver() {
            @Override
            public void onSuccess(Object model) {
                handleResult((ResultBean<CommentDetailBean>) model);
            }

            public void handleResult(ResultBean<CommentDetailBean> result) {
                // Success is reported only while a view is attached, and the response body is not
                // read.
                if (view != null) {
                    ((CreateCircleActivity) view).onReleaseSuccess();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null) {
                    return;
                }
                showToast(message);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((CreateCircleActivity) view).hideLoading();
                }
            }
        });
    }

    public void submitCircleClass(MyClassBean classInfo, String content,List<String> imageList,List<String> videoList) {
        subscribe(((CreateCircleModel) model).submitForClass(classInfo,content,imageList,videoList), new ApiObserver() {
            @Override
            public void onSuccess(Object model) {
                handleResult((ResultBean<CommentDetailBean>) model);
            }

            public void handleResult(ResultBean<CommentDetailBean> result) {
                if (view != null) {
                    ((CreateCircleActivity) view).onReleaseSuccess();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null) {
                    return;
                }
                showToast(message);
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((CreateCircleActivity) view).hideLoading();
                }
            }
        });
    }

    public void setImages(List<ImageBean> imgList) {
        images = imgList;
        // Resetting the index makes every call start again from the first item.
        uploadIndex = 0;
        uploadNextImage();
    }

    private void uploadNextImage() {
        // Stops when there is no list or when the index has run past the end.
        if(images ==null|| images.size() ==0||uploadIndex>images.size()-1){
            return;
        }
        ImageBean image = images.get( uploadIndex);
        String filepath = image.getUrl();
        // An empty URL ends the run, which is how the trailing placeholder stops the loop without
        // being uploaded.
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        // A valid URL means the item is already stored remotely, as when editing a post. Its id
        // and URL are reported without uploading, and the next item follows straight away. With no
        // view attached, the run stops here.
        if (CommonUtils.isValidUrl(filepath)) {
            if (view != null) {
                UploadBean resultBean=new UploadBean();
                resultBean.setId(image.getId());
                resultBean.setUrl(image.getUrl());


                ((CreateCircleActivity) view).onImageUploaded( uploadIndex, resultBean);
                uploadIndex++;
                uploadNextImage();
            }
            return;
        }

        File fileTep = new File(filepath);
        // Paths ending in mp4, in any letter case, go through uploadFile, and all others go
        // through uploadImage, both under the "classPost" tag.
        subscribe(filepath.toLowerCase().endsWith("mp4")
                ? uploader.uploadFile(fileTep, "classPost")
                : uploader.uploadImage(fileTep, "classPost"), new ApiObserver() {
            @Override
            public void onSuccess(Object model) {
                handleResult((ResultBean<UploadBean>) model);
            }

            public void handleResult(ResultBean<UploadBean> result) {
                if (view != null) {
                    ((CreateCircleActivity) view).onImageUploaded( uploadIndex, result.getData());
                    // The index advances only after the result is reported, so onImageUploaded
                    // receives the index of the item just uploaded, and the next upload starts
                    // only after that.
                    uploadIndex++;
                    uploadNextImage();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String message) {
                // A failed upload hides loading, clears the list and the index, and shows the
                // message. Later items are not uploaded and no post is sent.
                if (view != null) {
                    ((CreateCircleActivity) view).hideLoading();
                    images = null;
                    uploadIndex = 0;
                    showToast(message);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
