/*
 * Does the network work of the student binding screen: binding a student number and name, and
 * loading explanatory copy that is cached and shown. Results go back to BindStudentNumberActivity,
 * which closes on a successful bind.
 */
package cn.torverex.newchannel.features.bind;

import android.content.Context;
import android.text.TextUtils;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.api.ExplanatoryCopyApi;
import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BasePresenter;
import cn.torverex.newchannel.bean.ExplanatoryCopyBean;
import cn.torverex.newchannel.bean.event.RefreshUserEvent;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.JsonUtils;

import com.umeng.analytics.MobclickAgent;

public class BindStudentPresenter extends BasePresenter {

    private ExplanatoryCopyApi explanatoryModel;

    @Override
    public BindStudentModel createModel() {
        explanatoryModel = new ExplanatoryCopyApi();
        return new BindStudentModel();
    }

    public void bindStudent(String number, String name, final boolean isAddStudent) {
        // The number is checked before the name, so only the first missing field is reported. The
        // checks see the untrimmed text; trimming is applied only to the request.
        if (TextUtils.isEmpty(number)) {
            showToast(R.string.please_input_student_number);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_student_name);
            return;
        }
        // Analytics event for each bind attempt that passed validation.
        MobclickAgent.onEvent((Context) view,"bindStudentNo");
        ((BindStudentNumberActivity) view).showLoading();
        subscribe(((BindStudentModel) model).bindStudent(number.trim(), name.trim()), new ApiObserver() {
            @Override
            public void onSuccess(Object resultBean) {
                // Only bind mode asks for the user to be refreshed; adding a student just closes
                // the screen.
                if (!isAddStudent) org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshUserEvent());
                ((BindStudentNumberActivity) view).finish();
            }

            @Override
            public void onFailure(int code, String message) {
                showToast(message);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {
                // Hides the loading indicator shown before the request.
                if (view != null) ((BindStudentNumberActivity) view).hideLoading();
            }
        });
    }

    public void loadExplanatoryCopy() {
        subscribe(explanatoryModel.getExplanatoryCopy(), new ApiObserver<ExplanatoryCopyBean>() {
            @Override
            public void onSuccess(ExplanatoryCopyBean bean) {
                showExplanatoryCopy(bean);
            }

            // On failure nothing is shown and the description keeps its layout text.
            @Override
            public void onFailure(int code, String message) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinished() {

            }

            public void showExplanatoryCopy(ExplanatoryCopyBean bean) {
                if (view == null) return;
                // The copy is cached as JSON under "copy_info" before its student-number text is
                // shown.
                CacheUtils.putString((Context) view, "copy_info", JsonUtils.toJson(bean));
                ((BindStudentNumberActivity) view).showDescription(bean.getGetStudentNumber());
            }
        });
    }
}
