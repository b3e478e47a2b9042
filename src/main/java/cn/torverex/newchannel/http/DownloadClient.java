/*
 * Downloads an APK through Retrofit and writes it to a file, while a wrapped response body reports
 * progress to a DownloadCallback. The constructor builds an OkHttp client whose interceptor swaps
 * every response body for a JsResponseBody tied to the listener, so the bytes read during
 * writeToFile pass through that wrapper. Both download methods run the request on the io scheduler
 * and copy the stream to disk on the computation scheduler. They then deliver the already consumed
 * stream to the caller's Observer on the main thread, and a write failure arrives there as
 * onError.
 */
package cn.torverex.newchannel.http;

import cn.torverex.newchannel.bean.request.JsResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadClient {

    private Retrofit retrofit;

    private DownloadCallback listener;

    /**
     * Field initializers run before this body, so progressInterceptor is already set when the
     * OkHttp builder uses it, even though it is declared further down. The 15-second limit covers
     * connecting only; reads keep OkHttp's default.
     */
    public DownloadClient(String baseUrl, DownloadCallback downloadCallback) {
        listener = downloadCallback;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(progressInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * 下载APP包并监控下载进度
     * @param targetFile 保存文件
     * @param callback 状态回调
     */
    public void download(File targetFile, Observer callback) {
        // Fetches the fixed relative path "xhdapp.apk", resolved against the base URL given to the
        // constructor.
        retrofit.create(ApiService.FileDownloadApi.class)
                .downloadFile("xhdapp.apk")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) {
                        writeToFile(inputStream, targetFile);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * 下载APP包并监控下载进度
     * @param targetFile 保存文件
     * @param apkUrl apk下载地址
     * @param callback 状态回调
     */
    public void downloadFrom(File targetFile, String apkUrl, Observer callback) {
        // Same pipeline as download, except that the path or URL comes from the caller.
        retrofit.create(ApiService.FileDownloadApi.class)
                .downloadFile(apkUrl)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, InputStream>() {
                    @Override
                    public InputStream apply(ResponseBody responseBody) {
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.computation())
                .doOnNext(new Consumer<InputStream>() {
                    @Override
                    public void accept(InputStream inputStream) {
                        writeToFile(inputStream, targetFile);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Applied to every response of this client. The anonymous class reads the listener field when
     * each response arrives, not when the client is built.
     */
    private Interceptor progressInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // 用带进度回调的响应体包装原响应体
            return response.newBuilder().body(
                    new JsResponseBody(response.body(), listener)).build();
        }
    };

    /**
     * Deleting first leaves no old content behind, and the copy then moves 1024 bytes at a time
     * until read returns -1. Checked exceptions are rethrown unchecked; because this runs inside
     * doOnNext, they reach the subscriber's onError instead of being lost.
     */
    private void writeToFile(InputStream responseStream, File targetFile) {
        if (targetFile.exists()) {
            targetFile.delete();
        }
        try (InputStream inputStream = responseStream;
             FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
            byte bytes[] = new byte[1024];
            int len = -1;
            while ((len = responseStream.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
            responseStream.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Progress hooks supplied by the constructor's caller; in this class they are only handed to
     * JsResponseBody.
     */
    public interface DownloadCallback {

        void onStartDownload(long length);

        void onProgress(long progress);

        void onFail(String msg);

    }

}
