/*
 * Presenter whose only override hands BasePresenter a new CopyModel.
 */
package cn.torverex.newchannel.features.amvpcopy;

import cn.torverex.newchannel.base.BasePresenter;

public class CopyPresenter extends BasePresenter{
    @Override
    public CopyModel createModel() {
        return new CopyModel();
    }
}
