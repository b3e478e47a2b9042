/*
 * Loads the branch list through the model and passes it to the web activity. When the list is
 * empty or missing, it shows a toast asking the user to bind a student number and closes the
 * activity one second later.
 */
package cn.torverex.newchannel.webview.invite;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.BranchActionBean;
import cn.torverex.newchannel.bean.ResultListBean;

import java.util.List;

public class BranchActionPresenter extends BasePresenter {
    @Override
    protected BaseModel createModel() {
        return createBranchModel();
    }

    /**
     * Overriding this changes the model that createModel returns. loadBranches casts model to
     * BranchActionModel, so any replacement must be one.
     */
    protected BranchActionModel createBranchModel() {
        return new BranchActionModel();
    }

    public void loadBranches() {
        subscribe(((BranchActionModel) model).getBranchList(), new ApiObserver<ResultListBean<BranchActionBean>>(true) {
            @Override
            public void onSuccess(ResultListBean<BranchActionBean> result) {
                // The response can arrive after view has been cleared; returning here keeps the
                // casts below from running on a null view.
                if (view == null) {
                    return;
                }
                List<BranchActionBean> data = result.getData();
                if (data == null || data.size() == 0) {
                    // No branch available: tell the user to bind a student number and close the page
                    showToast(R.string.please_goto_bind_student_number);
                    ((OldLeadNewWebActivity) view).postDelayed(this::finishActivity, 1000L);
                    return;
                }
                ((OldLeadNewWebActivity) view).setBranches(data);
            }

            private void finishActivity() {
                ((OldLeadNewWebActivity) view).finish();
            }
        });
    }
}
