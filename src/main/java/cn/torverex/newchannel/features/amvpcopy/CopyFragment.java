/*
 * Fragment counterpart of the copy template: it returns a fresh CopyPresenter, uses layout id 0
 * and leaves both init hooks empty.
 */
package cn.torverex.newchannel.features.amvpcopy;

import cn.torverex.newchannel.base.BaseFragment;

public class CopyFragment extends BaseFragment implements CopyView {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected CopyPresenter createPresenter() {
        return new CopyPresenter();
    }
}
