/*
 * Marker view contract for the settings screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.more;

import cn.torverex.newchannel.base.BaseView;

public interface MoreView extends BaseView {
}
