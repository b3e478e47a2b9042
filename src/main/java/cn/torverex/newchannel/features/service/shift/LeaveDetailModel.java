/*
 * Data source for the leave detail screen: it builds the LeaveApi client once in its constructor
 * and returns that API's detail observable for a leave id unchanged.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.LeaveDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.http.ApiService;

public class LeaveDetailModel extends ApiModel {
    ApiService.LeaveApi leaveApi;

    public LeaveDetailModel() {
        leaveApi = createApi(ApiService.LeaveApi.class);
    }

    public io.reactivex.Observable<ResultBean<LeaveDetailBean>> getLeaveDetail(String leaveId) {
        return leaveApi.getLeaveDetail(leaveId);
    }
}
