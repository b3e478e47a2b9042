/*
 * Wraps the FavoritesApi service to list, add and remove favorites, returning each call as an
 * RxJava Observable for the caller to subscribe to. Both list methods request pages of 20 items.
 */
package cn.torverex.newchannel.features.me.favorites;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.FavoritesBean;
import cn.torverex.newchannel.bean.LeaveMessageBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class FavoritesRepository extends ApiModel {

    /**
     * Created once in the constructor through the base model's createApi.
     */
    private ApiService.FavoritesApi api;

    public FavoritesRepository() {
        api = createApi(ApiService.FavoritesApi.class);
    }

    public Observable<ResultListBean<LeaveMessageBean>> getLeaveMessages(int page) {
        return api.getFavorites(page, 20);
    }

    public Observable<ResultListBean<FavoritesBean>> getFavorites(String type, int page) {
        return api.getFavoritesByType(type, page, 20);
    }

    public Observable<ResultBean<FavoritedBean>> addFavorite(String type, String itemId) {
        // The request body reuses LeaveMessageBean and carries only the favorite type and the item
        // id.
        LeaveMessageBean leaveMessageBean = new LeaveMessageBean();
        leaveMessageBean.setType(type);
        leaveMessageBean.setItemId(itemId);
        return api.addUserFavorite(leaveMessageBean);
    }

    public Observable<ResultBean> deleteFavorite(String id) {
        return api.removeUserFavorite(id);
    }
}
