/*
 * Marker view type for the student binding screen; it declares no methods.
 */
package cn.torverex.newchannel.features.bind;

import cn.torverex.newchannel.base.BaseView;

public interface BindStudentNumberView extends BaseView {
}
