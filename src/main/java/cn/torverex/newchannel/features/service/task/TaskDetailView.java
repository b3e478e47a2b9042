package cn.torverex.newchannel.features.service.task;

import cn.torverex.newchannel.base.BaseView;

/**
 * Marker for the detail screen; adds nothing to BaseView.
 */
public interface TaskDetailView extends BaseView {
}
