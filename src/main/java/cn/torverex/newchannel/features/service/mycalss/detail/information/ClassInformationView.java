/*
 * Marker view type for the class documents screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.information;

import cn.torverex.newchannel.base.BaseView;

public interface ClassInformationView extends BaseView {
}
