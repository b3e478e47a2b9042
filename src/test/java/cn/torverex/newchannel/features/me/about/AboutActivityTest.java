/*
 * Opens the about screen from the me tab and checks its paths. These are the version check against
 * backend.state.latestVersionCode, downloading the APK that the check offers, and the device info,
 * protocol and guide screens it opens.
 */
package cn.torverex.newchannel.features.me.about;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.guide.GuideActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.features.me.deviceinfo.DeviceDetectActivity;
import cn.torverex.newchannel.http.AndroidOPermissionActivity;
import cn.torverex.newchannel.utils.FileUtils;
import cn.torverex.newchannel.webview.WebActivity;
import cn.torverex.newchannel.widget.dialog.DialogFragmentProgress;
import cn.torverex.newchannel.widget.dialog.DialogFragmentUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends MeTestBase {

    @Test
    public void checksForAnUpdateAndDownloadsIt() throws Exception {
        AboutActivity about = (AboutActivity) openFromMe("关于我们");
        // Raising the backend's latest version code to 270 after the screen has opened makes the
        // manual check find a newer version, titled 2.7.0 in the dialog. The dialog shown by this
        // check must have no "don't remind again" option.
        backend.state.latestVersionCode = 270;
        clickView(about, R.id.tv_check_version);
        DialogFragmentUpdate update = waitForDialog(about, DialogFragmentUpdate.class);
        assertTrue(visibleTexts(dialogView(update.getDialog())).contains("2.7.0版本更新"));
        assertNull(findText(dialogView(update.getDialog()), "不再提醒"));
        // Tapping update must download test.apk of 64 * 1024 = 65536 bytes beginning with the
        // backend's marker text into the APK directory. It must also open
        // AndroidOPermissionActivity and leave no progress dialog shown.
        dialogView(update.getDialog()).findViewById(R.id.tv_update).performClick();
        idle();
        assertTrue(follow(about) instanceof AndroidOPermissionActivity);
        byte[] apk = Files.readAllBytes(new File(FileUtils.getApkDir(about), "test.apk").toPath());
        assertEquals(64 * 1024, apk.length);
        assertTrue(new String(apk, 0, 20, StandardCharsets.UTF_8).startsWith("PKxhdapp-2.7.0"));
        assertNull(shownDialog(about, DialogFragmentProgress.class));
    }

    @Test
    public void saysWhenTheVersionIsTheNewest() {
        // startAt set the latest version code to 1, so the check finds nothing newer and only a
        // toast appears.
        AboutActivity about = (AboutActivity) openFromMe("关于我们");
        clickView(about, R.id.tv_check_version);
        waitForToast("已是最新版本");
        assertNull(shownDialog(about, DialogFragmentUpdate.class));
    }

    @Test
    public void opensTheDeviceInfoTheProtocolAndTheGuide() {
        AboutActivity about = (AboutActivity) openFromMe("关于我们");
        clickView(about, R.id.tv_device);
        DeviceDetectActivity device = (DeviceDetectActivity) follow(about);
        String texts = texts(device);
        // The device screen shows the seeded user's name, student number and masked phone, joined
        // by "|" as texts() does.
        assertTrue(texts, texts.contains("当前用户|林小雨|学员号|S2024001|绑定手机号|138****0000"));
        clickView(about, R.id.tv_protocol);
        WebActivity protocol = (WebActivity) follow(about);
        // The protocol page's URL is built from the backend's baseUrlDownload address.
        assertEquals(backend.address("baseUrlDownload") + "app-protocol.html", protocol.getIntent().getStringExtra("url"));
        clickView(about, R.id.tv_welcome);
        assertTrue(follow(about) instanceof GuideActivity);
    }
}
