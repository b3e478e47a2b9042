/*
 * Marker interface for the countdown screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.setting.countdown;

import cn.torverex.newchannel.base.BaseView;

public interface CountdownView extends BaseView {
}
