/*
 * Fetches one page of news for a category through HomeModel and passes the result to the
 * NewsFragment view. createModel builds the HomeModel and, as a side effect, a
 * FavoritesRepository. requestNews subscribes to the model's observable. On success, page 1
 * replaces the list and later pages are appended; on failure, the view is told to end both refresh
 * and load-more.
 */
package cn.torverex.newchannel.features.home.fargment.news;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.NewsBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.home.HomeModel;
import cn.torverex.newchannel.features.me.favorites.FavoritesRepository;

public class NewsPresenter extends BasePresenter {

    private FavoritesRepository favoritesModel;

    @Override
    public BaseModel createModel() {
        return createModel6();
    }

    /**
     * favoritesModel is only assigned here, so it is set when the model is built.
     */
    public HomeModel createModel6() {
        favoritesModel = new FavoritesRepository();
        return new HomeModel();
    }

    public void requestNews(String categoryId, int page) {
        subscribe(((HomeModel) model).getNews(categoryId, page), new ApiObserver(true) {
            @Override
            public void onSuccess(Object result) {
                showResult((ResultListBean<NewsBean>) result);
            }

            public void showResult(ResultListBean<NewsBean> result) {
                // The view may be gone by the time the response arrives, so the result is dropped.
                if (view == null) {
                    return;
                }
                // page is the value captured for this request, not the fragment's current counter.
                if (page == 1) {
                    ((NewsFragment) view).showNewsList(result.getData());
                } else {
                    ((NewsFragment) view).showMoreNews(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view == null) {
                    return;
                }
                ((NewsFragment) view).finishRefresh();
                ((NewsFragment) view).onLoadMoreFailed();
            }
        });
    }
}
