/*
 * Drives the login screen the way a user would and checks what each path leaves behind: the
 * session, the screen that follows, the toasts shown and what the backend recorded. A screen is
 * reached from the home screen's service tab or launched directly. askCode then requests an SMS
 * code for a phone, the test reads that code back from the backend's auth area, and logIn types it
 * and taps log in. askCode must come before logIn, because the only code that logs in is the one
 * the backend issued for that phone. One test subscribes itself to EventBus so it can capture the
 * user update posted on login.
 */
package cn.torverex.newchannel.features.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.event.UpdateUserEvent;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivityTest;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentVerify;
import standin.backend.AuthEndpoints;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The WeChat SDK's classes carry no stack map frames; instrumenting them adds the frames.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginActivityTest extends AppTestBase {

    @Before
    public void startFresh() throws Exception {
        BindStudentNumberActivityTest.forgetEarlierTaps();
    }

    /**
     * Holds the last UpdateUserEvent delivered while this test object is registered on EventBus.
     * It stays null in every test that never registers.
     */
    private UpdateUserEvent userUpdate;

    @Subscribe
    public void onUserUpdate(UpdateUserEvent event) {
        userUpdate = event;
    }

    /**
     * The auth section of the backend, through which tests read the SMS code issued per phone and
     * the captcha text, and make a code expire.
     */
    private AuthEndpoints auth() {
        return backend.area(AuthEndpoints.class);
    }

    /** From the start: the service tab's "my class" asks a signed-out user to log in. */
    private LoginActivity openFromServiceTab() {
        // The two flags and the empty ad list make this a later launch with nothing shown first,
        // so following the splash lands on HomeActivity, as the assert checks.
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        backend.state.splashAds.clear();
        Activity home = follow(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
        assertTrue(home instanceof HomeActivity);
        // While no user is signed in, the "my class" entry leads to the login screen; follow
        // returns the activity that home started.
        clickText(home.getWindow().getDecorView(), "服务");
        clickText(home.getWindow().getDecorView(), "我的班级");
        return (LoginActivity) follow(home);
    }

    /**
     * The countdown view is the control that requests a code. The code is issued asynchronously,
     * so callers wait until auth().sms(phone) is non-null before using it.
     */
    private void askCode(Activity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.countdown_view).performClick();
    }

    private void logIn(Activity login, String code, boolean agree) {
        ((EditText) login.findViewById(R.id.et_verify)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(agree);
        // A user takes a moment to type; taps within 500 ms of each other are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // idle runs the work the tap posts, so the toasts and the finishing that the tests check
        // have happened or been queued by the time this returns.
        login.findViewById(R.id.btn_login).performClick();
        idle();
    }

    /**
     * ShadowToast exposes only the latest toast, so a second wait for the same text passes at once
     * unless a newer toast has been shown in between.
     */
    private void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logsInWithTheSmsCode() {
        LoginActivity login = openFromServiceTab();
        // Registering only after the screen is open limits the capture to events from this login.
        // userUpdate is read after unregistering because it was already set during the login.
        EventBus.getDefault().register(this);
        askCode(login, State.SEED_PHONE);
        // The code exists only once the backend has handled the request, so the test waits for it
        // before typing it.
        waitUntil("the SMS", () -> auth().sms(State.SEED_PHONE) != null);
        logIn(login, auth().sms(State.SEED_PHONE), true);

        // The activity finishing marks a successful login. The session must then hold the seeded
        // user, that user's student number and a non-empty refresh token.
        waitUntil("login finished", login::isFinishing);
        assertEquals(State.SEED_USER, UserSession.getUser().getId());
        EventBus.getDefault().unregister(this);
        assertEquals(State.SEED_USER, userUpdate.getUserBean().getId());
        assertEquals(State.SEED_STUDENT_NUMBER, UserSession.getStudentNumber());
        assertFalse(UserSession.getRefreshToken().isEmpty());
        // The login log arrives separately from the login itself, so the test waits for the log
        // before checking that its first entry has type START.
        waitUntil("the login logged", () -> !backend.state.loginLogs.isEmpty());
        assertEquals("START", backend.state.loginLogs.get(0).get("type"));
    }

    @Test
    public void aNewUserGoesOnToBindTheStudentNumber() {
        // A phone number other than the seeded one must lead on to the bind screen, with the plain
        // number stored in the session.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        askCode(login, "13900000001");
        waitUntil("the SMS", () -> auth().sms("13900000001") != null);
        logIn(login, auth().sms("13900000001"), true);
        assertTrue(follow(login) instanceof BindStudentNumberActivity);
        assertEquals("13900000001", UserSession.getUser().getPlainPhoneNumber());
    }

    @Test
    public void askingAgainWithin60sNeedsTheImageCaptcha() {
        // The first request for the seeded phone goes through without a captcha. The second
        // request, from a new login screen for the same phone, must show the image captcha dialog
        // instead.
        askCode(launch(LoginActivity.class, new Intent()), State.SEED_PHONE);
        waitUntil("the SMS", () -> auth().sms(State.SEED_PHONE) != null);
        String first = auth().sms(State.SEED_PHONE);

        LoginActivity login = launch(LoginActivity.class, new Intent());
        askCode(login, State.SEED_PHONE);
        DialogFragmentVerify verify = waitForDialog(login, DialogFragmentVerify.class);
        assertNotNull(((android.widget.ImageView) dialogView(verify.getDialog()).findViewById(R.id.iv_image)).getDrawable());
        ((EditText) dialogView(verify.getDialog()).findViewById(R.id.et_verify)).setText("wrong");
        // A wrong captcha must produce the error toast and must not replace the code issued
        // earlier, which is still equal to first.
        dialogView(verify.getDialog()).findViewById(R.id.tv_define).performClick();
        waitForToast("图形验证码错误");
        assertEquals(first, auth().sms(State.SEED_PHONE));

        // The dialog is shown again after the error. Entering the backend's captchaText must let
        // the request through, so a different code arrives.
        DialogFragmentVerify again = waitForDialog(login, DialogFragmentVerify.class);
        ((EditText) dialogView(again.getDialog()).findViewById(R.id.et_verify)).setText(auth().captchaText());
        dialogView(again.getDialog()).findViewById(R.id.tv_define).performClick();
        waitUntil("a new SMS", () -> !first.equals(auth().sms(State.SEED_PHONE)));
    }

    @Test
    public void weChatWithoutTheAppSaysSoAndTheScreenStaysUsable() {
        // No WeChat app is present under Robolectric, so the tap must end in the "install WeChat
        // first" toast. Asking for a code afterwards shows that the screen still responds.
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.iv_weixin_login).performClick();
        waitForToast("请先安装微信");
        askCode(login, State.SEED_PHONE);
        waitUntil("the SMS", () -> auth().sms(State.SEED_PHONE) != null);
    }

    @Test
    public void refusesWhatTheCodeChecks() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Tapping the request control with no phone entered must give the invalid-number toast.
        login.findViewById(R.id.countdown_view).performClick();
        waitForToast("请输入正确的手机号");

        askCode(login, State.SEED_PHONE);
        waitUntil("the SMS", () -> auth().sms(State.SEED_PHONE) != null);
        // A correct code with the agreement unchecked must be refused with the agreement toast.
        logIn(login, auth().sms(State.SEED_PHONE), false);
        waitForToast("请先阅读并同意服务协议和用户协议");

        // Types whichever of 000000 and 111111 differs from the issued code, so the code is wrong
        // in every case: an issued 000000 gets 111111, any other code gets 000000.
        logIn(login, "000000".equals(auth().sms(State.SEED_PHONE)) ? "111111" : "000000", true);
        waitForToast("验证码错误");
        // Once the backend expires the code, typing it must give the expired toast. After all
        // three refusals the screen is still open and no user is signed in.
        auth().expireSms(State.SEED_PHONE);
        logIn(login, auth().sms(State.SEED_PHONE), true);
        waitForToast("验证码已过期，请重新获取");
        assertFalse(login.isFinishing());
        assertNull(UserSession.getUser());
    }
}
