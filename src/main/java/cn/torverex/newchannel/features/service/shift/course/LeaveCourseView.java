/*
 * Empty view contract for the lesson list, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.shift.course;

import cn.torverex.newchannel.base.BaseView;

public interface LeaveCourseView extends BaseView {
}
