/*
 * An enum singleton holding one Retrofit instance with header and token interceptors, Gson
 * conversion and RxJava 2 call adaptation. The instance is rebuilt whenever a different base URL
 * is requested. Callers that alternate hosts, such as the token refresh on the auth host, replace
 * the cached instance, so the next call for the other host builds a new client.
 */
package cn.torverex.newchannel.http;

import cn.torverex.newchannel.utils.URLConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public enum RxService {

    RETROFIT;

    private Retrofit mRetrofit;

    /**
     * Always targets the main base URL and rebuilds only if the cached instance currently points
     * elsewhere.
     */
    public Retrofit createRetrofit() {
        mRetrofit = createRetrofit(URLConfig.baseUrl);
        return mRetrofit;
    }

    public Retrofit createRetrofit(String url) {
        // HeaderInterceptor is added before TokenInterceptor. A retry issued from TokenInterceptor
        // therefore does not pass through HeaderInterceptor again.
        if (mRetrofit == null || !url.equals(mRetrofit.baseUrl().toString())) {
            // 两项超时均为30秒
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new TokenInterceptor());
            // Callbacks of enqueued plain Calls run on a single-thread pool, and each rebuild
            // creates a new pool.
            mRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .callbackExecutor(Executors.newFixedThreadPool(1))
                    .build();
        }
        return mRetrofit;
    }

}
