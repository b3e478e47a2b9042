/*
 * Type for the simple reply screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.message.interactive.reply;

import cn.torverex.newchannel.base.BaseView;

public interface SimpleReplyView extends BaseView {
}
