/*
 * Data source for the class-change detail screen: it creates the RescheduleApi client once in its
 * constructor and returns that client's detail observable for an application id unchanged.
 */
package cn.torverex.newchannel.features.service.shift;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ShiftApplyDetailBean;
import cn.torverex.newchannel.http.ApiService;

public class ShiftApplyDetailModel extends ApiModel {
    ApiService.RescheduleApi shiftApi;

    public ShiftApplyDetailModel() {
        shiftApi = createApi(ApiService.RescheduleApi.class);
    }

    public io.reactivex.Observable<ResultBean<ShiftApplyDetailBean>> getShiftDetail(String id) {
        return shiftApi.getRescheduleDetail(id);
    }
}
