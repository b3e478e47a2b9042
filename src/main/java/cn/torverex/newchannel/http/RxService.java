package cn.torverex.newchannel.http;

import cn.torverex.newchannel.utils.URLConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.a.a.a;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public enum RxService {

    RETROFIT;

    private Retrofit mRetrofit;

    public Retrofit createRetrofit() {
        mRetrofit = createRetrofit(URLConfig.baseUrl);
        return mRetrofit;
    }

    public Retrofit createRetrofit(String url) {
        if (mRetrofit == null || !url.equals(mRetrofit.baseUrl().toString())) {
            // 两项超时均为30秒
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .a(30, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .a(new HeaderInterceptor())
                    .a(new TokenInterceptor());
            mRetrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl(url)
                    .addConverterFactory(a.a())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
                    .callbackExecutor(Executors.newFixedThreadPool(1))
                    .build();
        }
        return mRetrofit;
    }

}
