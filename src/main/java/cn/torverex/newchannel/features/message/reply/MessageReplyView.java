/*
 * Type for the comment reply screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.message.reply;

import cn.torverex.newchannel.base.BaseView;

public interface MessageReplyView extends BaseView {
}
