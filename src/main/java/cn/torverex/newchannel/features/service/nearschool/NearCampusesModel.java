/*
 * Supplies the campus query for the map screen. It calls the nearby-campus API with the radius and
 * the fixed values 1 and 1000, where the paged model passes the page and 20.
 */
package cn.torverex.newchannel.features.service.nearschool;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.http.ApiService;

public class NearCampusesModel extends ApiModel {

    private ApiService.NearCampusApi api = createApi(ApiService.NearCampusApi.class);

    public io.reactivex.Observable<ResultListBean<NearCampusesBean>> fetchNearCampuses(int radius, int page) {
        return api.getNearbyCampuses(radius, 1, 1000);
    }
}
