/*
 * Empty view interface extending BaseView, adding no methods of its own.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.select;

import cn.torverex.newchannel.base.BaseView;

public interface SearchClassView extends BaseView {

}
