/*
 * Adds nothing to BaseView; the presenter casts to TeachingLogActivity directly.
 */
package cn.torverex.newchannel.features.service.teachinglog;

import cn.torverex.newchannel.base.BaseView;

public interface TeachingLogView extends BaseView {
}
