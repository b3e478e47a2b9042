/*
 * Marker view contract for a single history homework page; it declares no methods.
 */
package cn.torverex.newchannel.features.service.task.history.detail;

import cn.torverex.newchannel.base.BaseView;

public interface HistoryHomeworkView extends BaseView {
}
