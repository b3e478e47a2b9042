/*
 * Marker view type for the circle detail screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.circle.detail;

import cn.torverex.newchannel.base.BaseView;

public interface ClassCircleDetailView extends BaseView {
}
