/*
 * An OkHttp interceptor that adds headers chosen by the endpoint the URL belongs to. A non-empty
 * stored location is sent as Geolocation on every request. After that the first matching rule
 * wins: the auth host gets Basic client credentials and JSON content type, and the EAS host gets
 * the device id as token. Attachment URLs get a bearer token and Feishu Open API URLs get nothing
 * more. Every other request gets bearer auth, JSON content type, a custom User-Agent and the
 * student number.
 */
package cn.torverex.newchannel.http;

import android.os.Build;
import android.text.TextUtils;

import cn.torverex.newchannel.utils.CommonUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一请求头处理器
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = buildRequest(chain, chain.request().url());
        return chain.proceed(request);
    }

    /**
     * Takes the URL separately from the chain. header() replaces any value already set under the
     * same name rather than adding a second one.
     */
    public Request buildRequest(Interceptor.Chain chain, HttpUrl url) {
        Request.Builder requestBuilder = chain.request().newBuilder();
        String location = UserSession.getLocation();
        if (!TextUtils.isEmpty(location)) {
            requestBuilder.header("Geolocation", location);
        }
        // Order matters because a URL that matches several rules only gets the first. For example,
        // an attachments URL on the auth or EAS host gets that host's headers.
        if (url.toString().contains(URLConfig.baseAuth)) {
            requestBuilder.header("Authorization", Credentials.basic(
                    "YOUR_CLIENT_ID",
                    "YOUR_CLIENT_SECRET",
                    StandardCharsets.UTF_8));
            requestBuilder.header("Content-Type", "application/json");
        } else if (url.toString().contains(URLConfig.baseEas)) {
            requestBuilder.header("token", CommonUtils.getAndroidId());
        } else if (url.toString().contains("attachments")) {
            requestBuilder.header("Authorization", "Bearer " + UserSession.getAccessToken());
        } else if (url.toString().startsWith(URLConfig.feishuOpenApi)) {
            // 飞书接口不添加额外请求头
        } else {
            String accessToken = UserSession.getAccessToken();
            String studentNo = UserSession.getStudentNumber();
            // For example, Android 13 with brand B and model "X 1" gives "Newchannel/2.6.9
            // Android/13 B;X1". Spaces are stripped from the model only.
            String userAgent = "Newchannel/2.6.9"
                    + " Android/" + Build.VERSION.RELEASE
                    + " " + Build.BRAND
                    + ";" + Build.MODEL.replace(" ", "");
            requestBuilder.header("Authorization", "Bearer " + accessToken);
            requestBuilder.header("Content-Type", "application/json");
            requestBuilder.header("User-Agent", userAgent);
            requestBuilder.header("X-XHD-Student-No", studentNo);
        }
        return requestBuilder.build();
    }

}
