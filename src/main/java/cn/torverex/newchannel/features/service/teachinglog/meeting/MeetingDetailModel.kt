package cn.torverex.newchannel.features.service.teachinglog.meeting

import cn.torverex.newchannel.base.ApiModel
import cn.torverex.newchannel.bean.MeetingBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.http.ApiService
import io.reactivex.f

/**
 * Passes the meeting detail request straight to ApiService.TeachingLog without changing it.
 */
class MeetingDetailModel : ApiModel() {

    private var teachingLog: ApiService.TeachingLog = createService(ApiService.TeachingLog::class.java)

    fun getMeetingDetail(id: String): f<ResultBean<MeetingBean>> =
        teachingLog.getMeetingDetail(id)
}
