/*
 * Marker view interface for the class list screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.list;

import cn.torverex.newchannel.base.BaseView;

public interface MyClassView extends BaseView {
}
