/*
 * Marker view interface for the grade screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.grade;

import cn.torverex.newchannel.base.BaseView;

public interface GradeView extends BaseView {
}
