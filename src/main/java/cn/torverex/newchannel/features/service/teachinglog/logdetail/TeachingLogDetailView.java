/*
 * View type for the log detail screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.teachinglog.logdetail;

import cn.torverex.newchannel.base.BaseView;

public interface TeachingLogDetailView extends BaseView {
}
