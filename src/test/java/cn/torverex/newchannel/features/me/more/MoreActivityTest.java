/*
 * Exercises the profile page reached from the me tab's header: nickname, avatar, account binding,
 * switching and adding students, clearing the cache, logout and deregistration. profile() signs
 * in, starts the home screen on the me tab, waits for the signed-in name and follows the header
 * tap. It keeps the home activity in a field, so tests can later check that home refreshed too.
 * Each test drives screens and dialogs, then asserts on both the views and backend.state;
 * confirm() taps the confirm text of the shared default dialog.
 */
package cn.torverex.newchannel.features.me.more;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.bind.BindStudentNumberActivity;
import cn.torverex.newchannel.features.home.HomeActivity;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.features.me.feedback.FeedbackActivity;
import cn.torverex.newchannel.features.me.more.account.AccountActivity;
import cn.torverex.newchannel.features.me.more.student.StudentNumberActivity;
import cn.torverex.newchannel.utils.UserSession;
import cn.torverex.newchannel.widget.dialog.DialogFragmentSelectCamera;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreActivityTest extends MeTestBase {

    /**
     * Set only by profile(); a test that launches a screen directly, as anEmptyNicknameIsNotSent
     * does, leaves it null.
     */
    private HomeActivity home;

    /** The me tab, then its header: the profile page. */
    private ActivityController<MoreActivity> profile() {
        signIn();
        home = startAt("我的");
        // Waiting for the display name makes sure the me tab has loaded the user before its header
        // is tapped.
        waitForText(home, UserSession.getDisplayName());
        clickView(home, R.id.rl_my_more);
        return next(home, MoreActivity.class);
    }

    private MoreActivity openProfile() {
        return profile().get();
    }

    /**
     * The cast requires every caller to pass a FragmentActivity; a plain Activity would throw
     * ClassCastException here.
     */
    private void confirm(Activity activity) {
        tap(dialogView(waitForDialog((androidx.fragment.app.FragmentActivity) activity,
                BaseDefaultDialogFragment.class).getDialog()), "确定");
    }

    @Test
    public void changesTheNicknameOfAnAccountWithoutStudent() {
        // Removing student_number from the seeded user makes this run cover an account with no
        // bound student.
        backend.state.users.get(State.SEED_USER).remove("student_number");
        ActivityController<MoreActivity> more = profile();
        clickView(more.get(), R.id.ll_nickname);
        ChangeNicknameActivity edit = next(more.get(), ChangeNicknameActivity.class).get();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("小雨同学");
        tap(edit.getWindow().getDecorView(), "确定");
        // The edit screen finishing is the sign that the save request completed.
        waitUntil("the nickname saved", edit::isFinishing);
        assertEquals("小雨同学", backend.state.users.get(State.SEED_USER).get("display_name"));
        // Robolectric does not deliver activity results by itself, so the edit screen's result
        // code and intent are handed back to the profile page, which then redraws its nickname
        // row.
        org.robolectric.Shadows.shadowOf(more.get()).receiveResult(edit.getIntent(),
                org.robolectric.Shadows.shadowOf(edit).getResultCode(), org.robolectric.Shadows.shadowOf(edit).getResultIntent());
        assertEquals("小雨同学", ((TextView) more.get().findViewById(R.id.tv_nickname)).getText().toString());
        // The home screen kept by profile() must show the new name too, proving the change reached
        // beyond the profile page.
        waitForText(home, "小雨同学");
    }

    @Test
    public void changesTheAvatarWithAPhoto() throws Exception {
        ActivityController<MoreActivity> more = profile();
        // Granting camera and storage access up front lets the photo choice go straight to the
        // camera intent without a permission request.
        shadowOf(more.get().getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        clickView(more.get(), R.id.ll_head_icon);
        tap(dialogView(waitForDialog(more.get(), DialogFragmentSelectCamera.class).getDialog()), "拍照");
        // The camera, then the crop screen, are the device's: each writes a picture where it is asked to.
        Intent camera = nextIntent(more.get());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Plays the camera's part: a small JPEG is written to the URI the app passed in
        // EXTRA_OUTPUT, and a RESULT_OK with null data follows, so the app must read the picture
        // from its own output URI.
        picture(more.get().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(more.get()).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextIntent(more.get());
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is a file URI, so its path is opened directly as a file rather than
        // through the content resolver.
        picture(new java.io.FileOutputStream(((android.net.Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(more.get()).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload is stored as attachment att-1; waiting until avatar_url ends with att-1.png
        // confirms both that the upload finished and that the user record now points at it.
        waitUntil("the avatar saved", () -> String.valueOf(backend.state.users.get(State.SEED_USER).get("avatar_url")).endsWith("att-1.png"));
        assertEquals("user", me().attachments.get("att-1")[0]);
        // The session user must also carry the new avatar, which shows the header reloaded the
        // user after saving.
        waitUntil("the header reloaded", () -> UserSession.getUser().getAvatarUrl().endsWith("att-1.png"));
    }

    /**
     * Writes a 40 by 40 ARGB bitmap compressed as JPEG at quality 90, and closes the stream with
     * try-with-resources so the bytes are complete before the app reads them.
     */
    private static void picture(java.io.OutputStream out) throws java.io.IOException {
        try (java.io.OutputStream stream = out) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    @Test
    public void bindsWechatByAskingWechatToSignIn() {
        // Installs the package built by wechat() so the bind row has an installed target to send
        // its sign-in request to.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(wechat());
        MoreActivity more = openProfile();
        clickView(more, R.id.ll_bind_social_account);
        Intent auth = nextIntent(more);
        assertEquals("com.tencent.mm", auth.getComponent().getPackageName());
        // The request must carry the snsapi_userinfo scope and the state value bind.
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("bind", auth.getStringExtra("_wxapi_sendauth_req_state"));
    }

    private static android.content.pm.PackageInfo wechat() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        return info;
    }

    @Test
    public void anEmptyNicknameIsNotSent() {
        // Launched directly with a user_name extra, so no sign-in or home screen is involved and
        // home stays null.
        ChangeNicknameActivity edit = launch(ChangeNicknameActivity.class, new android.content.Intent().putExtra("user_name", "林小雨"));
        edit.findViewById(R.id.iv_delete).performClick();
        ((EditText) edit.findViewById(R.id.et_nickname)).append("  ");
        tap(edit.getWindow().getDecorView(), "确定");
        waitForToast("昵称不能为空");
        assertFalse(edit.isFinishing());
        assertFalse(requested("POST baseUrl /v2/users/me"));
    }

    @Test
    public void switchesTheCurrentStudent() {
        MoreActivity more = openProfile();
        clickView(more, R.id.ll_change_student);
        StudentNumberActivity students = (StudentNumberActivity) follow(more);
        waitForText(students, "李小华");
        // The current student shows the seeded number, and the add row stays visible while more
        // students can be added.
        assertEquals(State.SEED_STUDENT_NUMBER, ((TextView) students.findViewById(R.id.tv_user_no)).getText().toString());
        assertEquals(View.VISIBLE, students.findViewById(R.id.tv_add_student).getVisibility());
        clickRow(students.getWindow().getDecorView(), "李小华");
        confirm(students);
        // contentEquals compares the TextView's CharSequence directly, with no need to convert it
        // to a String first.
        waitUntil("S2024003 current", () -> "S2024003".contentEquals(((TextView) students.findViewById(R.id.tv_user_no)).getText()));
        assertEquals("S2024003", backend.state.users.get(State.SEED_USER).get("student_number"));
        // The home header kept by profile() must show the new student number too.
        waitForText(home, "学员号：S2024003");
    }

    @Test
    public void addsAStudentUpToThree() {
        MoreActivity more = openProfile();
        clickView(more, R.id.ll_change_student);
        ActivityController<StudentNumberActivity> students = next(more, StudentNumberActivity.class);
        waitForText(students.get(), "李小华");
        clickView(students.get(), R.id.tv_add_student);
        BindStudentNumberActivity bind = next(students.get(), BindStudentNumberActivity.class).get();
        ((EditText) bind.findViewById(R.id.et_number)).setText("S2024002");
        ((EditText) bind.findViewById(R.id.et_name)).setText("王小明");
        clickView(bind, R.id.btn_bind);
        waitUntil("the student added", bind::isFinishing);
        // Cycling the controller through pause, stop, restart and resume replays the return to the
        // list, so it can reload and show the added student.
        students.pause().stop().restart().resume();
        waitForText(students.get(), "王小明");
        // Once the list holds two rows, the add row is hidden.
        assertEquals(View.GONE, students.get().findViewById(R.id.tv_add_student).getVisibility());
        assertEquals(2, ((RecyclerView) students.get().findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void clearsTheCache() {
        MoreActivity more = openProfile();
        clickView(more, R.id.ll_clean_cache);
        confirm(more);
        waitForToast("缓存已清除");
    }

    @Test
    public void logsOut() {
        MoreActivity more = openProfile();
        // The me tab's fetches of the user answer first, as they do while a user reads the page: a
        // later answer would store the user again.
        waitForAnswers();
        clickView(more, R.id.ll_logout);
        confirm(more);
        // Logout returns to HomeActivity with the session cleared; the header then shows the
        // sign-in prompt and the content frame stays visible.
        assertTrue(follow(more) instanceof HomeActivity);
        assertFalse(UserSession.hasUser());
        // The END login log is written asynchronously, so the test waits for it rather than
        // asserting at once.
        waitUntil("the logout logged", () -> backend.state.loginLogs.stream().anyMatch(log -> "END".equals(log.get("type"))));
        assertEquals("请登录", ((TextView) home.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertTrue(home.findViewById(R.id.fl_content).isShown());
    }

    @Test
    public void deregisteringSendsTheRequestAsFeedback() {
        MoreActivity more = openProfile();
        clickView(more, R.id.ll_account);
        AccountActivity account = (AccountActivity) follow(more);
        clickView(account, R.id.ll_logout);
        confirm(account);
        // Confirming deregistration opens the feedback screen with the request text already sent;
        // the last feedback stored for the seeded user must hold that text.
        FeedbackActivity feedback = (FeedbackActivity) follow(account);
        waitForText(feedback, "我想注销账号");
        java.util.List<java.util.Map<String, Object>> sent = me().feedbacks.get(State.SEED_USER);
        assertEquals("我想注销账号", sent.get(sent.size() - 1).get("text"));
    }
}
