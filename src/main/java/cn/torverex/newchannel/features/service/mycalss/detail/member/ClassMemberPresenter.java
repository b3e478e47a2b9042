/*
 * Requests one class's members through ClassDetailModel and hands the whole list to the fragment,
 * with no paging. On failure it shows the message as a toast and stops the refresh indicator,
 * leaving the current rows as they are.
 */
package cn.torverex.newchannel.features.service.mycalss.detail.member;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ClassPersonBean;
import cn.torverex.newchannel.bean.ResultListBean;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailModel;

public class ClassMemberPresenter extends BasePresenter<ClassMemberFragment> {

    @Override
    public ClassDetailModel createModel() {
        return new ClassDetailModel();
    }

    /**
     * The arguments go unchanged to getPersonList; the fragment picks type "ONE" or "CLASS" from
     * whether curriculum ids are present.
     */
    public void loadClassMembers(String classPlatformIds, String orgId,String curriculumIds,String type) {
        subscribe(((ClassDetailModel) model).getPersonList(classPlatformIds, orgId,curriculumIds,type), new ApiObserver() {
            @Override
            public void onSuccess(Object data) {
                handleList((ResultListBean<ClassPersonBean>) data);
            }

            @Override
            public void onFailure(int status, String msg) {
                // The fragment may be detached by the time the response arrives; nothing is shown
                // then.
                if (view == null) return;
                showToast(msg);
                view.finishRefresh();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }

            // Success always replaces the list, since this request has no page number.
            public void handleList(ResultListBean<ClassPersonBean> data) {
                if (view == null) return;
                view.showMembers(data.getData());
            }
        });
    }
}
