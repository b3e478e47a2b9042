/*
 * Declares the grade chart screen's view and presenter interfaces; refresh defaults to false.
 */
package cn.torverex.newchannel.features.me.grade.chart

import cn.torverex.newchannel.base.BaseView

class GradeChartContract {

    interface GradeChartView : BaseView {

    }

    interface GradeChartPresenter {

        fun getGradeChart(businessIds: String?, refresh: Boolean = false)
    }
}
