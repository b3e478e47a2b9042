/*
 * Drives the micro-lesson detail screen: it loads a lesson through MicroLessonModel and hands the
 * result to MicroLessonDetailActivity, and sends favorite and unfavorite requests for a lecture
 * through FavoritesRepository. Each request goes through the base subscribe with an ApiObserver
 * whose callbacks first check that view is still attached, since a response can arrive after the
 * screen has gone. createModel must run before any favorite call, because it is the only place the
 * repository is built.
 */
package cn.torverex.newchannel.features.home.lesson.detail;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.FavoritedBean;
import cn.torverex.newchannel.bean.MicroLessonDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.features.home.lesson.MicroLessonModel;
import cn.torverex.newchannel.features.me.favorites.FavoritesRepository;

public class MicroLessonDetailPresenter extends BasePresenter {

    /**
     * Null until createLessonModel runs; favoriteLecture and unfavoriteLecture dereference it
     * without a check.
     */
    private FavoritesRepository favorites;

    @Override
    public BaseModel createModel() {
        return createLessonModel();
    }

    /**
     * Builds the repository as a side effect and returns the lesson model that createModel hands
     * back as model.
     */
    public MicroLessonModel createLessonModel() {
        favorites = new FavoritesRepository();
        return new MicroLessonModel();
    }

    public void loadDetailWithoutAutoPlay(String id) {
        loadDetail(id,false);
    }
    /**
     * Shows the loading state before subscribing; onFinished below is what hides it again.
     * autoPlay is only passed through to showLessonDetail.
     */
    public void loadDetail(String id,boolean autoPlay) {

        ((MicroLessonDetailActivity)view).showLoading();
        subscribe(((MicroLessonModel) model).getLessonDetail(id), new ApiObserver(true) {
            @Override
            public void onSuccess(Object object) {
                handleDetail((ResultBean<MicroLessonDetailBean>) object);
            }

            public void handleDetail(ResultBean<MicroLessonDetailBean> bean) {
                if (view == null) {
                    return;
                }
                MicroLessonDetailBean resultBean = bean.getData();
                // A missing body or an empty id is treated as a lesson that is no longer
                // available, so showOffShelf is shown instead of the detail.
                if (resultBean == null || TextUtils.isEmpty(resultBean.getId())) {
                    ((MicroLessonDetailActivity) view).showOffShelf();
                } else {
                    ((MicroLessonDetailActivity) view).showLessonDetail(bean.getData(),autoPlay);
                }
            }

            @Override
            public void onFinished() {
                if (view != null) {
                    ((MicroLessonDetailActivity)view).hideLoading();
                }

            }
        });
    }

    public void favoriteLecture(String id) {
        subscribe(favorites.addFavorite("MICRO_LECTURE", id), new ApiObserver(true) {
            @Override
            public void onSuccess(Object object) {
                handleFavorited((ResultBean<FavoritedBean>) object);
            }

            public void handleFavorited(ResultBean<FavoritedBean> bean) {
                if (view == null) {
                    return;
                }
                ((MicroLessonDetailActivity) view).onFavoritedSuccess(bean.getData());
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Keeps the base failure handling, then asks the screen to reload the detail so
                // its favorite state matches the server again after the failed add.
                super.onFailure(errorCode, errorMessage);
                if (view != null){
                    ((MicroLessonDetailActivity) view).refreshLessonDetail();
                }
            }
        });
    }

    public void unfavoriteLecture(String id) {
        subscribe(favorites.deleteFavorite(id), new ApiObserver(true) {
            @Override
            public void onSuccess(Object object) {
                if (view == null) {
                    return;
                }
                ((MicroLessonDetailActivity) view).onUnfavoritedSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Same recovery as for a failed add: reload the detail so the shown state is not
                // left out of step.
                super.onFailure(errorCode, errorMessage);
                if (view != null){
                    ((MicroLessonDetailActivity) view).refreshLessonDetail();
                }
            }
        });
    }

    public void favoriteAlbum(String id) {
        reportView("microlecture_album", id);
    }

    public void unfavoriteAlbum(String id) {
        reportShare("microlecture_album", id);
    }

    public void praiseLecture(String id) {
        reportPlay("microlecture", id);
    }

}
