/*
 * Wraps the profile update endpoint. A file id and a nickname become a ModifyUserRequest, and the
 * presenter subscribes to the returned Observable.
 */
package cn.torverex.newchannel.features.me.more;

import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.ModifyUserRequest;
import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.http.ApiService;

public class ModifyNicknameModel extends ApiModel {
    ApiService.UserProfileApi api;

    public ModifyNicknameModel() {
        api = createApi(ApiService.UserProfileApi.class);
    }

    public io.reactivex.Observable<ResultBean> modifyNickname(String fileId, String nickName) {
        return api.updateUser(new ModifyUserRequest(fileId, nickName));
    }
}
