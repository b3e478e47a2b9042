/*
 * Fetches the order-list description for WebActivity: fetchCopyInfo casts the model to
 * ExplanatoryCopyApi, which createModel supplies, and on success stores the result as JSON under
 * "copy_info".
 */
package cn.torverex.newchannel.webview;

import cn.torverex.newchannel.api.ExplanatoryCopyApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.JsonUtils;

public class WebPresenter extends BasePresenter {

    @Override
    public BaseModel createModel() {
        return createCopyInfoModel();
    }

    public ExplanatoryCopyApi createCopyInfoModel() {
        return new ExplanatoryCopyApi();
    }

    public void fetchCopyInfo() {
        subscribe(((ExplanatoryCopyApi) model).getExplanatoryCopy(), new ApiObserver() {
            @Override
            public void onSuccess(Object data) {
                saveCopyInfo((ExplanatoryCopyBean) data);
            }

            // The cache is written before the dialog opens, because showOrderDescription reads its
            // text from the cache, not from this object.
            public void saveCopyInfo(ExplanatoryCopyBean orderDesc) {
                CacheUtils.putString("copy_info", JsonUtils.toJson(orderDesc));
                if (view != null) ((WebActivity) view).showOrderDescription();
            }
        });
    }
}
