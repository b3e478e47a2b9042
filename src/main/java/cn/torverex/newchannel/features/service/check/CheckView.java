/*
 * Marker view interface for the check-in screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.check;

import cn.torverex.newchannel.base.BaseView;

public interface CheckView extends BaseView {
}
