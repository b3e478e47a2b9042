package cn.torverex.newchannel.features.splash;

import cn.torverex.newchannel.base.BaseView;

/**
 * 描述: 启动页的视图
 *
 */
public interface SplashView extends BaseView {
}
