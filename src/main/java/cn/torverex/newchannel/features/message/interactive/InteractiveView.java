package cn.torverex.newchannel.features.message.interactive;

import cn.torverex.newchannel.base.BaseView;

/**
 * <p>
 * 互动消息列表View
 * </p>
 */
public interface InteractiveView extends BaseView {
}
