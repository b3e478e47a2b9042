/*
 * Marker view contract for the history pager; it declares no methods.
 */
package cn.torverex.newchannel.features.service.task.history;

import cn.torverex.newchannel.base.BaseView;

public interface HistoryTaskView extends BaseView {
}
