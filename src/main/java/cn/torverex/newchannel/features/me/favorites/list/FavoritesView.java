/*
 * Marker view type for the favorites list; it adds no methods to BaseView.
 */
package cn.torverex.newchannel.features.me.favorites.list;

import cn.torverex.newchannel.base.BaseView;

public interface FavoritesView extends BaseView {
}
