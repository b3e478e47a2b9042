/*
 * Marker view type for the countdown settings screen, with no methods.
 */
package cn.torverex.newchannel.features.me.setting;

import cn.torverex.newchannel.base.BaseView;

public interface SettingTimeView extends BaseView {

}
