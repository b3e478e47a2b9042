/*
 * Marker view interface for the grade history screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.grade.history;

import cn.torverex.newchannel.base.BaseView;

public interface GradeHistoryView extends BaseView {
}
