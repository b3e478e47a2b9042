/*
 * Supplies a new MyClassModel when the base class asks for its model, and adds no behaviour of its
 * own.
 */
package cn.torverex.newchannel.features.service.mycalss;

import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;

public class MyClassPresenter extends BasePresenter {
    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public MyClassModel newModel() {
        return new MyClassModel();
    }
}
