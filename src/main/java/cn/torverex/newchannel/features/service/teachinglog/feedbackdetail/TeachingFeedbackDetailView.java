/*
 * Declares the view contract the feedback detail activity implements, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.teachinglog.feedbackdetail;

import cn.torverex.newchannel.base.BaseView;

public interface TeachingFeedbackDetailView extends BaseView {

}
