/*
 * Empty view contract; EvaluationActivity implements it, adding nothing to BaseView.
 */
package cn.torverex.newchannel.features.service.evaluation;

import cn.torverex.newchannel.base.BaseView;

public interface EvaluationView extends BaseView {

}
