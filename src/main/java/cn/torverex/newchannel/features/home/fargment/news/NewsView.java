/*
 * Marks the news screen's view type; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.home.fargment.news;

import cn.torverex.newchannel.base.BaseView;

public interface NewsView extends BaseView {
}
