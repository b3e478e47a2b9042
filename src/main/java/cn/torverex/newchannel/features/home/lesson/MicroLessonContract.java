/*
 * Marker view contract for the micro-lesson list, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.home.lesson;

import cn.torverex.newchannel.base.BaseView;

public interface MicroLessonContract extends BaseView {
}
