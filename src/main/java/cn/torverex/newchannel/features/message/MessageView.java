/*
 * View contract for the message screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.message;

import cn.torverex.newchannel.base.BaseView;

public interface MessageView extends BaseView {
}
