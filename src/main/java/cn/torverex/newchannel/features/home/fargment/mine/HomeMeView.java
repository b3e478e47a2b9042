/*
 * View contract for the personal page; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.home.fargment.mine;

import cn.torverex.newchannel.base.BaseView;

public interface HomeMeView extends BaseView {
}
