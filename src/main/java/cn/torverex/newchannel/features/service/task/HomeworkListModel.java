package cn.torverex.newchannel.features.service.task;

import cn.torverex.newchannel.bean.HomeworkBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.http.ApiService;

/**
 * Paged homework queries. completed picks finished or completed work, and page and pageSize go
 * to the API unchanged.
 */
public class HomeworkListModel extends ApiModel {
    ApiService.HomeworkListApi homeworkListApi = createApi(ApiService.HomeworkListApi.class);

    public io.reactivex.Observable<ResultListBean<HomeworkBean>> getHomeworks(boolean completed, int page, int pageSize){
        return homeworkListApi.getHomeworks(completed, page, pageSize);
    }

    /**
     * The same query, limited to the class given by classId.
     */
    public io.reactivex.Observable<ResultListBean<HomeworkBean>> getHomeworkList(String classId, boolean completed, int page, int pageSize){
        return homeworkListApi.getClassHomeworks(classId, completed, page, pageSize);
    }
}
