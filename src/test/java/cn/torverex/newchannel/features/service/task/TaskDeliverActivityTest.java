/*
 * Checks the brief of a homework not yet done, opened from the list's row at flat position 1. The
 * test first registers a five-second recording for the brief's audio URL, so the player can report
 * its length. It then checks the brief's text and state, the single picture and the recording's
 * total time. Finally it taps the two file rows: the first opens a web preview of the file, the
 * second an audio player with the file's URL.
 */
package cn.torverex.newchannel.features.service.task;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.service.information.detail.AudioPlayGeneralActivity;
import cn.torverex.newchannel.webview.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskDeliverActivityTest extends TaskTestBase {

    @Test
    public void theBriefWithItsPicturesFilesAndAudio() {
        // The device can play the brief's recording, five seconds long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.address("baseUrlCopy") + "files/hw-1-brief.mp3"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // 24 rows are expected on the first page, group titles included.
        openList(24);
        tap(1);
        TaskDeliverActivity brief = next(list.get(), TaskDeliverActivity.class).get();
        waitUntil("the brief", () -> visibleTexts(brief.getWindow().getDecorView()).contains("作业内容：朗读课文第三单元并录音，写下生词。"));
        assertTrue(visibleTexts(brief.getWindow().getDecorView()).contains("待完成"));
        assertEquals(1, ((RecyclerView) brief.findViewById(R.id.rv_image)).getAdapter().getItemCount());
        // The /00:05 total comes from the 5000 ms registered with the shadow media player for this
        // URL.
        waitUntil("the recording's length", () -> visibleTexts(brief.findViewById(R.id.mp3_view)).contains("/00:05"));
        RecyclerView files = brief.findViewById(R.id.rv_file);

        // Each file tap is preceded by a pause, so the app's tap limit lets it through.
        pause();
        row(files, 0).performClick();
        Intent preview = next(brief, WebActivity.class).get().getIntent();
        assertTrue(preview.getStringExtra("url"), preview.getStringExtra("url").contains("preview/hw-1-words"));
        pause();
        row(files, 1).performClick();
        Intent audio = next(brief, AudioPlayGeneralActivity.class).get().getIntent();
        assertTrue(audio.getStringExtra("url").endsWith("hw-1-listen.mp3"));
    }
}
