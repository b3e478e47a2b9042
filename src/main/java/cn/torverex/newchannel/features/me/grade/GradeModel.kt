/*
 * Builds the request bodies for the grade list, grade chart and grade detail calls and returns
 * each exam service call as an Observable. Every method puts its fields into a JSONObject, wraps
 * it with EasRequestFactory.createSignedRequest and passes the result to the matching ExamService
 * method. The model only builds the calls and does not subscribe; presenters subscribe to the
 * returned streams.
 */
package cn.torverex.newchannel.features.me.grade

import cn.torverex.newchannel.base.ApiModel
import cn.torverex.newchannel.bean.GradeBean
import cn.torverex.newchannel.bean.GradeChartBean
import cn.torverex.newchannel.bean.GradeDetailBean
import cn.torverex.newchannel.bean.ResultBean
import cn.torverex.newchannel.http.EasRequestFactory
import cn.torverex.newchannel.http.service.ExamService
import io.reactivex.Observable
import org.json.JSONObject

class GradeModel : ApiModel() {
    /**
     * One ExamService instance is created with the model and shared by all three calls.
     */
    private val apiService = createRemoteApi(ExamService::class.java)

    /**
     * Loads a page of exam results; pageNum picks the page and each page holds 20 rows.
     */
    fun getGradeList(sno: String, businessIds: String?, pageNum: Int): Observable<ResultBean<GradeBean>> {
        val data = JSONObject()
        data.put("sno", sno)
        // A null businessIds leaves the key out of the body, so the request is not filtered by
        // business.
        if (businessIds != null) {
            data.put("businessIds", businessIds)
        }
        data.put("pageNum", pageNum)
        data.put("pageSize", 20)
        // Signing comes after every field is put, so all the fields are part of what gets signed.
        val params = EasRequestFactory.createSignedRequest(data)
        return apiService.fetchExamList(params)
    }

    /**
     * Same student and optional business filter as the list call, but with no paging fields.
     */
    fun getGradeChart(sno: String, businessIds: String?): Observable<ResultBean<GradeChartBean>> {
        val data = JSONObject()
        data.put("sno", sno)
        if (businessIds != null) {
            data.put("businessIds", businessIds)
        }
        val params = EasRequestFactory.createSignedRequest(data)
        return apiService.fetchExamStats(params)
    }

    /**
     * Sends only the exam ids; the student number is not part of this request.
     */
    fun getGradeDetail(studentExamIds: String): Observable<ResultBean<GradeDetailBean>> {
        val data = JSONObject()
        data.put("studentExamIds", studentExamIds)
        val params = EasRequestFactory.createSignedRequest(data)
        return apiService.fetchExamInfo(params)
    }
}
