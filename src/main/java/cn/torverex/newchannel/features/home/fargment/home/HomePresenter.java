/*
 * Fetches four home screen lists from HomeModel (banners, module menus, news categories and micro
 * lessons) and passes each to the HomeFragment held as the current view. Banners, menus and micro
 * lessons are saved as JSON under their own cache keys on success and read back on failure, while
 * news categories are never cached and fall back to a built-in default. Each callback returns
 * early when view is null. Each of the four loads calls finishRefresh from its onFinished, so
 * starting all four leads to four finishRefresh calls. The view and model fields are cast to
 * HomeFragment and HomeModel, so this presenter works only with those types.
 */
package cn.torverex.newchannel.features.home.fargment.home;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.BannerBean;
import cn.torverex.newchannel.bean.MicroLessonBean;
import cn.torverex.newchannel.bean.ModuleMenuBean;
import cn.torverex.newchannel.bean.NewsCategoryBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.home.HomeModel;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresenter {

    /**
     * Each load method casts model to HomeModel, so whatever createHomeModel returns is what those
     * casts rely on.
     */
    @Override
    public BaseModel createModel() {
        return createHomeModel();
    }

    public HomeModel createHomeModel() {
        return new HomeModel();
    }

    public void loadBanners() {
        subscribe(((HomeModel) model).getHomeBanners(), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                // Unchecked cast: the observable from getHomeBanners must deliver a ResultListBean
                // of BannerBean, or the error only shows up when elements are read.
                handleBanners((ResultListBean<BannerBean>) data);
            }

            public void handleBanners(ResultListBean<BannerBean> data) {
                if (view == null)
                    return;
                List<BannerBean> bannerList = data.getData();
                // The list is cached even when null or empty, so onFailure checks both that the
                // stored string is non-empty and that the parsed list has elements.
                CacheUtils.putHomeString("HOME_BANNER", JsonUtils.toJson(bannerList));
                // A null or empty result is replaced by a one-item default list, so showBanners
                // never receives an empty list from this path.
                if (bannerList == null || bannerList.size() == 0)
                    ((HomeFragment) view).showBanners(createDefaultBanners());
                else
                    ((HomeFragment) view).showBanners(bannerList);
            }

            @Override
            public void onFailure(int code, String error) {
                if (view == null)
                    return;
                // If the request fails, the last cached list is shown. With no cache, or an empty
                // one, the single default banner is shown.
                String json = CacheUtils.getHomeString("HOME_BANNER");
                // TextUtils.isEmpty is true for both null and "", so parsing is attempted only
                // when something was stored.
                List<BannerBean> cachedBanners = TextUtils.isEmpty(json) ? null : JsonUtils.fromJsonList(json, BannerBean.class);
                if (cachedBanners != null && cachedBanners.size() > 0) {
                    ((HomeFragment) view).showBanners(cachedBanners);
                } else {
                    ((HomeFragment) view).showBanners(createDefaultBanners());
                }
            }

            @Override
            public void onFinished() {
                if (view == null)
                    return;
                ((HomeFragment) view).finishRefresh();
            }
        });
    }

    public void loadModuleMenus() {
        subscribe(((HomeModel) model).getModuleMenus(), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                handleModuleMenus((ResultListBean<ModuleMenuBean>) data);
            }

            public void handleModuleMenus(ResultListBean<ModuleMenuBean> data) {
                if (view == null)
                    return;
                List<ModuleMenuBean> menuList = data.getData();
                // Unlike banners, an empty or null menu list is cached and shown as is, with no
                // default substituted.
                CacheUtils.putHomeString("HOME_MENU", JsonUtils.toJson(menuList));
                ((HomeFragment) view).showModuleMenus(menuList);
            }

            @Override
            public void onFailure(int code, String error) {
                if (view == null)
                    return;
                String json = CacheUtils.getHomeString("HOME_MENU");
                // A cached list is passed on without a size check; with no cache the view gets an
                // empty list rather than null.
                if (!TextUtils.isEmpty(json)) {
                    ((HomeFragment) view).showModuleMenus(JsonUtils.fromJsonList(json, ModuleMenuBean.class));
                } else {
                    ((HomeFragment) view).showModuleMenus(new ArrayList<>());
                }
            }

            @Override
            public void onFinished() {
                if (view == null)
                    return;
                ((HomeFragment) view).finishRefresh();
            }
        });
    }

    public void loadNewsCategories() {
        subscribe(((HomeModel) model).getNewsCategories(), new ApiObserver(true) {
            @Override
            public void onSuccess(Object data) {
                handleNewsCategories((ResultListBean<NewsCategoryBean>) data);
            }

            public void handleNewsCategories(ResultListBean<NewsCategoryBean> data) {
                if (view == null)
                    return;
                // For example, a null or zero-length data list yields the single default category
                // with id "0", so the view always receives at least one category.
                if (data.getData() == null || data.getData().size() == 0)
                    ((HomeFragment) view).showNewsCategories(createDefaultNewsCategories());
                else
                    ((HomeFragment) view).showNewsCategories(data.getData());
            }

            // No cache is read for categories; a failed request shows the same one-item default as
            // an empty success.
            @Override
            public void onFailure(int code, String error) {
                if (view == null)
                    return;
                ((HomeFragment) view).showNewsCategories(createDefaultNewsCategories());
            }

            @Override
            public void onFinished() {
                if (view == null)
                    return;
                ((HomeFragment) view).finishRefresh();
            }
        });
    }

    public void loadMicroLessons() {
        // Unlike the other three loads, this one builds its ApiObserver with the no-argument
        // constructor.
        subscribe(((HomeModel) model).getMicroLessons(), new ApiObserver() {
            @Override
            public void onSuccess(Object data) {
                handleMicroLessons((ResultListBean<MicroLessonBean>) data);
            }

            public void handleMicroLessons(ResultListBean<MicroLessonBean> data) {
                if (view == null)
                    return;
                List<MicroLessonBean> microLessonBeanList = data.getData();
                // Written before display, so a later failed request shows this list, and an empty
                // list stored here is shown again as empty.
                CacheUtils.putHomeString("HOME_MICRO_LESSON", JsonUtils.toJson(microLessonBeanList));
                ((HomeFragment) view).showMicroLessons(microLessonBeanList);
            }

            @Override
            public void onFailure(int code, String error) {
                if (view == null)
                    return;
                String json = CacheUtils.getHomeString("HOME_MICRO_LESSON");
                // Same fallback as menus: the cached list when one is stored, otherwise an empty
                // list.
                if (!TextUtils.isEmpty(json)) {
                    ((HomeFragment) view).showMicroLessons(JsonUtils.fromJsonList(json, MicroLessonBean.class));
                } else {
                    ((HomeFragment) view).showMicroLessons(new ArrayList<>());
                }
            }

            @Override
            public void onFinished() {
                if (view == null)
                    return;
                ((HomeFragment) view).finishRefresh();
            }
        });
    }

    /**
     * Forwards to BasePresenter.reportView under the fixed key "spot_content"; HomeMenuFragment
     * passes the tapped menu entry's id.
     */
    public void reportSpot(String spotContent) {
        reportView("spot_content", spotContent);
    }

    /**
     * banner加载失败时 的默认banner
     */
    private List<BannerBean> createDefaultBanners() {
        // Holds one BannerBean with only its default field values, so the banner has exactly one
        // page.
        List<BannerBean> banners = new ArrayList<>();
        banners.add(new BannerBean());
        return banners;
    }

    /**
     * 分类接口异常时默认的分类
     */
    private ArrayList<NewsCategoryBean> createDefaultNewsCategories() {
        ArrayList<NewsCategoryBean> newsCategoryList = new ArrayList<>();
        NewsCategoryBean defaultCategoryBean = new NewsCategoryBean();
        // Id "0" and a fixed display name identify the fallback category used both for empty
        // results and for failures.
        defaultCategoryBean.setId("0");
        defaultCategoryBean.setName("热门资讯");
        newsCategoryList.add(defaultCategoryBean);
        return newsCategoryList;
    }

}
