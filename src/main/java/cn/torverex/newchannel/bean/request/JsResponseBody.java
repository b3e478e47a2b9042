/*
 * Wraps an OkHttp response body so that each read reports the running byte count to a
 * DownloadCallback. The total length is reported first, when the wrapper is built. Type, length
 * and bytes all come from the wrapped body.
 */
package cn.torverex.newchannel.bean.request;

import java.io.IOException;

import cn.torverex.newchannel.http.DownloadClient.DownloadCallback;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

//下载文件，显示下载进度
public class JsResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private DownloadCallback downloadListener;
    private BufferedSource bufferedSource;

    public JsResponseBody(ResponseBody responseBody, DownloadCallback downloadListener) {
        this.responseBody = responseBody;
        // The start callback below fires inside the constructor, once per wrapper. It receives -1
        // when OkHttp knows no length.
        this.downloadListener = downloadListener;
        // 通知下载内容的总大小
        this.downloadListener.onStartDownload(responseBody.contentLength());
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is built once and cached, so every caller reads the same stream and shares
        // one running count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {

        return new ForwardingSource(source) {
            //当前读取字节数
            long totalBytesRead = 0L;

            /**
             * 重写调用实现的read方法
             */
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //总读取字节数
                totalBytesRead = totalBytesRead + (bytesRead != -1 ? bytesRead : 0);
                //将已读取的总字节数回调出去
                if (downloadListener != null && bytesRead != -1) {
                    // For example, reads of 8192, 8192 and 100 bytes report 8192, 16384 and 16484.
                    // The final -1 at end of stream adds nothing and reports nothing.
                    downloadListener.onProgress((int) totalBytesRead);
                }
                return bytesRead;
            }
        };
    }
}
