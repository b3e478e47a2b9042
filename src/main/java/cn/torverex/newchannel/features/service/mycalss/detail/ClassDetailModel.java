/*
 * Builds the network calls behind the class screens and returns them as RxJava Observables for
 * callers to subscribe to. The constructor creates two API interfaces once. The class-list API
 * receives JSON bodies that EasRequestFactory wraps into signed requests, and the class API
 * receives plain parameters. Several methods choose between two endpoints based on a type
 * argument. The JSON-building methods return null instead of an Observable when a JSONException is
 * thrown.
 */
package cn.torverex.newchannel.features.service.mycalss.detail;

import android.text.TextUtils;

import cn.torverex.newchannel.base.ApiModel;
import cn.torverex.newchannel.bean.CampusBean;
import cn.torverex.newchannel.bean.ClassApplyDetailBean;
import cn.torverex.newchannel.bean.ClassCircleBean;
import cn.torverex.newchannel.bean.ClassCircleDetailBean;
import cn.torverex.newchannel.bean.ClassPersonBean;
import cn.torverex.newchannel.bean.ClassSelectedBean;
import cn.torverex.newchannel.bean.InformationBean;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.bean.request.ClassApplyRequest;
import cn.torverex.newchannel.bean.request.EASRequest;
import cn.torverex.newchannel.http.ApiService;
import cn.torverex.newchannel.http.EasRequestFactory;
import cn.torverex.newchannel.utils.DebugLog;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassDetailModel extends ApiModel {

    /**
     * Class-list API, used only by the two methods that send signed JSON.
     */
    ApiService.ClassListApi classService;
    /**
     * Class API, used by every other method.
     */
    ApiService.ClassApi commonService;

    public ClassDetailModel() {
        classService = createRemoteApi(ApiService.ClassListApi.class);
        commonService = createApi(ApiService.ClassApi.class);
    }

    //获取某班级所有资源
    public Observable<ResultListBean<InformationBean>> getInformationList(String classIds,
                                                                 String keyword,
                                                                 String uiversityId,
                                                                 int pageNum) {
        EASRequest signedRequest;
        try {
            JSONObject object = new JSONObject();
            // classesids is left out when empty. The keyword goes out as sno and the university id
            // as orgids, with a fixed page size of 20.
            if (!TextUtils.isEmpty(classIds)) {
                object.put("classesids", classIds);
            }
            object.put("sno", keyword);
            object.put("orgids", uiversityId);
            object.put("pageNum", pageNum);
            object.put("pageSize", 20);
            signedRequest = EasRequestFactory.createSignedRequest(object);
            return classService.getClassResources(signedRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }

    public Observable<ResultListBean<ClassCircleBean>> getCircleList(String classId,
                                                            String keyword) {
        // The third argument is a fixed 20, and no page number is sent.
        return commonService.getClassPosts(classId, keyword, 20);
    }

    public Observable<ResultBean<ClassCircleDetailBean>> getCircleDetail(String circleId) {
        return commonService.getClassAnnouncements(circleId);
    }

    public Observable<ResultListBean<ClassPersonBean>> getPersonList(String classId,
                                                            String keyword,
                                                            String universityId,
                                                            String type) {
        // Type "CLASS" queries members by class id. Any other type, including null, queries by
        // university and ignores classId.
        if ("CLASS".equals(type)) {
            return commonService.getClassMembersById(classId, keyword, universityId, type);
        } else {
            return commonService.getClassMembers(universityId, keyword, type);
        }
    }

    public Observable<ResultBean> submitClassApply(int applyType, ClassApplyRequest classApplyRequest) {
        // applyType 1 selects suspension, and 2 or any other value selects transfer.
        if (1 == applyType) {
            return commonService.suspendClass(classApplyRequest);
        } else {
            return commonService.transferClass(classApplyRequest);
        }
    }

    public Observable<ResultListBean<CampusBean>> getCampusList(String organizationId) {
        return commonService.getCampuses(organizationId);
    }

    public Observable<ResultBean<ClassApplyDetailBean>> getClassApplyDetail(int applyType, String classId, String reasonId, String universityId) {
        // Uses the same rule as submitClassApply: 1 fetches suspension details, and any other
        // value fetches transfer details.
        if (1 == applyType) {
            return commonService.getClassSuspendDetail(classId, reasonId, universityId);
        } else {
            return commonService.getClassTransferDetail(classId, reasonId, universityId);
        }
    }

    public Observable<ResultListBean<ClassSelectedBean>> getSelectedClasses(String organizationId, String campusIds,
                                                                   String courseIds, String classCode,
                                                                   String beginTime, String endTime, int pageNum) {
        EASRequest signedRequest;
        try {
            JSONObject object = new JSONObject();
            // campusIds and classCode are omitted when empty. The other values are put as given,
            // and org.json drops a key whose value is null. The page size here is 10.
            if (!TextUtils.isEmpty(campusIds)) {
                object.put("campusIds", campusIds);
            }
            if (!TextUtils.isEmpty(classCode)) {
                object.put("classesNumbers", classCode);
            }
            object.put("beginStartDate", beginTime);
            object.put("endStartDate", endTime);
            object.put("orgIds", organizationId);
            object.put("productIds", courseIds);
            object.put("pageNum", pageNum);
            object.put("pageSize", 10);
            signedRequest = EasRequestFactory.createSignedRequest(object);
            return classService.chooseClasses(signedRequest);
        } catch (JSONException e) {
            DebugLog.logError(e.getMessage());
        }
        return null;
    }
}
