/*
 * Fetches the help question list through the feedback API. The API instance is created once in the
 * constructor and reused by every call to getHelpList.
 */
package cn.torverex.newchannel.features.me.help;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.HelpCenterBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class HelpModel extends ApiModel {

    ApiService.FeedbackApi helpApi;

    public HelpModel() {
        helpApi = createApi(ApiService.FeedbackApi.class);
    }


    /**
     * 获取帮助列表
     */
    public Observable<ResultListBean<HelpCenterBean>> getHelpList() {
        return helpApi.getHelpQuestions();
    }


}
