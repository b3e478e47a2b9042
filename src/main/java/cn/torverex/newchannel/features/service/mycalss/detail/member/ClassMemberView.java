/*
 * Marker view type for the class members screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.member;

import cn.torverex.newchannel.base.BaseView;

public interface ClassMemberView extends BaseView {
}
