/*
 * Opens the exam countdown screen from the me tab's countdown card and checks its content, its
 * style choice and saving and sharing. open() signs in, waits until the card is shown before
 * tapping it, and then follows the started CountdownActivity. The 30 days and the slogans expected
 * come from the backend's seeded data.
 */
package cn.torverex.newchannel.features.me.setting.countdown;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.time.LocalDate;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.widget.dialog.DialogFragmentShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CountdownActivityTest extends MeTestBase {

    private CountdownActivity open() {
        signIn();
        HomeActivity home = startAt("我的");
        waitUntil("the countdown card", () -> home.findViewById(R.id.ll_countdown).isShown());
        clickView(home, R.id.ll_countdown);
        return (CountdownActivity) follow(home);
    }

    @Test
    public void showsTheDaysLeftWithASloganFromTheServer() {
        CountdownActivity card = open();
        waitForText(card, "每天进步一点点");
        // Thirty days left must match a target date 30 days from today.
        assertEquals("30", ((TextView) card.findViewById(R.id.tv_countdown)).getText().toString());
        assertEquals("目标日期：" + LocalDate.now().plusDays(30), ((TextView) card.findViewById(R.id.tv_target_date)).getText().toString());
        // Tapping the slogan replaces it with another one from the server.
        clickView(card, R.id.tv_text);
        waitForText(card, "坚持到底，必有回报");
    }

    @Test
    public void aStyleChangesTheBackground() {
        CountdownActivity card = open();
        clickRow(card.findViewById(R.id.rv_style), "风格三");
        ImageView background = card.findViewById(R.id.iv_share);
        // Robolectric's shadow records the resource a drawable was created from, which here must
        // be the third style's background.
        assertEquals(R.drawable.bg_countdown_share_3, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savesTheCardAsAnImageAndSharesIt() {
        CountdownActivity card = open();
        waitForText(card, "每天进步一点点");
        clickView(card, R.id.iv_save);
        // FileUtils.getImageFilePath is called with the name x only to find the image directory;
        // files there whose names start with sava_ are counted, and there must be exactly one.
        File[] saved = new File(FileUtils.getImageFilePath("x")).getParentFile().listFiles((d, n) -> n.startsWith("sava_"));
        assertEquals(1, saved.length);
        clickView(card, R.id.tv_share);
        DialogFragmentShare share = waitForDialog(card, DialogFragmentShare.class);
        dialogView(share.getDialog()).findViewById(R.id.iv_wechat).performClick();
        // idle() lets the share dialog close after a target is picked, so shownDialog then finds
        // none.
        idle();
        assertNull(shownDialog(card, DialogFragmentShare.class));
    }
}
