/*
 * Marker view interface for the favorites screen; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.me.favorites;

import cn.torverex.newchannel.base.BaseView;

public interface FavoritesView extends BaseView {

}
