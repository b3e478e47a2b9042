/*
 * Loads pages of handout favorites from FavoritesRepository for HandoutFragment. Each successful
 * reply first posts an UpdateFavoritesTotalEvent carrying the server total and the type "HANDOUT".
 * It then hands the rows to the fragment: page 1 replaces the list and later pages are appended.
 * Replies that arrive after the view is gone are ignored.
 */
package cn.torverex.newchannel.features.me.favorites.handout;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.LeaveMessageBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.event.UpdateFavoritesTotalEvent;
import cn.torverex.newchannel.features.me.favorites.FavoritesRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * @description 讲义
 */

public class HandoutPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public FavoritesRepository newModel() {
        return new FavoritesRepository();
    }

    /**
     * The observer captures page, so each reply is routed by the page it requested, not by the
     * fragment's page when the reply arrives.
     */
    public void loadPage(final int page) {
        subscribe(((FavoritesRepository) model).getLeaveMessages(page), new ApiObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((ResultListBean) o);
            }

            public void handleResult(ResultListBean<LeaveMessageBean> result) {
                if (HandoutPresenter.this.view == null) return;
                UpdateFavoritesTotalEvent event = new UpdateFavoritesTotalEvent();
                // Without pagination info the total is reported as 0 rather than left unset.
                if (result.getPagination()!=null) {
                    event.setTotal(result.getPagination().getTotal());
                }else {
                    event.setTotal(0);
                }
                event.setType("HANDOUT");
                EventBus.getDefault().post(event);
                // Example: for page 1, showData resets the rows and ends the refresh; for page 3,
                // appendData adds the rows and ends the load-more.
                if (page == 1) {
                    ((HandoutFragment) HandoutPresenter.this.view).showData(result.getData());
                } else {
                    ((HandoutFragment) HandoutPresenter.this.view).appendData(result.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (HandoutPresenter.this.view == null) return;
                // On failure the message is toasted. A first-page failure replaces the list with an
                // empty one, which also ends a pending refresh; a later page appends nothing.
                HandoutPresenter.this.showToast(message);
                if (page == 1) {
                    ((HandoutFragment) HandoutPresenter.this.view).showData(new ArrayList<LeaveMessageBean>());
                } else {
                    ((HandoutFragment) HandoutPresenter.this.view).appendData(new ArrayList<LeaveMessageBean>());
                }
            }
        });
    }
}
