/*
 * Fetches a homework's history list through the HomeworkDetailApi created from the base model.
 */
package cn.torverex.newchannel.features.service.task.history;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.HomeworkDetailBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class HistoryTaskModel extends ApiModel {
    ApiService.HomeworkDetailApi api = createApi(ApiService.HomeworkDetailApi.class);
    /**
     * 获取作业列表
     */
    public Observable<ResultListBean<HomeworkDetailBean>> queryHomeworkList(String homeworkId) {
        // Sends the id with the fixed arguments 1 and 20; this is the only request made, with no
        // further paging.
        return api.getHomeworkHistory(homeworkId,1,20);
    }
}
