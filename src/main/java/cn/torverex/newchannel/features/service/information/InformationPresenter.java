/*
 * Connects the document category screen to InformationModel. loadBusinessList subscribes to the
 * category request and always hands InformationActivity a list that starts with a locally made
 * "all" entry, on success and on failure alike. On failure that entry is the only page, so the
 * screen is never left empty. loadInformationSummary fires the summary request and ignores its
 * result. Both callbacks cast view to InformationActivity, so this presenter only works with that
 * activity.
 */
package cn.torverex.newchannel.features.service.information;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.InformationBusinessBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;

import java.util.ArrayList;
import java.util.List;

public class InformationPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public InformationModel newModel() {
        return new InformationModel();
    }

    public void loadBusinessList(String sno) {
        subscribe(((InformationModel) model).getBusinessList(sno), new ApiObserver<ResultListBean<InformationBusinessBean>>() {
            @Override
            public void onSuccess(ResultListBean<InformationBusinessBean> result) {
                // view is null once the presenter is detached, and then the reply is dropped
                // instead of touching a closed screen.
                if (view == null) {
                    return;
                }
                // The server's list is changed in place by inserting at index 0. It must be
                // mutable and not null.
                List<InformationBusinessBean> list = result.getData();
                // The "all" bean gets only a name, so its page has no business ids. With two
                // server categories, for example, the tabs become all, first and second.
                InformationBusinessBean all = new InformationBusinessBean();
                all.setNames(((InformationActivity) view).getString(R.string.all_information));
                list.add(0, all);
                ((InformationActivity) view).showInformationList(list);
            }

            @Override
            public void onFailure(int code, String message) {
                if (view == null) {
                    return;
                }
                // On failure a fresh list holds just the "all" entry, so one tab is still shown.
                List<InformationBusinessBean> list = new ArrayList<>();
                InformationBusinessBean all = new InformationBusinessBean();
                all.setNames(((InformationActivity) view).getString(R.string.all_information));
                list.add(0, all);
                ((InformationActivity) view).showInformationList(list);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void loadInformationSummary() {
        // Both callbacks are empty, so only the request's side effect on the server counts.
        subscribe(((InformationModel) model).getInformationSummary(), new ApiObserver<ResultBean>() {
            @Override
            public void onSuccess(ResultBean result) {

            }

            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
