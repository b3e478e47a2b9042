/*
 * Empty view contract for the delivery screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.task;

import cn.torverex.newchannel.base.BaseView;

public interface TaskDeliverView extends BaseView {
}
