/*
 * Marks the comment fragment as a BaseView; it declares nothing further.
 */
package cn.torverex.newchannel.features.home.lesson.detail.comment;

import cn.torverex.newchannel.base.BaseView;

public interface MicroCommentView extends BaseView {
}
