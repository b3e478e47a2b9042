/*
 * Study detail screen view contract; it declares nothing beyond BaseView.
 */
package cn.torverex.newchannel.features.study.detail;

import cn.torverex.newchannel.base.BaseView;

public interface StudyDetailView extends BaseView {

}
