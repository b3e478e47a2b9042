/*
 * Empty view contract for the task list screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.task;

import cn.torverex.newchannel.base.BaseView;

public interface TaskListView extends BaseView {
}
