package cn.torverex.newchannel.base;

import io.reactivex.ObservableTransformer;

/**
 * View基类
 */
public interface BaseView {

    <T> ObservableTransformer<T, T> bindLifecycle();

}
