/*
 * Gives MeetingDetailPresenter its data source. The TeachingLogApi proxy is built once per model
 * through ApiModel.createApi, and each call returns that proxy's Observable for the given id.
 */
package cn.torverex.newchannel.features.service.teachinglog.meeting

import cn.torverex.newchannel.base.ApiModel
import cn.torverex.newchannel.bean.MeetingBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.http.ApiService
import io.reactivex.Observable

/**
 * Passes the meeting detail request straight to ApiService.TeachingLogApi without changing it.
 */
class MeetingDetailModel : ApiModel() {

    /**
     * Created when the model is constructed and reused for every detail request.
     */
    private var teachingLog: ApiService.TeachingLogApi = createApi(ApiService.TeachingLogApi::class.java)

    fun getMeetingDetail(id: String): Observable<ResultBean<MeetingBean>> =
        teachingLog.getMeetingDetail(id)
}
