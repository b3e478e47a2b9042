/*
 * Starts Umeng after privacy consent by handing on to UmengHelper. It ties this device to the
 * logged-in user by registering the user id as a push alias.
 */
package cn.torverex.newchannel.umeng;

import android.content.Context;
import android.text.TextUtils;

import cn.torverex.newchannel.utils.DebugLog;
import cn.torverex.newchannel.utils.UserSession;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * 友盟初始化与推送注册
 */
public final class UmengSdk {

    // The same alias type is deleted on logout (ActivityStackManager.logout).
    private static final String ALIAS_TYPE = "user_id";

    private UmengSdk() {
    }

    /**
     * 同意隐私政策后初始化友盟
     */
    public static void initUmeng(Context context) {
        UmengHelper.initUmeng(context);
    }

    /**
     * 以用户ID为别名注册设备到推送，未登录时不注册
     */
    public static void registerPush(Context context) {
        // With no user id nothing is registered, so this needs to run again after login for the
        // device to get its alias.
        String userId = UserSession.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The callback only logs the outcome; a failed alias is not retried here.
        PushAgent.getInstance(context).setAlias(userId, ALIAS_TYPE, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, Object message) {
                DebugLog.logError("设置别名：" + isSuccess + "----setAlias---->  " + message);
            }
        });
    }
}
