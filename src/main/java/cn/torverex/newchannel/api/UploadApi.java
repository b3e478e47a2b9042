/*
 * Uploads attachments as multipart parts: each method builds a "type" field and a "file" part
 * named by the URL-encoded file name, then hands the parts to
 * AttachmentUploadApi.uploadAttachments. uploadImage first compresses the image into image.png in
 * the app's image directory and uploads that copy; uploadFile sends the file as is, after
 * shortening a long name.
 */
package cn.torverex.newchannel.api;

import cn.torverex.newchannel.NCApplication;
import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.UploadBean;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.utils.FileUtils;
import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadApi extends ApiModel {

    ApiService.AttachmentUploadApi service;

    public UploadApi() {
        service = createApi(ApiService.AttachmentUploadApi.class);
    }

    public Observable<ResultBean<UploadBean>> uploadImage(File folder, String type) {
        // A null file yields null rather than an Observable, so callers must check before
        // subscribing.
        if (folder == null) return null;
        File imageFile = FileUtils.compressImageFile(folder.getAbsolutePath(),
                FileUtils.getImageDir(NCApplication.getAppContext()) + "/image.png");
        try {
            // The part name comes from the source file, not from the compressed image.png, so the
            // upload carries the original name.
            String name = URLEncoder.encode(folder.getName(), "UTF-8");
            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            requestBody.addFormDataPart("type", type);
            requestBody.addFormDataPart("file", name, body);
            return service.uploadAttachments(requestBody.build().parts());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Encoding failure returns null too; Java always supports UTF-8, so this branch is not
            // expected to run.
            return null;
        }
    }

    public Observable<ResultBean<UploadBean>> uploadFile(File folder, String type) {
        try {
            // The file must be non-null here, since its name is read before anything else.
            String originName = folder.getName();
            String[] split = originName.split("\\.");
            // shorten long names to 50 characters, keeping the extension
            if (originName.length() > 50 && split.length > 1 && split[split.length - 1].length() < 49) {
                // Example: a 60-character name with extension "pdf" keeps its first 46 characters
                // plus ".pdf", giving 50. Names without a dot, or with an extension of 49 or more
                // characters, are sent at full length.
                originName = originName.substring(0, 49 - split[split.length - 1].length()) + "." + split[split.length - 1];
            }
            String name = URLEncoder.encode(originName, "UTF-8");
            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), folder);
            requestBody.addFormDataPart("type", type);
            requestBody.addFormDataPart("file", name, body);
            return service.uploadAttachments(requestBody.build().parts());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // As in uploadImage, an encoding failure returns null instead of an Observable.
            return null;
        }
    }

}
