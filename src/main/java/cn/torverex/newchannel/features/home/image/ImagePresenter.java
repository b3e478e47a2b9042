/*
 * Fetches one page of daily images from ImageModel and hands the outcome to the ImageActivity
 * view. A non-empty page goes to addImages, and an empty page is passed as null so the activity
 * stops paging. On failure the activity's page counter is rolled back, and the server message is
 * shown as a toast even when no view is attached.
 */
package cn.torverex.newchannel.features.home.image;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.ServiceImagesBean;

import java.util.List;

public class ImagePresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return newModel();
    }

    public ImageModel newModel() {
        return new ImageModel();
    }

    public void loadImages(final int page) {
        subscribe(((ImageModel) model).getImages(page), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                handleResult((ResultListBean) result);
            }

            public void handleResult(ResultListBean<ServiceImagesBean> data) {
                List<ServiceImagesBean> serviceImagesBeans = data.getData();
                // Drops the result once no view is attached.
                if (view == null) return;
                if (serviceImagesBeans.size() != 0) {
                    ((ImageActivity) view).addImages(serviceImagesBeans);
                } else {
                    ((ImageActivity) view).addImages(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    ((ImageActivity) view).rollbackPage();
                }
                showToast(msg);
            }
        });
    }
}
