/*
 * Empty view contract that adds no methods beyond BaseView.
 */
package cn.torverex.newchannel.features.service.teachinglog.meeting;

import cn.torverex.newchannel.base.BaseView;

public interface MeetingView extends BaseView {
}
