/*
 * Contract for the class circle screen; it declares nothing beyond BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle;

import cn.torverex.newchannel.base.BaseView;

public interface ClassCircleView extends BaseView {
}
