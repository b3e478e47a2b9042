/*
 * Class-apply view contract that adds nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.mycalss.stop.apply;

import cn.torverex.newchannel.base.BaseView;

public interface ClassApplyView extends BaseView {



}
