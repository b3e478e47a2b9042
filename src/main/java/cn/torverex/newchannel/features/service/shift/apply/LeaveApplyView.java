/*
 * Empty view contract for the application list, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.shift.apply;

import cn.torverex.newchannel.base.BaseView;

public interface LeaveApplyView extends BaseView {
}
