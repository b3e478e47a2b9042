/*
 * Uploads a homework's local files and images one at a time, then submits the homework with the
 * resulting ids and texts. Each upload chain keeps its list and current index in fields. A
 * successful upload reports the item's id and index to CommitTaskActivity, advances the index and
 * starts the next item, so requests never overlap within a chain. A failed upload clears both
 * lists and both indexes, which stops the other chain at its next step. createModel must have run
 * before any upload, because it is what sets uploadModel.
 */
package cn.torverex.newchannel.features.service.task.commit;

import android.text.TextUtils;

import cn.torverex.newchannel.api.UploadApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ImageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.FileUtils;

import java.io.File;
import java.util.List;

public class CommitTaskPresenter extends BasePresenter {
    /**
     * Upload client built together with the task model in createTaskModel; it is null until then.
     */
    private UploadApi uploadModel;
    private List<File> files;
    private int fileIndex;
    private List<ImageBean> images;
    private int imageIndex;

    @Override
    public BaseModel createModel() {
        return createTaskModel();
    }

    /**
     * Creates both models: the submit model returned as the presenter's model, and the upload
     * client kept in uploadModel for the two upload chains.
     */
    public CommitTaskModel createTaskModel() {
        uploadModel = new UploadApi();
        return new CommitTaskModel();
    }

    /**
     * 提交作业
     */
    public void commitTask(String id, List<String> images,List<String> files,List<String> audios, String text, String voice) {
        // The cast relies on createModel having returned a CommitTaskModel; the lists are passed
        // through as given.
        subscribe(((CommitTaskModel) model).submitHomework(id, images, files,audios, text, voice), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                if (view != null) {
                    ((CommitTaskActivity) view).onCommitSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    ((CommitTaskActivity) view).onCommitFailed();
                    showToast(message);
                }
            }

            @Override
            public void onFinished() {}

            @Override
            public void onStart() {}
        });
    }

    /**
     * Replaces any list already being uploaded and restarts from index 0, so calling it again
     * during a chain redirects that chain to the new list.
     */
    public void uploadFiles(List<File> files){
        this.files = files;
        fileIndex = 0;
        uploadNextFile();
    }

    private void uploadNextFile(){

        // Ends the chain when there is no list or the index has passed the end; with 3 files,
        // index 3 is greater than 2 and nothing more is sent. A null entry below also halts the
        // chain, with no callback.
        if(files==null||files.size()==0||fileIndex>files.size()-1){
            return;
        }
        File file = files.get(fileIndex);
        if (file == null) {
            return;
        }

        subscribe(uploadModel.uploadFile(file, "homework"), new ApiObserver<ResultBean<UploadBean>>() {
            @Override
            public void onSuccess(ResultBean<UploadBean> result) {
                if (view != null) {
                    ((CommitTaskActivity) view).onFileUploaded(file.getName(),result.getData().getId(),fileIndex);
                    // AMR files are deleted from local storage only after their upload has been
                    // reported to the view.
                    if(FileUtils.isAmrFile(file.getName())){
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                    // The index advances only on success with a view attached, so a detached view
                    // stops the chain where it is.
                    fileIndex++;
                    uploadNextFile();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    handleUploadError(message);
                    ((CommitTaskActivity) view).onCommitError(imageIndex);
                }
            }

            @Override
            public void onFinished() {}

            @Override
            public void onStart() {}
        });
    }



    /**
     * 上传图片
     */
    public void uploadImages(List<ImageBean> images) {
        this.images=images;
        imageIndex = 0;
        uploadNextImage();
    }

    private void uploadNextImage() {
        if(images==null||images.size()==0||imageIndex>images.size()-1){
            return;
        }
        ImageBean bean = images.get(imageIndex);
        if (bean == null) {
            return;
        }
        // An entry with an empty URL halts the image chain without notifying the view.
        if(TextUtils.isEmpty(bean.getUrl())){
            return;
        }
        // A URL that is already valid is not uploaded again; its existing id is reported and the
        // chain moves on synchronously, so a run of such images is handled by direct recursion.
        if(CommonUtils.isValidUrl(bean.getUrl())){
            if(view != null){
                ((CommitTaskActivity) view).onImageUploaded(imageIndex,bean.getId());
                imageIndex++;
                uploadNextImage();
            }
            return;
        }
        // Any other URL is treated as a local file path and uploaded.
        File file = new File(bean.getUrl());
        subscribe(uploadModel.uploadImage(file, "homework"), new ApiObserver<ResultBean<UploadBean>>() {
            @Override
            public void onSuccess(ResultBean<UploadBean> result) {
                if (view != null) {
                    ((CommitTaskActivity) view).onImageUploaded(imageIndex,result.getData().getId());
                    imageIndex++;
                    uploadNextImage();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    handleUploadError(message);
                    ((CommitTaskActivity) view).onCommitError(imageIndex);
                }
            }

            @Override
            public void onFinished() {}

            @Override
            public void onStart() {}
        });
    }

    /**
     * Clearing both lists means an in-flight request of the other chain still reaches its
     * callback, but its next step finds a null list and returns.
     */
    private void handleUploadError(String message){
        files=null;
        images=null;
        imageIndex=0;
        fileIndex=0;
        showToast(message);
    }


}
