/*
 * Loads one meeting by id through MeetingDetailModel and hands it to MeetingDetailActivity. On
 * success, nothing is shown if the view is gone or the response carries no data. hideLoading runs
 * in onFinished, so the indicator is cleared in either case.
 */
package cn.torverex.newchannel.features.service.teachinglog.meeting

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.base.BaseModel
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.MeetingBean
import cn.torverex.newchannel.bean.ResultBean

class MeetingDetailPresenter : BasePresenter<MeetingView>() {

    override fun createModel(): BaseModel = MeetingDetailModel()

    fun loadDetail(id: String) {
        // The cast relies on createModel returning a MeetingDetailModel.
        subscribe((model as MeetingDetailModel).getMeetingDetail(id),
            object : ApiObserver<ResultBean<MeetingBean>>(true) {
                override fun onSuccess(bean: ResultBean<MeetingBean>?) {
                    // Stops silently when the view has already been detached.
                    val activity = (view as MeetingDetailActivity?) ?: return
                    activity.showDetail(bean?.data ?: return)
                }

                override fun onFinished() {
                    (view as MeetingDetailActivity?)?.hideLoading()
                }
            })
    }
}
