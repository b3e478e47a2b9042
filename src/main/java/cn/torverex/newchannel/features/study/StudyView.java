/*
 * Study screen view contract; it declares nothing beyond BaseView.
 */
package cn.torverex.newchannel.features.study;

import cn.torverex.newchannel.base.BaseView;

public interface StudyView extends BaseView {
}
