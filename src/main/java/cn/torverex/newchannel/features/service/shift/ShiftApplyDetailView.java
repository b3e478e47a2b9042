/*
 * Marker view contract for the class-change detail screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.BaseView;

public interface ShiftApplyDetailView extends BaseView {
}
