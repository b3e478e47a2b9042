/*
 * Fetches the detail of one homework by id through the HomeworkDetailApi built by
 * ApiModel.createApi, returning that API's Observable directly for the presenter to subscribe to.
 */
package cn.torverex.newchannel.features.service.task;

import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.http.ApiService;

public class TaskDetailModel extends ApiModel {
    ApiService.HomeworkDetailApi homeworkDetailApi = createApi(ApiService.HomeworkDetailApi.class);

    public io.reactivex.Observable<ResultBean<HomeworkDetailBean>> getHomeworkDetail(String homeworkId){
        return homeworkDetailApi.getHomeworkDetail(homeworkId);
    }
}
