/*
 * Runs the favorites list's server calls for FavoritesFragment: loading one page of a given
 * favorite type and deleting a favorite. A successful load posts an UpdateFavoritesTotalEvent
 * tagged with the requested type, then replaces the list for page 1 or appends to it otherwise. A
 * delete, whether it succeeds or fails, makes the fragment load page 1 again.
 */
package cn.torverex.newchannel.features.me.favorites.list;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FavoritesBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.event.UpdateFavoritesTotalEvent;
import cn.torverex.newchannel.features.me.favorites.FavoritesRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPresenter extends BasePresenter {
    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public FavoritesRepository newModel() {
        return new FavoritesRepository();
    }

    /**
     * The observer captures type and page, so each reply is tagged and routed by the request that
     * produced it.
     */
    public void loadFavorites(final String type, final int page) {
        subscribe(((FavoritesRepository) model).getFavorites(type, page), new ApiObserver(true) {
            @Override
            public void onSuccess(Object o) {
                handleResult((ResultListBean) o);
            }

            public void handleResult(ResultListBean<FavoritesBean> result) {
                if (FavoritesPresenter.this.view == null) return;
                UpdateFavoritesTotalEvent event = new UpdateFavoritesTotalEvent();
                if (result.getPagination()!=null) {
                    event.setTotal(result.getPagination().getTotal());
                }else {
                    event.setTotal(0);
                }
                event.setType(type);
                EventBus.getDefault().post(event);
                List<FavoritesBean> data = result.getData();
                // A null data list becomes empty, so page 1 clears the rows and appendData can
                // count it (0 rows means no more data).
                if (data == null) data = new ArrayList<>();

                if (page == 1) {
                    ((FavoritesFragment) FavoritesPresenter.this.view).showData(data);
                } else {
                    ((FavoritesFragment) FavoritesPresenter.this.view).appendData(data);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure both gestures are ended; each finish call checks the layout state, so
                // only the pending one is affected, and a failed load-more shows the no-more-data
                // footer.
                if (FavoritesPresenter.this.view == null) return;
                ((FavoritesFragment) FavoritesPresenter.this.view).finishRefresh();
                ((FavoritesFragment) FavoritesPresenter.this.view).finishLoadMore(false);
            }
        });
    }

    public void deleteFavorite(String favoriteId) {
        subscribe(((FavoritesRepository) model).deleteFavorite(favoriteId), new ApiObserver(true) {
            @Override
            public void onSuccess(Object result) {
                if (FavoritesPresenter.this.view == null) return;
                ((FavoritesFragment) FavoritesPresenter.this.view).reload();
            }

            @Override
            public void onFailure(int code, String message) {
                // The base failure handling runs first; the list is still reloaded afterwards so
                // it matches the server.
                super.onFailure(code, message);
                if (FavoritesPresenter.this.view == null) return;
                ((FavoritesFragment) FavoritesPresenter.this.view).refresh();
            }
        });
    }
}
