/*
 * Marker view interface for the student code screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.check;

import cn.torverex.newchannel.base.BaseView;

public interface StudentCodeView extends BaseView {
}
