/*
 * Base for presenters that hold a view, create a model and run network Observables for that view.
 * attachView must come first: it stores the view and builds the model that the report helpers and
 * lifecycle binding read. execute subscribes on the io scheduler and delivers on the Android main
 * thread, and it composes the view's lifecycle transformer when binding is requested and a view is
 * attached. With no stored access token, it first fetches a client token, saves it in UserSession
 * and only then subscribes to the original request through flatMap. The report helpers send
 * fire-and-forget events through ApiModel.
 */
package cn.torverex.newchannel.base;

import android.text.TextUtils;

import cn.torverex.newchannel.bean.LoginBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.http.RxService;
import cn.torverex.newchannel.http.service.TokenService;
import cn.torverex.newchannel.utils.ToastUtils;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Presenter基类
 */
public abstract class BasePresenter<V extends BaseView> {

    public V view;
    public BaseModel model;
    /**
     * viewRef is weak, but the public view field keeps a strong copy until detachView clears it.
     */
    private WeakReference<V> viewRef;
    private Observer disposable = null;

    /**
     * Fills view and model; the report helpers and getLifecycleTransformer rely on both being set.
     */
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
        this.view = getView();
        this.model = createModel();
    }

    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Clears both the weak reference and the strong field; afterwards getLifecycleTransformer
     * returns null, so bound requests fall back to unbound subscription.
     */
    public void detachView() {
        viewRef.clear();
        this.view = null;
    }

    protected V getView() {
        if (isViewAttached()) {
            return viewRef.get();
        } else {
            return null;
        }
    }

    protected abstract BaseModel createModel();

    protected void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * If the resource lookup throws, the numeric id itself is shown as text instead.
     */
    protected void showToast(int stringResId) {
        try {
            ToastUtils.showResId(stringResId);
        } catch (Exception e) {
            ToastUtils.show("" + stringResId);
        }
    }

    /**
     * Returns null when no view is attached, and execute takes that as a reason to subscribe
     * without lifecycle binding.
     */
    protected <T> ObservableTransformer<T, T> getLifecycleTransformer() {
        V view = getView();
        if (view != null) {
            return view.bindLifecycle();
        }
        return null;
    }

    //分享
    public void reportShare(String object, String oid) {
        // Reports are sent only when the model is an ApiModel, and the observer does nothing with
        // a successful result.
        if (model != null && model instanceof ApiModel)
            subscribe(
                    ((ApiModel) this.model).reportEvent("share", object, oid),
                    new ApiObserver<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                        }
                    });
    }

    //浏览
    public void reportView(String object, String oid) {
        if (model != null && model instanceof ApiModel)
            subscribe(
                    ((ApiModel) this.model).reportEvent("view", object, oid),
                    new ApiObserver<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                        }
                    });
    }

    //播放
    public void reportPlay(String object, String oid) {
        if (model != null && model instanceof ApiModel)
            subscribe(
                    ((ApiModel) this.model).reportEvent("play", object, oid),
                    new ApiObserver<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                        }
                    });
    }

    //送达
    public void reportDelivered(String object, String oid) {
        if (model != null && model instanceof ApiModel)
            subscribe(
                    ((ApiModel) this.model).reportEvent("delivered", object, oid),
                    new ApiObserver<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                        }
                    });
    }

    //疑难处理问答
    public void reportQuestion(boolean resolved, String object) {
        if (model != null && model instanceof ApiModel) {
            // The outcome becomes the action, "question" is the object type, and the given value
            // is sent as oid.
            String action = resolved ? "resolved" : "unresolved";
            subscribe(
                    ((ApiModel) this.model).reportEvent(action, "question", object),
                    new ApiObserver<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                        }
                    });
        }
    }

    public void subscribe(Observable f, Observer i) {
        execute(f, i, true);
    }

    //不绑定生命周期
    public void subscribeWithoutLifecycle(Observable f, Observer i) {
        execute(f, i, false);
    }

    /**
     * A null Observable is ignored; otherwise the last subscribed observer is kept in disposable.
     */
    private void execute(final Observable f, Observer i, boolean bind) {
        if (f == null) return;
        //如果本地有token，直接走相关的请求
        if (!TextUtils.isEmpty(UserSession.getAccessToken())) {
            if (bind && getLifecycleTransformer() != null) {
                disposable = f.subscribeOn(Schedulers.io())
                        .compose(getLifecycleTransformer())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(i);
            } else {
                disposable = f.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(i);
            }
        }
        //如果本地没有token，先获取token，然后再执行请求
        else {
            // No token: fetch a client token from the auth host, save it, then flatMap into the
            // original request so that it starts only after the token is saved.
            TokenService tokenService = RxService.RETROFIT.createRetrofit(URLConfig.baseAuth).create(TokenService.class);
            if (bind && getLifecycleTransformer() != null) {
                disposable = tokenService
                        .fetchClientToken()
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<ResultBean<LoginBean>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(ResultBean<LoginBean> loginBeanResultBean) throws Exception {
                                // Saving the token before returning f means later calls to execute
                                // take the stored-token branch.
                                UserSession.setAccessToken(loginBeanResultBean.getData().getAccessToken());
                                return f;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(getLifecycleTransformer())
                        .subscribeWith(i);
            } else {
                // The same token chain without lifecycle binding, used when bind is false or no
                // view is attached.
                disposable = tokenService
                        .fetchClientToken()
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Function<ResultBean<LoginBean>, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(ResultBean<LoginBean> loginBeanResultBean) throws Exception {
                                UserSession.setAccessToken(loginBeanResultBean.getData().getAccessToken());
                                return f;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(i);
            }
        }
    }

}
