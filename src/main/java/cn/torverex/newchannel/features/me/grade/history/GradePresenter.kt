package cn.torverex.newchannel.features.me.grade.history

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.GradeBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.features.me.grade.GradeModel
import cn.torverex.newchannel.utils.UserSession

class GradePresenter : BasePresenter<GradeListFragment>() {

    override fun createModel(): GradeModel = GradeModel()

    fun loadGrades(businessId: String?, pageNum: Int) {
        val studentNumber = UserSession.getStudentNumber()
        subscribe((model as GradeModel).getGradeList(studentNumber, businessId, pageNum), object : ApiObserver<Any>() {
            override fun onSuccess(o: Any) {
                handleResult(o as ResultBean<GradeBean>)
            }

            fun handleResult(modelBean: ResultBean<GradeBean>) {
                // businessId is the value passed to this call, so the fragment can tell the first
                // load (null) from a type change.
                view.showGrades(businessId, modelBean.data)
                view.finishRefreshing()
                view.hideLoading()
            }

            // Failure also ends the refresh and loading states, as success does. Only a failed
            // first load (no type list yet) swaps in the empty view; a later one keeps the list.
            override fun onFailure(code: Int, message: String) {
                showToast(message)
                if (businessId == null) view.showEmpty() else view.onLoadFailed()
                view.finishRefreshing()
                view.hideLoading()
            }
        })
    }
}
