/*
 * Fetches course categories through StudyModel and passes the list to StudyFragment, which
 * rebuilds its tabs. On failure, the server message is shown as a toast.
 */
package cn.torverex.newchannel.features.study

import cn.torverex.newchannel.base.ApiObserver
import cn.torverex.newchannel.base.BaseModel
import cn.torverex.newchannel.base.BasePresenter
import cn.torverex.newchannel.bean.ResultListBean
import cn.torverex.newchannel.bean.StudyCourseCategoryBean

class StudyPresenter : BasePresenter<StudyView>() {

    override fun createModel(): BaseModel = StudyModel()

    // 获取课程分类
    fun loadCategories() {
        subscribe((model as StudyModel).getCourseCategories(), object : ApiObserver<ResultListBean<StudyCourseCategoryBean>>() {
            // The data list goes straight to showCourseCategories, which replaces all existing
            // pages.
            override fun onSuccess(modelBean: ResultListBean<StudyCourseCategoryBean>) {
                (view as StudyFragment).showCourseCategories(modelBean.data)
            }

            override fun onFailure(code: Int, message: String?) {
                showToast(message)
            }
        })
    }
}
