/*
 * Marker view contract for the application screen that adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.stop;

import cn.torverex.newchannel.base.BaseView;

public interface ClassStopApplyView extends BaseView {
}
