/*
 * View interface for the copy template, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.amvpcopy;

import cn.torverex.newchannel.base.BaseView;

public interface CopyView extends BaseView{
}
