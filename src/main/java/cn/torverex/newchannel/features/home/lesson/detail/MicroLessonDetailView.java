/*
 * Marks the screen as a view for its presenter; it adds no methods.
 */
package cn.torverex.newchannel.features.home.lesson.detail;

import cn.torverex.newchannel.base.BaseView;

public interface MicroLessonDetailView extends BaseView {
}
