/*
 * Requests a preview of a document identified by two URLs, returning the service's Observable.
 */
package cn.torverex.newchannel.api;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.PreviewBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.http.ApiService;
import io.reactivex.Observable;

public class PreviewApi extends ApiModel{

    ApiService.DocumentPreviewApi service;

    public PreviewApi(){
        service=createApi(ApiService.DocumentPreviewApi.class);
    }

    /**
     * The parameter order flips here: the service receives originalUrl first and facenUrl second.
     */
    public Observable<ResultBean<PreviewBean>> getPreview(String facenUrl, String originalUrl){
        return service.getDocumentPreview(originalUrl,facenUrl);
    }

}
