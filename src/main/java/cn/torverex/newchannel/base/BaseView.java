package cn.torverex.newchannel.base;

import io.reactivex.h;

/**
 * View基类
 */
public interface BaseView {

    <T> h<T, T> bindToLifecycle();

}
