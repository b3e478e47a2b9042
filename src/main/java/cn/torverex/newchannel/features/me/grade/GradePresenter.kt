/*
 * Presenter for the grade screen that only supplies a GradeModel as its model.
 */
package cn.torverex.newchannel.features.me.grade

import cn.torverex.newchannel.base.BasePresenter

class GradePresenter : BasePresenter<GradeView>() {
    override fun createModel(): GradeModel {
        return GradeModel()
    }
}
