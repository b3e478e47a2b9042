/*
 * Binds a phone number to a signed-in account that has none, through the real code request: the
 * test taps for an SMS, reads the code the backend recorded for that phone and submits it. A free
 * number leads on to the student-number screen and is saved in both the session and the backend
 * user record. The seeded user's number is refused with a toast, and the screen and session stay
 * as they were.
 */
package cn.torverex.newchannel.features.bind;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.utils.UserSession;
import standin.backend.AuthEndpoints;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab opens this screen for a user without a phone (one who signed up through WeChat). */
public class BindPhoneActivityTest extends AppTestBase {

    @Before
    public void startFresh() throws Exception {
        // JUnit runs the base class's @Before first, so this runs after the backend and limiter
        // are reset.
        BindStudentNumberActivityTest.forgetEarlierTaps();
    }

    private BindPhoneActivity bindWithCode(String phone) {
        BindStudentNumberActivityTest.signInAs(backend, AuthEndpoints.WECHAT_USER);
        BindPhoneActivity screen = launch(BindPhoneActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        screen.findViewById(R.id.countdown_view).performClick();
        AuthEndpoints auth = backend.area(AuthEndpoints.class);
        // sms stays null until the code request has reached the backend.
        waitUntil("the SMS", () -> auth.sms(phone) != null);
        ((EditText) screen.findViewById(R.id.et_verify)).setText(auth.sms(phone));
        // Moves the looper clock past the limiter's 500 ms window, so the submit tap that follows
        // the code tap is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    @Test
    public void bindsThePhoneThenAsksForTheStudentNumber() {
        BindPhoneActivity screen = bindWithCode("13900000002");
        assertTrue(follow(screen) instanceof BindStudentNumberActivity);
        assertEquals("13900000002", UserSession.getUser().getPlainPhoneNumber());
        assertEquals("13900000002", backend.state.users.get(AuthEndpoints.WECHAT_USER).get("plain_phone_number"));
    }

    @Test
    public void refusesAPhoneOfAnotherAccount() {
        BindPhoneActivity screen = bindWithCode(State.SEED_PHONE);
        waitUntil("toast", () -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // After the refusal the session user still has no phone.
        assertNull(UserSession.getUser().getPlainPhoneNumber());
    }
}
