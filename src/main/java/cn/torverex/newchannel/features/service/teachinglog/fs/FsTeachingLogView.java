/*
 * View type for the teaching-log list; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.teachinglog.fs;

import cn.torverex.newchannel.base.BaseView;

public interface FsTeachingLogView extends BaseView {
}
