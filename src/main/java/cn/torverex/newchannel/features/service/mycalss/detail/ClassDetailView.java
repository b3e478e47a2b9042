/*
 * Marks the class detail screen as a base view with no extra callbacks.
 */
package cn.torverex.newchannel.features.service.mycalss.detail;

import cn.torverex.newchannel.base.BaseView;

public interface ClassDetailView extends BaseView {
}
