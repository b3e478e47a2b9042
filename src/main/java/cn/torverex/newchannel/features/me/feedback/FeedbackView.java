/*
 * Marker interface for the feedback screen; adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.feedback;

import cn.torverex.newchannel.base.BaseView;

public interface FeedbackView extends BaseView {
}
