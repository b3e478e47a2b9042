/*
 * Empty activity template wiring CopyView to a new CopyPresenter; the layout id is 0 and both init
 * hooks do nothing.
 */
package cn.torverex.newchannel.features.amvpcopy;

import cn.torverex.newchannel.base.BaseMvpActivity;

public class CopyActivity extends BaseMvpActivity implements CopyView{
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected CopyPresenter createPresenter() {
        return new CopyPresenter();
    }
}
