/*
 * Sends a student number and name to the server to bind that student, and returns an Rx observable
 * of the result.
 */
package cn.torverex.newchannel.features.bind;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.StudentRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

public class BindStudentModel extends ApiModel {

    ApiService.StudentBindApi api = createApi(ApiService.StudentBindApi.class);

    public Observable<ResultBean> bindStudent(String studentNumber, String studentName) {
        return api.bindStudent(new StudentRequest(studentNumber, studentName));
    }
}
