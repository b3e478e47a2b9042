package cn.torverex.newchannel.features.me.favorites.handout;

import cn.torverex.newchannel.base.BaseView;

/**
 * @description 讲义
 */

public interface HandoutView extends BaseView {
}
