/*
 * Sends a nickname change through ModifyNicknameModel. On success it reports back to
 * ChangeNicknameActivity; on failure it shows the server message as a toast.
 */
package cn.torverex.newchannel.features.me.more;

import cn.torverex.newchannel.base.ApiObserver;
import cn.torverex.newchannel.base.BaseModel;
import cn.torverex.newchannel.base.BasePresenter;

public class ChangeNicknamePresenter extends BasePresenter {
    @Override
    public BaseModel createModel() {
        return createNicknameModel();
    }

    public ModifyNicknameModel createNicknameModel() {
        return new ModifyNicknameModel();
    }

    public void updateNickname(String nickname) {
        // The file id is passed as an empty string. No loading is shown, because onStart and
        // onFinished do nothing.
        subscribe(((ModifyNicknameModel) model).modifyNickname("", nickname), new ApiObserver() {
            @Override
            public void onSuccess(Object result) {
                // The view may be detached by the time the response arrives, and the callback is
                // skipped in that case.
                if (view != null) {
                    ((ChangeNicknameActivity) view).onNicknameUpdated();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ChangeNicknamePresenter.this.showToast(msg);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onStart() {
            }
        });
    }
}
