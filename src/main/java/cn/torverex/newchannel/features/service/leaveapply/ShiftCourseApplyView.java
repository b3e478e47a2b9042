package cn.torverex.newchannel.features.service.leaveapply;

import cn.torverex.newchannel.base.BaseView;

/**
 * 调课申请
 *
 */

public interface ShiftCourseApplyView extends BaseView {
}
