/*
 * Wraps the student QR code endpoint; fetchStudentQrCode returns the API's Observable as it is and
 * takes no parameters.
 */
package cn.torverex.newchannel.features.service.check;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.StudentQRCodeBean;
import cn.torverex.newchannel.http.ApiService;

public class StudentCodeModel extends ApiModel {
    private ApiService.StudentQrCodeApi qrCodeApi = createApi(ApiService.StudentQrCodeApi.class);

    public io.reactivex.Observable<ResultBean<StudentQRCodeBean>> fetchStudentQrCode() {
        return qrCodeApi.getStudentQrCode();
    }
}
