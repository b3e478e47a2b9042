/*
 * Groups the settings endpoints: WeChat binding by auth code, profile update by file id and
 * nickname, and fetching or switching students. Each call builds its request object and returns
 * the Observable for the presenter to subscribe.
 */
package cn.torverex.newchannel.features.me.more;

import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.UserStudentBean;
import cn.torverex.newchannel.bean.request.ModifyUserRequest;
import cn.torverex.newchannel.bean.request.SendBindWechatRequest;
import cn.torverex.newchannel.bean.request.StudentRequest;
import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.service.UserService;

public class MoreModel extends ApiModel {
    private ApiService.WechatBindApi studentApi;
    private ApiService.UserProfileApi userApi;
    private UserService studentRepo;

    /**
     * All three services are created once per model through ApiModel's createApi.
     */
    public MoreModel() {
        studentApi = createApi(ApiService.WechatBindApi.class);
        userApi = createApi(ApiService.UserProfileApi.class);
        studentRepo = createApi(UserService.class);
    }

    public io.reactivex.Observable<ResultBean> sendBindWechat(String code) {
        // The auth code is the only argument of the bind request.
        return studentApi.bindWechat(new SendBindWechatRequest(code));
    }

    public io.reactivex.Observable<ResultBean> modifyUser(String fileId, String nickname) {
        return userApi.updateUser(new ModifyUserRequest(fileId, nickname));
    }

    public io.reactivex.Observable<ResultListBean<UserStudentBean>> getStudents() {
        return studentRepo.fetchStudents();
    }

    public io.reactivex.Observable<ResultListBean<UserStudentBean>> getStudentsByNumber(String studentNo) {
        // Switching sends the student number with an empty second argument.
        return studentRepo.changeStudents(new StudentRequest(studentNo, ""));
    }
}
