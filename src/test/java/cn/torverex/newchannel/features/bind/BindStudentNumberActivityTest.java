/*
 * Covers the student-number screen from each of its entries: the Me tab prompt and the Service
 * tab's class entry for a user without a number, and the add mode that the student list uses for
 * the seeded user. Sessions are set directly from the backend's user records, and home is reached
 * through the splash screen with the privacy flag, guide flag and ads set in advance. A bind must
 * save the number in the session and show it on the Me tab, and "not now" stores a flag and opens
 * home. Add mode lists the student under the seed user and leaves the account's own number as it
 * was, and bad input keeps the screen open.
 */
package cn.torverex.newchannel.features.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.UserBean;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.splash.SplashActivity;
import cn.torverex.newchannel.utils.CacheUtils;
import cn.torverex.newchannel.utils.ClickRateLimiter;
import cn.torverex.newchannel.utils.UserSession;
import standin.backend.AuthEndpoints;
import standin.backend.MeEndpoints;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindStudentNumberActivityTest extends AppTestBase {

    @Before
    public void startFresh() throws Exception {
        forgetEarlierTaps();
    }

    /**
     * ClickRateLimiter drops a tap within 500 ms of the one before; it keeps the times across
     * tests, while each test's clock starts anew.
     */
    public static void forgetEarlierTaps() throws Exception {
        java.lang.reflect.Field taps = ClickRateLimiter.class.getDeclaredField("clickTimes");
        taps.setAccessible(true);
        // Times far in the past make the next tap count as the first one.
        java.util.Arrays.fill((long[]) taps.get(null), -1_000_000L);
    }

    /** The session a login leaves for this user (the login itself is LoginActivityTest's). */
    public static void signInAs(standin.backend.Backend backend, String userId) {
        UserSession.saveTokens(backend.state.issueAccessToken(userId), backend.state.issueRefreshToken(userId));
        Gson gson = new Gson();
        // The backend's user map goes through JSON so that it becomes a UserBean by the same field
        // names.
        UserSession.setUser(gson.fromJson(gson.toJson(backend.state.users.get(userId)), UserBean.class));
    }

    private Activity home() {
        CacheUtils.putBoolean("is_agree_the_privacy_policy", true);
        CacheUtils.putBoolean("is_first", false);
        backend.state.splashAds.clear();
        // follow waits for whatever the splash starts next and builds it, and the tests use the
        // result as home.
        return follow(launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    private void bind(Activity screen, String number, String name) {
        ((EditText) screen.findViewById(R.id.et_number)).setText(number);
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        // One second of looper time puts the tap, and each later bind tap, outside the limiter's
        // 500 ms window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_bind).performClick();
    }

    @Test
    public void bindsFromTheMeTabWithTheRealName() {
        signInAs(backend, AuthEndpoints.NEW_USER);
        Activity home = home();
        clickText(home.getWindow().getDecorView(), "我的");
        // NEW_USER has no student number, so the Me tab shows the prompt text in its place.
        waitUntil("the me tab", () -> findText(home.getWindow().getDecorView(), "请绑定学员号") != null);
        clickText(home.getWindow().getDecorView(), "请绑定学员号");
        Activity screen = follow(home);
        assertTrue(screen instanceof BindStudentNumberActivity);
        bind(screen, "S2024002", "王小明");

        // The screen finishes only once the bind has succeeded, which takes an answer from the
        // backend.
        waitUntil("bound", screen::isFinishing);
        // Home stayed under the bind screen, so this checks that the Me tab updates to the new
        // number.
        waitUntil("the me tab shows the number", () -> findText(home.getWindow().getDecorView(), "学员号：S2024002") != null);
        assertEquals("S2024002", UserSession.getStudentNumber());
    }

    @Test
    public void notNowFromTheServiceTabStoresTheChoiceAndOpensHome() {
        signInAs(backend, AuthEndpoints.NEW_USER);
        Activity home = home();
        clickText(home.getWindow().getDecorView(), "服务");
        // Without a bound number, the class entry opens the bind screen.
        clickText(home.getWindow().getDecorView(), "我的班级");
        Activity screen = follow(home);
        assertTrue(screen instanceof BindStudentNumberActivity);
        clickText(screen.getWindow().getDecorView(), "暂不绑定");

        // The overload that takes a context reads the same store, and gives false if the flag was
        // never written.
        assertTrue(CacheUtils.getBoolean(screen, "is_not_bind_student", false));
        assertTrue(follow(screen) instanceof HomeActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addsAStudentFromTheStudentList() {
        signIn();
        Activity screen = launch(BindStudentNumberActivity.class,
                new Intent().putExtra("is_add_student", true));
        assertTrue(visibleTexts(screen.getWindow().getDecorView()).contains("添加学员"));
        bind(screen, "S2024002", "王小明");

        waitUntil("added", screen::isFinishing);
        // The added number sits in the seed user's student list.
        assertTrue(backend.area(MeEndpoints.class).students.get(State.SEED_USER).contains("S2024002"));
        // The account's own number is still the seeded one, so adding a student does not rebind
        // the account.
        assertEquals(State.SEED_STUDENT_NUMBER, backend.state.users.get(State.SEED_USER).get("student_number"));
    }

    @Test
    public void refusesAnEmptyNumberAndAWrongName() {
        signInAs(backend, AuthEndpoints.NEW_USER);
        Activity screen = launch(BindStudentNumberActivity.class, new Intent());
        // An empty number gets a toast, and the screen stays open for the next attempt.
        bind(screen, "", "王小明");
        waitUntil("toast", () -> "请输入学号".equals(ShadowToast.getTextOfLatestToast()));
        bind(screen, "S2024002", "李四");
        waitUntil("toast", () -> "学员号与姓名不匹配".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // After both refusals the backend record's number is still the empty string.
        assertEquals("", backend.state.users.get(AuthEndpoints.NEW_USER).get("student_number"));
    }
}
