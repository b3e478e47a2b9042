/*
 * Marker view interface for the class list screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss;

import cn.torverex.newchannel.base.BaseView;

public interface MyClassView extends BaseView {

}
