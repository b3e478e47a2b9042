/*
 * Marker view contract for the class-apply detail screen; it declares nothing beyond BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.detail;

import cn.torverex.newchannel.base.BaseView;

public interface ClassApplyDetailView extends BaseView {
}
