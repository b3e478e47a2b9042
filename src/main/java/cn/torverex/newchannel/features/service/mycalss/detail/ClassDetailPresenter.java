/*
 * Supplies the class-detail model to the base presenter: createModel delegates to the protected
 * createDetailModel hook, which a subclass can override.
 */
package cn.torverex.newchannel.features.service.mycalss.detail;

import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;

public class ClassDetailPresenter extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return createDetailModel();
    }

    protected ClassDetailModel createDetailModel() {
        return null;
    }
}
