/*
 * Wraps the homework submit endpoint, packing the collected image URLs, file ids, audio ids,
 * duration and text into one request.
 */
package cn.torverex.newchannel.features.service.task.commit;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.SendHomeworkRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

import java.util.List;

public class CommitTaskModel extends ApiModel {
    ApiService.HomeworkSubmitApi apiService =
            createApi(ApiService.HomeworkSubmitApi.class);

    /**
     * The arguments run id, images, files, audio ids, length, text, in the SendHomeworkRequest
     * constructor's order, and the Observable is returned for the caller to subscribe to.
     */
    public Observable<ResultBean> submitHomework(String id,  List<String> imageList, List<String> fileList,List<String> audioIds, String length, String text){
        return apiService.submitHomework(id, new SendHomeworkRequest(imageList, fileList, audioIds, length, text));
    }
}
