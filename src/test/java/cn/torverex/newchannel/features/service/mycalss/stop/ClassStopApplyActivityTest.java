/*
 * Tests the stop-class and switch-class applications opened from a class's menu. send fills a form
 * with a reason and an explanation, confirms, and follows to the record screen that opens next.
 * The tests then read the record's texts and the applications the backend stored. The stop test
 * rejects the stored application through the backend, reopens the menu to see the refusal and
 * sends again. The switch test picks a target class and hands its result back by hand, then
 * attaches a document and a picture.
 */
package cn.torverex.newchannel.features.service.mycalss.stop;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.mycalss.MyClassTestBase;
import cn.torverex.newchannel.features.service.mycalss.stop.select.SelectedClassActivity;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassStopApplyActivityTest extends MyClassTestBase {

    /** Fills the form with a reason and an explanation, confirms, and follows to the record. */
    private ClassStopApplyActivity send(ClassStopApplyActivity apply, int reason, String explain) {
        // reason is the view id of a reason radio button, such as R.id.rb_illness, not its text.
        apply.findViewById(reason).performClick();
        ((EditText) apply.findViewById(R.id.et_desc)).setText(explain);
        pause();
        apply.findViewById(R.id.tv_commit_apply).performClick();
        // Sending asks for confirmation first.
        clickText(dialogView(waitForDialog(apply, BaseDefaultDialogFragment.class).getDialog()), "确定");
        // The record is a new instance of the same activity class, started from the form.
        ClassStopApplyActivity record = next(apply, ClassStopApplyActivity.class).get();
        // Finding the explanation in the record shows it came from the form just sent.
        waitUntil("the record", () -> visibleTexts(record.getWindow().getDecorView()).contains(explain));
        return record;
    }

    @Test
    public void stopClassShowsTheRecordAndARejectedOneIsSentAgain() {
        Activity detail = openClass().get();
        ClassStopApplyActivity record = send(fromMenu(detail, "停课申请"), R.id.rb_illness, "住院治疗一个月");
        assertTrue(visibleTexts(record.getWindow().getDecorView()).contains("审核中"));
        assertTrue(visibleTexts(record.getWindow().getDecorView()).contains("学生：林小雨提出申请"));

        ClassEndpoints area = backend.area(ClassEndpoints.class);
        // Rejects the first stored application with a reason; reopening the menu must then show
        // the refusal.
        area.reject(area.classApplications.get(0), "请先联系班主任");
        ClassStopApplyActivity rejected = fromMenu(detail, "停课申请");
        waitUntil("the refusal", () -> visibleTexts(rejected.getWindow().getDecorView()).contains("重新发起"));
        assertTrue(String.join("|", visibleTexts(rejected.getWindow().getDecorView())).contains("拒绝原因：请先联系班主任"));
        pause();
        // The commit button of the refused record opens a fresh form.
        rejected.findViewById(R.id.tv_commit_apply).performClick();
        ClassStopApplyActivity again = next(rejected, ClassStopApplyActivity.class).get();
        send(again, R.id.rb_family, "家里有事，暂停两周");
        // Sending again stores a second application and keeps the first.
        assertEquals(2, area.classApplications.size());
    }

    @Test
    public void switchClassToOneChosenFromTheOpenClasses() {
        Activity detail = openClass().get();
        ClassStopApplyActivity apply = fromMenu(detail, "转班申请");
        pause();
        apply.findViewById(R.id.tv_selected).performClick();
        SelectedClassActivity choose = next(apply, SelectedClassActivity.class).get();
        RecyclerView open = choose.findViewById(R.id.rv_list);
        waitUntil("the open classes", () -> shows(open, "K2-2402") && shows(open, "K2-2403"));
        rowWith(open, "K2-2403").performClick();
        choose.findViewById(R.id.tv_define_class).performClick();
        assertTrue(choose.isFinishing());
        // The choice screen's result is delivered by hand, matched to the form's request by the
        // choice screen's starting intent.
        shadowOf(apply).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        idle();
        assertTrue(visibleTexts(apply.getWindow().getDecorView()).contains("K2-2403"));
        allowFiles();
        row(apply.findViewById(R.id.rv_update), 0).performClick();
        // A .pdf is outside the media store, so pick answers the system document picker; the .png
        // below goes through the picture picker.
        pick(apply, deviceFile("证明.pdf"));
        waitUntil("the document listed", () -> visibleTexts(apply.getWindow().getDecorView()).contains("证明.pdf"));
        row(apply.findViewById(R.id.rv_image), 0).findViewById(R.id.ll_upload_image).performClick();
        pick(apply, deviceFile("schedule.png"));

        ClassStopApplyActivity record = send(apply, R.id.rb_conflict, "时间冲突，转到周末班");
        assertTrue(visibleTexts(record.getWindow().getDecorView()).contains("徐家汇校区"));
        java.util.Map<String, Object> sent = backend.area(ClassEndpoints.class).classApplications.get(0);
        // The chosen K2-2403 must be sent as class id C3.
        assertEquals("C3", sent.get("aimed_class_id"));
        // images is one comma-separated string and files a list; each must hold one entry.
        assertEquals(1, ((String) sent.get("images")).split(",").length);
        assertEquals(1, ((java.util.List<?>) sent.get("files")).size());
    }

    @Test
    public void aFormWithoutReasonIsRefusedWithoutSending() {
        ClassStopApplyActivity apply = fromMenu(openClass().get(), "停课申请");
        pause();
        apply.findViewById(R.id.tv_commit_apply).performClick();
        idle();
        assertEquals("请把必填项填写完整", toast());
        // With no reason chosen, a toast appears and no POST reaches the suspend endpoint.
        assertFalse(backend.state.log.contains("POST baseUrl /v2/class_suspend"));
    }
}
