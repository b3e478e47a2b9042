/*
 * A view type for the service home that adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.home.fargment.service;

import cn.torverex.newchannel.base.BaseView;

public interface HomeServiceView extends BaseView {


}
