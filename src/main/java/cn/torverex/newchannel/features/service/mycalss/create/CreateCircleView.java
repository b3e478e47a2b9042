/*
 * Marker view interface for the post editor; it adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.create;

import cn.torverex.newchannel.base.BaseView;

public interface CreateCircleView extends BaseView {
}
