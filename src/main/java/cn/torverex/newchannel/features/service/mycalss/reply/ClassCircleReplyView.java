/*
 * Marker view interface for the reply screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.reply;

import cn.torverex.newchannel.base.BaseView;

public interface ClassCircleReplyView extends BaseView {
}
