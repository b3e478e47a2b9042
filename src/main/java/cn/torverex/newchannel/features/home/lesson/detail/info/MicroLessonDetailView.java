/*
 * Marker view type for the detail fragment; it adds no methods to BaseView.
 */
package cn.torverex.newchannel.features.home.lesson.detail.info;

import cn.torverex.newchannel.base.BaseView;

public interface MicroLessonDetailView extends BaseView {
}
