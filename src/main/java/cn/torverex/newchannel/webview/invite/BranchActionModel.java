/*
 * Wraps the user service's referral-activity request, so the presenter gets the branch list as an
 * RxJava Observable without handling the HTTP service itself.
 */
package cn.torverex.newchannel.webview.invite;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.BranchActionBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.http.service.UserService;

public class BranchActionModel extends ApiModel {

    private UserService api = createApi(UserService.class);

    public io.reactivex.Observable<ResultListBean<BranchActionBean>> getBranchList() {
        return api.fetchReferralActivities();
    }
}
