/*
 * Marker view contract for the document category screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.information;

import cn.torverex.newchannel.base.BaseView;

public interface InformationView extends BaseView {

}
