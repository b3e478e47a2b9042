package cn.torverex.newchannel.features.service.leaveapply;

import cn.torverex.newchannel.base.BaseView;

/**
 * 请假申请
 */

public interface LeaveApplyView extends BaseView {
}
