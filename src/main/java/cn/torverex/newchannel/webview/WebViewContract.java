/*
 * Marker contract adding nothing to BaseView; WebActivity implements it.
 */
package cn.torverex.newchannel.webview;

import cn.torverex.newchannel.base.BaseView;

public interface WebViewContract extends BaseView {
}
