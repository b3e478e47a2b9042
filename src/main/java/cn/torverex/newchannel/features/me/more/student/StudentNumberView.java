/*
 * Marker view type for the student switching screen, with no methods.
 */
package cn.torverex.newchannel.features.me.more.student;

import cn.torverex.newchannel.base.BaseView;

public interface StudentNumberView extends BaseView {

}
