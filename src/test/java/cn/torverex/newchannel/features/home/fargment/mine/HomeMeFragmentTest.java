/*
 * Checks the Me tab of the home screen signed out and signed in: the header's login prompt,
 * student number and exam countdown, and where each entry row leads. Helpers from MeTestBase open
 * the home screen at a tab, click rows or views, read the next started intent and wait for backend
 * requests. Before signing in, tests change backend.state users to reach the no-student-number and
 * countdown-off cases.
 */
package cn.torverex.newchannel.features.home.fargment.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.home.image.ImageActivity;
import cn.torverex.newchannel.features.me.grade.GradeActivity;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.webview.invite.OldLeadNewWebActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.features.me.setting.countdown.CountdownActivity;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeMeFragmentTest extends MeTestBase {

    @Test
    public void loggedOutTheHeaderOffersLogin() {
        HomeActivity home = startAt("我的");
        waitForText(home, "请登录");
        assertEquals(View.GONE, home.findViewById(R.id.tv_user_no).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_countdown).getVisibility());
        clickView(home, R.id.rl_my_more);
        assertTrue(follow(home) instanceof LoginActivity);
    }

    @Test
    public void loggedInTheHeaderShowsTheStudentAndTheExamCountdown() {
        signIn();
        HomeActivity home = startAt("我的");
        waitForText(home, "林小雨");
        // The label is the fixed 学员号： prefix followed by the seed user's number.
        assertEquals("学员号：" + State.SEED_STUDENT_NUMBER, ((TextView) home.findViewById(R.id.tv_user_no)).getText().toString());
        // ll_date_view shows the days one digit per child TextView, so the first two children are
        // read separately as 3 and 0.
        LinearLayout days = home.findViewById(R.id.ll_date_view);
        waitUntil("the countdown card", () -> home.findViewById(R.id.ll_countdown).isShown());
        assertEquals("距离考试还有", ((TextView) home.findViewById(R.id.tv_text_start)).getText().toString());
        assertEquals("3", ((TextView) days.getChildAt(0)).getText().toString());
        assertEquals("0", ((TextView) days.getChildAt(1)).getText().toString());
        clickView(home, R.id.ll_countdown);
        assertTrue(follow(home) instanceof CountdownActivity);
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        signIn();
        HomeActivity home = startAt("我的");
        View root = home.getWindow().getDecorView();
        // Each web entry passes its page path as the url extra; the first two also carry
        // sno=S2024001 in the query.
        String[][] pages = {{"我的订单", "order-list?sno=S2024001"}, {"我的问卷", "my-questionnaire?sno=S2024001"}, {"优惠券", "coupon"}};
        for (String[] page : pages) {
            clickRow(root, page[0]);
            Intent web = nextIntent(home);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(page[1], web.getStringExtra("url"));
        }
        clickRow(root, "老带新");
        assertEquals(OldLeadNewWebActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        clickRow(root, "英语学习");
        // 英语学习 fires an ACTION_VIEW intent rather than naming one of the app's activities.
        assertEquals(Intent.ACTION_VIEW, nextIntent(home).getAction());
        clickRow(root, "我的成绩");
        assertEquals(GradeActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        clickRow(root, "分享应用");
        waitForDialog(home, DialogFragmentShare.class);
        // After the share dialog, a pull on refresh_layout over rc_list must open the daily images
        // screen.
        pull(home.findViewById(R.id.refresh_layout), home.findViewById(R.id.rc_list), false);
        assertEquals(ImageActivity.class.getName(), nextIntent(home).getComponent().getClassName());
    }

    @Test
    public void entriesForStudentsAskToLogInOrBindFirst() {
        HomeActivity home = startAt("我的");
        clickRow(home.getWindow().getDecorView(), "我的成绩");
        assertTrue(follow(home) instanceof LoginActivity);

        // Removing student_number from the seed user before signing in puts the header into its
        // 请绑定学员号 state; after that, both the grades row and the student number view lead to
        // binding.
        backend.state.users.get(State.SEED_USER).remove("student_number");
        signIn();
        home = startAt("我的");
        waitForText(home, "请绑定学员号");
        clickRow(home.getWindow().getDecorView(), "我的成绩");
        assertEquals(BindStudentNumberActivity.class.getName(), nextIntent(home).getComponent().getClassName());
        clickView(home, R.id.tv_user_no);
        assertEquals(BindStudentNumberActivity.class.getName(), nextIntent(home).getComponent().getClassName());
    }

    @Test
    public void theCountdownCardStaysHiddenWhenItIsOff() {
        backend.state.users.get(State.SEED_USER).put("enabled", false);
        signIn();
        HomeActivity home = startAt("我的");
        // Waiting for the countdown request and then idling lets its response be handled, so the
        // GONE check runs after the disabled setting has been applied and not before any answer
        // has arrived.
        waitUntil("the countdown asked for", () -> requested("GET baseUrl /v2/countdown"));
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.ll_countdown).getVisibility());
    }
}
