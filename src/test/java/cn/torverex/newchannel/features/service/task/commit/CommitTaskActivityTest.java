/*
 * Submits homework from its brief screen: text, two files, two pictures and a voice note. It then
 * checks what the backend received and that the list shows the homework as done. Files and
 * pictures are picked through the base class's device-file helpers. The voice note is recorded by
 * reaching the recorder inside AudioRecorder and writing a small file where the shadow recorder
 * was told to save. A second test taps submit with nothing filled in and expects a toast and no
 * upload request.
 */
package cn.torverex.newchannel.features.service.task.commit;

import android.media.MediaRecorder;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.dialog.BaseDefaultDialogFragment;
import cn.torverex.newchannel.features.service.task.TaskDeliverActivity;
import cn.torverex.newchannel.features.service.task.TaskListActivity;
import cn.torverex.newchannel.features.service.task.TaskTestBase;
import cn.torverex.newchannel.utils.AudioRecorder;
import cn.torverex.newchannel.widget.dialog.DialogFragmentRecording;
import standin.backend.ClassEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommitTaskActivityTest extends TaskTestBase {

    private CommitTaskActivity openCommit() {
        openList(24);
        tap(1);
        TaskDeliverActivity brief = next(list.get(), TaskDeliverActivity.class).get();
        // The button shows before the detail that it hands on has loaded.
        waitUntil("the brief", () -> ((TextView) brief.findViewById(R.id.tv_lesson_title)).length() > 0);
        // The tap limit's wait has to pass before the upload button is tapped.
        pause();
        brief.findViewById(R.id.tv_upload_task).performClick();
        return next(brief, CommitTaskActivity.class).get();
    }

    /** Records a voice note; the microphone's output lands where the recorder was told. */
    private void record(CommitTaskActivity commit) throws Exception {
        // RECORD_AUDIO is granted so the recording dialog can start the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        commit.findViewById(R.id.fl_recording).performClick();
        DialogFragmentRecording recording = waitForDialog(commit, DialogFragmentRecording.class);
        // The recorder lives in a static field, so reflection reads it with a null target once
        // recording has started.
        Field field = AudioRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        MediaRecorder[] recorder = new MediaRecorder[1];
        // The wait ends only when a recorder exists and its shadow reports the recording state.
        waitUntil("the recorder started", () -> {
            try {
                recorder[0] = (MediaRecorder) field.get(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return recorder[0] != null && shadowOf(recorder[0]).getState() == org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING;
        });
        // The shadow recorder writes nothing, so a few bytes are put at its output path to leave a
        // file for the stop step to attach.
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder[0]).getOutputPath())) {
            out.write("#!AMR\n".getBytes());
        }
        // Stopping closes the dialog and adds the voice note, whose player view must then be
        // shown.
        dialogView(recording.getDialog()).findViewById(R.id.iv_stop).performClick();
        idle();
        assertTrue(commit.findViewById(R.id.mp3_view).isShown());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void submitTextPicturesFilesAndAVoiceNote() throws Exception {
        CommitTaskActivity commit = openCommit();
        allowFiles();
        ((EditText) commit.findViewById(R.id.tv_add_description)).setText("生词：apple, banana");
        // The first row of the file list is the add tile and is tapped once per file, so the two
        // files are picked one at a time.
        row(commit.findViewById(R.id.rv_update), 0).performClick();
        pick(commit, deviceFile("生词表.pdf"));
        row(commit.findViewById(R.id.rv_update), 0).performClick();
        pick(commit, deviceFile("朗读.mp3"));
        row(commit.findViewById(R.id.rv_image), 0).findViewById(R.id.ll_upload_image).performClick();
        // The picture picker accepts both images in one pick.
        pick(commit, deviceFile("words-1.png"), deviceFile("words-2.png"));
        record(commit);

        pause();
        commit.findViewById(R.id.tv_commit).performClick();
        clickText(dialogView(waitForDialog(commit, BaseDefaultDialogFragment.class).getDialog()), "确定");
        waitUntil("the homework sent", commit::isFinishing);
        // The homework at backend index 0 is the one opened from flat position 1. Its first
        // submission holds what was sent.
        Map<String, Object> sent = ((List<Map<String, Object>>) backend.area(ClassEndpoints.class).homeworks.get(0).get("submissions")).get(0);
        assertEquals("生词：apple, banana", sent.get("submit_text"));
        assertEquals(2, ((List<?>) sent.get("submit_images")).size());
        assertEquals(2, ((List<?>) sent.get("submit_files")).size());
        assertEquals(1, ((List<?>) sent.get("submit_audios")).size());

        // After sending, the commit screen starts the list again.
        TaskListActivity again = next(commit, TaskListActivity.class).get();
        android.widget.ExpandableListView shown = again.findViewById(R.id.elv_list);
        // One not-done homework remains, giving 2 titles plus 1 plus 20 rows. "Unit 3 朗读" now
        // appears after the done group's title.
        waitUntil("the homework done", () -> shown.getAdapter().getCount() == 2 + 1 + 20
                && String.join(" ", visibleTexts(shown)).indexOf("Unit 3 朗读") > String.join(" ", visibleTexts(shown)).indexOf("已完成的作业"));
    }

    @Test
    public void anEmptySubmissionIsRefusedWithoutSending() {
        CommitTaskActivity commit = openCommit();
        pause();
        commit.findViewById(R.id.tv_commit).performClick();
        idle();
        assertEquals("请先填写或上传作业内容", toast());
        // No upload request for the homework appears in the backend's log, so the refusal happened
        // before sending.
        assertFalse(backend.state.log.contains("POST baseUrl /v2/homeworks/hw-1"));
    }
}
