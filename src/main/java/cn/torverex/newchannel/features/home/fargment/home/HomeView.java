/*
 * Empty interface that adds no methods to BaseView.
 */
package cn.torverex.newchannel.features.home.fargment.home;

import cn.torverex.newchannel.base.BaseView;

public interface HomeView extends BaseView {

}
