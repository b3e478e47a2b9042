/*
 * Marker view contract for the daily-image screen, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.home.image;

import cn.torverex.newchannel.base.BaseView;

public interface ImageContract extends BaseView {

}
