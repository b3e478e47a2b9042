/*
 * Robolectric tests of the token refresh done by the HTTP client. They make a version-check call
 * with an expired access token, blocking until it returns. When the refresh token is valid, tokens
 * are renewed once and the call is retried. When it is refused, the call fails with 401, a
 * LogoutEvent is posted, the session is cleared and login is started from the current activity.
 */
package cn.torverex.newchannel.http;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.bean.ResultBean;
import cn.torverex.newchannel.bean.VersionBean;
import cn.torverex.newchannel.bean.event.LogoutEvent;
import cn.torverex.newchannel.features.guide.GuideActivity;
import cn.torverex.newchannel.features.login.LoginActivity;
import cn.torverex.newchannel.utils.URLConfig;
import cn.torverex.newchannel.utils.UserSession;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class TokenInterceptorTest extends AppTestBase {

    /**
     * Collects LogoutEvents delivered to onLogout while the test is registered on the default
     * EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onLogout(LogoutEvent event) {
        events.add(event);
    }

    /**
     * blockingFirst makes the RxJava call synchronous, so the refresh and retry happen before it
     * returns.
     */
    private ResultBean<VersionBean> checkVersion() {
        return RxService.RETROFIT.createRetrofit(URLConfig.baseUrl)
                .create(ApiService.AppVersionApi.class)
                .checkAppVersion("ANDROID", 269)
                .blockingFirst();
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnceAndTheCallRetried() {
        // A refresh token the backend will accept, paired with an access token it rejects.
        String refresh = backend.state.issueRefreshToken("u1");
        UserSession.saveTokens("at-expired", refresh);

        ResultBean<VersionBean> result = checkVersion();

        assertEquals(200, result.getCode());
        assertEquals(270, result.getData().getVersionCode());
        assertNotEquals("at-expired", UserSession.getAccessToken());
        assertNotEquals(refresh, UserSession.getRefreshToken());
        // The backend's request log must show exactly one refresh, so the retried call did not
        // trigger another.
        assertEquals(1, backend.state.log.stream().filter(l -> l.endsWith("/v2/tokens/refresh")).count());
    }

    @Test
    public void failedRefreshLogsOutAndOpensLogin() {
        // An activity in front gives the logout a place to start login from.
        GuideActivity current = launch(GuideActivity.class, new android.content.Intent());
        // Registering here lets onLogout record the event; the finally block unregisters even when
        // an assertion fails.
        EventBus.getDefault().register(this);
        try {
            UserSession.saveTokens("at-expired", "rt-unknown");
            try {
                checkVersion();
                fail("the call should fail once the refresh is refused");
            } catch (HttpException e) {
                // The refused refresh leaves the original 401 as the call's failure.
                assertEquals(401, e.code());
            }
            // Idling runs the main-thread work of the logout: event delivery, session clearing and
            // starting login.
            idle();
            assertEquals(1, events.size());
            // The access token is cleared to empty and the stored user removed.
            assertTrue(UserSession.getAccessToken().isEmpty());
            assertNull(UserSession.getUser());
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(current).getNextStartedActivity().getComponent().getClassName());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
