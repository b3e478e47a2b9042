/*
 * Loads one grade report through GradeModel and pushes the result to the activity, with a loading
 * state shown while the request runs.
 */
package cn.torverex.newchannel.features.me.grade.detail

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.GradeDetailBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.features.me.grade.GradeModel

class GradeDetailPresenter : BasePresenter<GradeDetailView>() {

    override fun createModel(): GradeModel {
        return GradeModel()
    }

    /**
     * studentExamIds is the id the activity read from its intent. Every callback casts view to
     * GradeDetailActivity, so this presenter must be attached to that activity; loading is hidden
     * after both success and failure.
     */
    fun requestDetail(studentExamIds: String) {
        (view as GradeDetailActivity).showLoading()
        subscribe(
            (model as GradeModel).getGradeDetail(studentExamIds),
            object : ApiObserver<ResultBean<GradeDetailBean>>() {
                override fun onSuccess(modelBean: ResultBean<GradeDetailBean>) {
                    (view as GradeDetailActivity).show(modelBean.data)
                    (view as GradeDetailActivity).hideLoading()
                }

                override fun onFailure(code: Int, e: String?) {
                    (view as GradeDetailActivity).showEmpty()
                    (view as GradeDetailActivity).hideLoading()
                }
            })
    }
}
