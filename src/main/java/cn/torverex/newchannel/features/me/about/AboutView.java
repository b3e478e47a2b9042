/*
 * Adds nothing to BaseView and only types the about screen.
 */
package cn.torverex.newchannel.features.me.about;

import cn.torverex.newchannel.base.BaseView;

public interface AboutView extends BaseView {
}
