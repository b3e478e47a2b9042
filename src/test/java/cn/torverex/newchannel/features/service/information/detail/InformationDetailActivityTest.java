/*
 * Tests a handout's detail screen, opened from the newest handout in the service tab's list.
 * openNewestHandout only returns the intent the list started, and each test launches the detail
 * screen from it. The first test toggles the favourite and checks the backend's favourites and the
 * star's icon each time, then keeps the screen open over ten seconds and checks the reading time
 * reported after it is destroyed. The second opens each kind of file and checks the screen each
 * one starts.
 */
package cn.torverex.newchannel.features.service.information.detail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.fargment.service.ServiceTabTestBase;
import cn.torverex.newchannel.webview.WebActivity;
import standin.backend.MeEndpoints;
import standin.backend.ServiceEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InformationDetailActivityTest extends ServiceTabTestBase {

    /** The service tab's handouts, and a tap on the newest. */
    private Intent openNewestHandout() {
        signIn();
        tap(openServiceTab(), "资料");
        Activity handouts = follow(home);
        waitForText(decor(handouts), "课堂讲义第25讲");
        tapRow(decor(handouts), "课堂讲义第25讲");
        // Robolectric records the start without creating the screen, so callers launch the detail
        // screen from this intent.
        return shadowOf(handouts).getNextStartedActivity();
    }

    private boolean favourite() {
        // The favourites list is read while holding the area's monitor, so the scan does not run
        // while another holder of that lock changes it.
        synchronized (backend.area(MeEndpoints.class)) {
            return backend.area(MeEndpoints.class).favorites.stream().anyMatch(f -> "h1".equals(f.get("item_id")));
        }
    }

    private static boolean starShown(View star, int drawable) {
        // Compares the resource the star's current drawable was created from, which tells the
        // pressed icon from the plain one.
        return shadowOf(((android.widget.ImageView) star).getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void showsItsFilesTakesAFavouriteAndReportsTheTimeSpent() throws InterruptedException {
        // A controller is kept instead of a plain launch, so the test can later drive the screen
        // through pause, stop and destroy.
        ActivityController<InformationDetailActivity> controller =
                Robolectric.buildActivity(InformationDetailActivity.class, openNewestHandout()).setup();
        InformationDetailActivity handout = controller.get();
        waitForText(decor(handout), "讲义全文.pdf");
        assertTrue(visibleTexts(decor(handout)).containsAll(java.util.List.of("上传人：王老师", "课堂板书.png", "课文朗读.mp3", "例题讲解.mp4")));
        View star = handout.findViewById(R.id.iv_top_right);
        waitUntil("the favourite button", () -> star.getVisibility() == View.VISIBLE);
        afterClickLimit();
        star.performClick();
        waitUntil("the favourite taken", () -> starShown(star, R.drawable.icon_favorites_pressed));
        assertTrue(favourite());
        afterClickLimit();
        star.performClick();
        waitUntil("the favourite dropped", () -> starShown(star, R.drawable.icon_favorites));
        assertFalse(favourite());

        // Real time passes on the open screen, 10.5 seconds, so at least 10 whole seconds can be
        // counted.
        Thread.sleep(10_500);
        controller.pause().stop().destroy();
        // The reading time reaches the backend after the screen is closed down, so it is polled
        // for up to the wait's limit.
        waitUntil("the time reported", () -> backend.area(ServiceEndpoints.class).readingSeconds("h1") >= 10);
    }

    @Test
    public void opensImagesAudioVideoAndDocuments() throws Exception {
        // The device's player (Robolectric's) takes any file as a minute long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity handout = launch(InformationDetailActivity.class, openNewestHandout());
        waitForText(decor(handout), "讲义全文.pdf");

        tapRow(decor(handout), "课堂板书.png");
        Activity image = follow(handout);
        // The image viewer gets both images of the handout, not just the tapped one.
        assertEquals(2, ((ViewPager) image.findViewById(R.id.vp_image)).getAdapter().getCount());
        assertTrue(visibleTexts(decor(image)).contains("课堂板书.png"));

        tapRow(decor(handout), "课文朗读.mp3");
        Activity audio = follow(handout);
        assertTrue(visibleTexts(decor(audio)).contains("课文朗读.mp3"));
        // The next button moves to the handout's next audio file.
        audio.findViewById(R.id.iv_next).performClick();
        assertTrue(visibleTexts(decor(audio)).contains("单词跟读.mp3"));

        tapRow(decor(handout), "例题讲解.mp4");
        Activity video = follow(handout);
        // The video player is given the handout's file URL, which ends in the file's path on the
        // server.
        assertTrue(((StandardGSYVideoPlayer) video.findViewById(R.id.video_player)).getOriginUrl().endsWith("/files/h1-6.mp4"));

        tapRow(decor(handout), "讲义全文.pdf");
        Activity web = follow(handout);
        assertTrue(web instanceof WebActivity);
        // The document opens in the web screen; the page at its URL is fetched and must name the
        // file.
        String page = new String(new java.net.URL(web.getIntent().getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("讲义全文.pdf"));
    }
}
