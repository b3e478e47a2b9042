/*
 * Builds the network calls for the document screens. Category and document-list requests put their
 * parameters into a JSONObject, sign it through EasRequestFactory and send it on the resource
 * client. The summary call goes through a second client and takes no parameters. Each method
 * returns an unsubscribed Observable, and the presenter subscribes to it.
 */
package cn.torverex.newchannel.features.service.information;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.InformationBusinessBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.utils.DebugLog;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationModel extends ApiModel {

    ApiService.ResourceApi businessApi;
    ApiService.HomeNotificationApi informationApi;

    public InformationModel() {
        // The two clients come from different factory methods of ApiModel, so resource and
        // notification calls may go to different endpoints.
        businessApi = createRemoteApi(ApiService.ResourceApi.class);
        informationApi = createApi(ApiService.HomeNotificationApi.class);
    }

    /**
     * 获取各业务类别的文档分类
     *
     * @param sno 用户学号
     */
    public Observable<ResultListBean<InformationBusinessBean>> getBusinessList(String sno) {
        try {
            JSONObject param = new JSONObject();
            param.put("sno", sno);
            EASRequest request = EasRequestFactory.createSignedRequest(param);
            return businessApi.getBusinessResources(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }

    public Observable<ResultListBean<InformationBean>> getInformationList(String sno, String ids, int pageNumber, int pageSize) {
        try {
            JSONObject param = new JSONObject();
            param.put("sno", sno);
            // All business ids travel as one string, so the caller must join several ids itself
            // before calling.
            param.put("businessids", ids);
            // pageNum and pageSize go through unchanged; this method adds no paging arithmetic or
            // bounds checks.
            param.put("pageNum", pageNumber);
            param.put("pageSize", pageSize);
            EASRequest request = EasRequestFactory.createSignedRequest(param);
            return businessApi.getResourceInfoList(request);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }

    public Observable<ResultBean> getInformationSummary() {
        // Despite the method's name, this sends the markHandoutsRead request with no user or
        // document parameters.
        return informationApi.markHandoutsRead();
    }


}
