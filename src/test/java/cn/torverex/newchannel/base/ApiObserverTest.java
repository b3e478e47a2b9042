/*
 * Feeds ApiObserver's onNext and onError directly, without Robolectric, and records each callback
 * as a string, so that one list assertion checks both outcome and order. A body with code 200
 * succeeds, any other code fails with that code, and a value that is not a result bean passes as a
 * success. Errors map to a code and message by HTTP status or exception type, each followed by
 * onFinished.
 */
package cn.torverex.newchannel.base;

import org.junit.Test;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;

/** The rule every screen's request rests on: only a body code of 200 is a success. */
public class ApiObserverTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty record.
     */
    private final List<String> calls = new ArrayList<>();

    private final ApiObserver<Object> observer = new ApiObserver<Object>() {
        @Override
        public void onSuccess(Object o) {
            calls.add("success");
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            calls.add(errorCode + ":" + msg);
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }
    };

    private static <T> ResultBean<T> result(int code, String message) {
        ResultBean<T> bean = new ResultBean<>();
        bean.setCode(code);
        bean.setMessage(message);
        return bean;
    }

    private static HttpException httpError(int code, String body) {
        return new HttpException(Response.error(code,
                ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void onlyCode200IsASuccess() {
        observer.onNext(result(200, "ok"));
        observer.onNext(result(4001, "need captcha"));
        ResultListBean<Object> list = new ResultListBean<>();
        list.setCode(500);
        observer.onNext(list);
        observer.onNext("not a result");
        // The 4001 body's message is not passed on: the failure carries its code with an empty
        // text, and no onNext call here is followed by onFinished.
        assertEquals(List.of("success", "4001:", "500:", "success"), calls);
    }

    @Test
    public void errorsAreReportedByKindThenFinished() {
        // A 400 with a JSON body reports the body's own code and message instead of the HTTP
        // status.
        observer.onError(httpError(400, "{\"code\":40012,\"message\":\"验证码错误\"}"));
        observer.onError(httpError(502, "{}"));
        observer.onError(httpError(401, "{}"));
        observer.onError(httpError(404, "{}"));
        // When the body cannot be parsed, the failure is -1 with the generic request-failed text.
        observer.onError(httpError(400, "not json"));
        observer.onError(new SocketTimeoutException());
        observer.onError(new UnknownHostException());
        observer.onError(new IllegalStateException());
        assertEquals(List.of(
                "40012:验证码错误", "finished",
                "502:服务异常，请稍后再试", "finished",
                "401:", "finished",
                "404:请求失败，请稍后再试", "finished",
                "-1:请求失败，请稍后再试", "finished",
                "-1:连接超时，请稍后再试", "finished",
                "-1:网络异常，请稍后再试", "finished",
                "-1:请求失败，请稍后再试", "finished"), calls);
    }
}
