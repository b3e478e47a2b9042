/*
 * Builds signed request bodies for two student list endpoints of ClassListApi and returns their
 * Observables without subscribing. The two fetch methods differ only in which endpoint they call.
 */
package cn.torverex.newchannel.features.service.mycalss;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.MyClassBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.utils.DebugLog;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassModel extends ApiModel {
    ApiService.ClassListApi classApi;

    /**
     * The API is created once per model through createRemoteApi and reused by both fetch methods.
     */
    public MyClassModel(){
        classApi = createRemoteApi(ApiService.ClassListApi.class);
    }

    //获得学生的班级列表
    public Observable<ResultListBean<MyClassBean>> fetchMyClasses(String sno, String pageNum, String pageSize,String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("sno",sno);

            // Paging fields are sent only when type is "1". Any other type sends just sno and
            // type, so pageNum and pageSize are dropped.
            if("1".equalsIgnoreCase(type)){
                json.put("pageNum",pageNum);
                json.put("pageSize",pageSize);
            }

            json.put("type",type);

            EASRequest easRequest = EasRequestFactory.createSignedRequest(json);
            return classApi.getStudentClassList(easRequest);
        } catch (JSONException e) {
            // If building the JSON fails, the message is logged and null is returned instead of an
            // Observable, so callers must check for null before subscribing.
            DebugLog.logError(e.getMessage());
            return null;
        }
    }

    //根据类型获得某个人的班级列表
    public Observable<ResultListBean<MyClassBean>> fetchMyClassesByType(String sno, String pageNum, String pageSize,String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("sno",sno);

            if("1".equalsIgnoreCase(type)){
                json.put("pageNum",pageNum);
                json.put("pageSize",pageSize);
            }

            json.put("type",type);

            EASRequest easRequest = EasRequestFactory.createSignedRequest(json);
            return classApi.getStudentCurriculumList(easRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
            return null;
        }
    }
}
