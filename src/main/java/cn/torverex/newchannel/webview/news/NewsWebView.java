/*
 * Marker view type for the news page; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.webview.news;

import cn.torverex.newchannel.base.BaseView;

public interface NewsWebView extends BaseView {
}
