/*
 * Loads grade chart data for the current student and pushes it to GradeChartFragment.
 * getGradeChart reads the student number from UserSession, optionally shows a loading view, and
 * subscribes to GradeModel.getGradeChart. The success and failure callbacks both stop the refresh
 * and loading indicators.
 */
package cn.torverex.newchannel.features.me.grade.chart

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.GradeChartBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.features.me.grade.GradeModel
import cn.torverex.newchannel.utils.UserSession

class GradeChartPresenterImpl : BasePresenter<GradeChartFragment>(), GradeChartContract.GradeChartPresenter {
    override fun createModel(): GradeModel {
        return GradeModel()
    }

    override fun getGradeChart(businessIds: String?, refresh: Boolean) {
        val sno = UserSession.getStudentNumber()
        // A refresh has its own pull indicator, so the loading view is shown only for first loads.
        if (!refresh) {
            view.showLoading()
        }
        // The cast holds because createModel returns a GradeModel.
        subscribe((model as GradeModel).getGradeChart(sno, businessIds), object : ApiObserver<ResultBean<GradeChartBean>>() {
            override fun onSuccess(modelBean: ResultBean<GradeChartBean>) {
                // businessIds is passed back with the data so the fragment knows which filter the
                // result is for.
                view.showGradeChart(businessIds, modelBean.data)
                view.finishRefresh()
                view.hideLoading()
            }

            // On failure the message is shown and the empty state is set, so the earlier chart is
            // not left on screen.
            override fun onFailure(code: Int, msg: String?) {
                showToast(msg)
                view.showEmptyState()
                view.finishRefresh()
                view.hideLoading()
            }
        })
    }
}
