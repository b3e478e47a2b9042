/*
 * Marker view type for the homework screen; ClassHomeworkFragment implements it, and it adds
 * nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.homework;

import cn.torverex.newchannel.base.BaseView;

public interface ClassHomeworkView extends BaseView {
}
