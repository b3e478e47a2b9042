/*
 * Supplies the paged campus query for the list screen. Each call passes the radius, the requested
 * page and a fixed third argument of 20 to the nearby-campus API.
 */
package cn.torverex.newchannel.features.service.nearschool;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.http.ApiService;

public class NearCampusesPageModel extends ApiModel {

    ApiService.NearCampusApi api = createApi(ApiService.NearCampusApi.class);

    public io.reactivex.Observable<ResultListBean<NearCampusesBean>> fetchNearCampusesPage(int radius, int page) {
        return api.getNearbyCampuses(radius, page,20);
    }
}
