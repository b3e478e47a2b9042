/*
 * Turns a finished post into a CreateCircleRequest and returns the ClassApi Observable that either
 * creates a post in a class or updates an existing one. Nothing is subscribed here.
 */
package cn.torverex.newchannel.features.service.mycalss.create;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.request.CreateCircleRequest;
import cn.torverex.newchannel.http.ApiService;

import io.reactivex.Observable;

import java.util.List;

public class CreateCircleModel extends ApiModel {
    ApiService.ClassApi circleApi;

    public CreateCircleModel() {
        circleApi = createApi(ApiService.ClassApi.class);
    }

    public Observable<ResultBean> submitForClass(MyClassBean classInfo, String content, List<String> imageList,List<String> videoList) {
        // The request body carries the class's org ids and numbers, while the class ids go into
        // the call itself.
        CreateCircleRequest request=new CreateCircleRequest(classInfo.getOrgIds(),classInfo.getNumbers(),content,imageList,videoList);

        return circleApi.createClassPost(classInfo.getIds(),request);
    }

    public Observable<ResultBean> submitForDetail(ClassCircleDetailBean circleInfo,String content, List<String> imageList,List<String> videoList) {
        // An update passes empty strings for the two class fields and targets the existing post by
        // its id.
        CreateCircleRequest request=new CreateCircleRequest("","",content,imageList,videoList);

        return circleApi.updateClassPost(circleInfo.getId(),request);
    }

}
