/*
 * Marker view interface for the grade detail screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.grade.detail;

import cn.torverex.newchannel.base.BaseView;

public interface GradeDetailView extends BaseView {
}
