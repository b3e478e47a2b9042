/*
 * Turns an RxJava Observer into simple callbacks for API requests. Server results go to onSuccess
 * or onFailure, and every thrown error becomes an onFailure code and message. Both terminal
 * events, onComplete and onError, call onFinished and then release the subscription kept from
 * onSubscribe. Error toasts appear only when the observer is built with showErrorToast set to
 * true.
 */
package cn.torverex.newchannel.base;

import cn.torverex.newchannel.bean.ErrorBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.utils.JsonUtils;
import cn.torverex.newchannel.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

public abstract class ApiObserver<T> implements Observer<T> {

    /**
     * Kept from onSubscribe so that dispose() can release the subscription once a terminal event
     * arrives.
     */
    private Disposable disposable;

    /**
     * False by default, so the no-argument constructor never shows toasts, although failures still
     * reach onFailure.
     */
    private boolean showErrorToast = false;

    public ApiObserver() {
    }

    /**
     * @param showErrorToast 是否弹出错误提示
     */
    public ApiObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        onStart();
    }

    @Override
    public void onNext(T t) {
        // A wrapped result counts as a success only when its code is 200. Any other code shows the
        // server message as a toast and calls onFailure with that code and an empty message.
        // Payloads of any other type go straight to onSuccess.
        if (t instanceof ResultBean) {
            ResultBean resultBean = (ResultBean) t;
            int code = resultBean.getCode();
            if (code == 200) {
                onSuccess(t);
            } else {
                showToast(resultBean.getMessage());
                onFailure(code, "");
            }
        } else if (t instanceof ResultListBean) {
            ResultListBean resultListBean = (ResultListBean) t;
            int code = resultListBean.getCode();
            if (code == 200) {
                onSuccess(t);
            } else {
                showToast(resultListBean.getMessage());
                onFailure(code, "");
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onComplete() {
        onFinished();
        dispose();
    }

    @Override
    public void onError(Throwable e) {

        e.printStackTrace();
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            int code = httpException.code();
            String errorCode = String.valueOf(code);
            Response<?> response = httpException.response();
            try {
                // The branches are tried in order. A 400 with a body is parsed as an ErrorBean,
                // whose own code and message replace the HTTP status. A status whose decimal text
                // starts with "50" (500 to 509, but not 510) gets a service-error message. 401 and
                // 403 call onFailure with an empty message and show no toast. Any other status
                // gets the generic request-failed message.
                if (code == 400 && response != null && response.errorBody() != null) {
                    String errorMessage = response.errorBody().string();

                    ErrorBean errorBean = JsonUtils.fromJson(errorMessage, ErrorBean.class);

                    onFailure(errorBean.getCode(), errorBean.getMessage());
                    showToast(errorBean.getMessage());

                } else if (errorCode.startsWith("50")) {
                    onFailure(code, "服务异常，请稍后再试");
                    showToast("服务异常，请稍后再试");
                } else if (code == 401 || code == 403) {
                    onFailure(code, "");
                } else {
                    onFailure(code, "请求失败，请稍后再试");
                    showToast("请求失败，请稍后再试");
                }
            } catch (Exception ex) {
                // Any exception thrown while reading or parsing the error body ends up here and is
                // reported as code -1.
                onFailure(-1, "请求失败，请稍后再试");
                showToast("请求失败，请稍后再试");
                ex.printStackTrace();
            }
        } else if (e instanceof SocketTimeoutException) {
            // Errors that are not HTTP errors carry no status, so they all report -1. A timeout
            // and an unresolved host get their own messages.
            onFailure(-1, "连接超时，请稍后再试");
            showToast("连接超时，请稍后再试");
        } else if (e instanceof UnknownHostException) {
            onFailure(-1, "网络异常，请稍后再试");
            showToast("网络异常，请稍后再试");
        } else {
            onFailure(-1, "请求失败，请稍后再试");
            showToast("请求失败，请稍后再试");
        }
        // Runs after whichever branch reported the failure, so onFinished comes after onFailure
        // once per error.
        onFinished();
        dispose();
    }

    private void showToast(String msg) {
        if (showErrorToast) {
            ToastUtils.show(msg);
        }
    }

    public abstract void onSuccess(T t);

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinished() {
    }

    public void onStart() {
    }

    private void dispose() {
        // Does nothing if onSubscribe never ran or the subscription is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
