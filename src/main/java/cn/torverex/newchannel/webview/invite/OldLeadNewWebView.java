/*
 * Marker view type for the branch web activity; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.webview.invite;

import cn.torverex.newchannel.base.BaseView;

public interface OldLeadNewWebView extends BaseView {
}
