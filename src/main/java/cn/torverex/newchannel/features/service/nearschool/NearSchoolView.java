/*
 * Marker interface for the campus list screen's view; adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.nearschool;

import cn.torverex.newchannel.base.BaseView;

public interface NearSchoolView extends BaseView {

}
