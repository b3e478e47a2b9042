/*
 * Hands the video player a list of two file addresses on the backend and steps through it with the
 * previous and next buttons. It checks the toast at each end of the list, and that switching
 * starts playback.
 */
package cn.torverex.newchannel.activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.torverex.newchannel.AppTestBase;
import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import static cn.torverex.newchannel.features.home.HomeFlow.openHome;
import static org.junit.Assert.assertEquals;

/** A list of videos, as a class-circle post hands it over. */
public class VideoPlayActivityTest extends AppTestBase {

    @Test
    public void playsPreviousAndNext() {
        HomeActivity home = openHome(backend);
        // Both addresses share the download base and differ only in file name, so the assertions
        // can tell them apart.
        String a = backend.address("baseUrlDownload") + "videos/a.mp4";
        String b = backend.address("baseUrlDownload") + "videos/b.mp4";
        ActivityStackManager.getInstance().startVideoPlay(home, new ArrayList<>(Arrays.asList(a, b)));
        VideoPlayActivity video = (VideoPlayActivity) follow(home);
        StandardGSYVideoPlayer player = video.findViewById(R.id.video_player);
        // The first entry of the list is the one loaded on opening.
        assertEquals(a, player.getOriginUrl());

        video.findViewById(R.id.iv_pre).performClick();
        idle();
        assertEquals("已经是第一个视频了", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.iv_next).performClick();
        // The URL changes as soon as the click runs, before the looper idles, while playing only
        // shows after the idle that follows.
        assertEquals(b, player.getOriginUrl());
        idle();
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        video.findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals("已经是最后一个视频了", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.iv_pre).performClick();
        assertEquals(a, player.getOriginUrl());
    }
}
