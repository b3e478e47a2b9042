/*
 * Marker view contract for the class-change tab screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.BaseView;

public interface ShiftCourseView extends BaseView {
}
