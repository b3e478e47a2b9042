/*
 * Sends favorite add and remove requests through FavoritesRepository using BasePresenter's
 * subscribe, and reports shares. On success it calls setFavorite or clearFavorite on the attached
 * view, which must be a NewsWebActivity.
 */
package cn.torverex.newchannel.webview.news;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.features.me.favorites.FavoritesRepository;

public class NewsWebPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        // Each request method casts model to FavoritesRepository, so an override of
        // createFavoritesModel must keep that type.
        return createFavoritesModel();
    }

    public FavoritesRepository createFavoritesModel() {
        return new FavoritesRepository();
    }

    public void addFavorite(String favoriteType, String objectId) {
        subscribe(((FavoritesRepository) model).addFavorite(favoriteType, objectId), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                handleResult((ResultBean<FavoritedBean>) data);
            }

            // The id of the newly created favorite, taken from the response data, is handed to the
            // activity so that a later tap can delete it.
            public void handleResult(ResultBean<FavoritedBean> resultBean) {
                ((NewsWebActivity) view).setFavorite(resultBean.getData().getId());
            }
        });
    }

    public void removeFavorite(String id) {
        subscribe(((FavoritesRepository) model).deleteFavorite(id), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                handleResult((ResultBean) data);
            }

            // The response body is not read; success alone clears the activity's favorite id.
            public void handleResult(ResultBean resultBean) {
                ((NewsWebActivity) view).clearFavorite();
            }
        });
    }

    public void shareNews(String newsId) {
        // Reported with the type "news".
        reportShare("news", newsId);
    }
}
