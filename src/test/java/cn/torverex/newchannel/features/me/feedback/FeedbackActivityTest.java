/*
 * Opens feedback from the help center and checks the chat list. It loads the newest 20 messages
 * first and older ones on a pull down, and it sends a text and a picture that is uploaded before
 * its message. The backend holds 24 messages for the seeded user before any test sends, so a sent
 * message appears at index 24 of sent() and as row 20 of the list.
 */
package cn.torverex.newchannel.features.me.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.bean.FeedbackBean;
import cn.torverex.newchannel.features.me.MeTestBase;
import cn.torverex.newchannel.features.me.help.HelpCenterActivity;
import standin.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends MeTestBase {

    /**
     * Both fields are set by open() and used by every test afterwards.
     */
    private FeedbackActivity feedback;
    private RecyclerView chat;

    private void open() {
        HelpCenterActivity help = (HelpCenterActivity) openFromMe("帮助与反馈");
        clickView(help, R.id.tv_feedback);
        feedback = (FeedbackActivity) follow(help);
        chat = feedback.findViewById(R.id.meFeedback_chatRv);
    }

    private List<Map<String, Object>> sent() {
        return me().feedbacks.get(State.SEED_USER);
    }

    @Test
    public void showsTheConversationAndOlderPagesOnPull() {
        open();
        waitUntil("the newest 20", () -> chat.getAdapter().getItemCount() == 20);
        waitForText(feedback, "客服回复12：已为您同步课表");
        // Pulling down from the top asks for older messages; the 4 remaining ones are put in
        // front, so row 0 becomes the oldest question.
        pull(feedback.findViewById(R.id.rfl_refresh), chat, false);
        waitUntil("the older 4", () -> chat.getAdapter().getItemCount() == 24);
        assertEquals("问题1：课表里看不到下周的课", ((cn.torverex.newchannel.adapter.ChatListAdapter) chat.getAdapter()).getItem(0).getText());
    }

    @Test
    public void sendsAText() {
        open();
        waitUntil("the conversation", () -> chat.getAdapter().getItemCount() == 20);
        // The send button stays hidden until text is typed. After sending, the input must be empty
        // and the add-menu button visible again.
        assertEquals(View.GONE, feedback.findViewById(R.id.tv_send_msg).getVisibility());
        ((EditText) feedback.findViewById(R.id.et_input_chat)).setText("请问怎么请假");
        clickView(feedback, R.id.tv_send_msg);
        waitUntil("the text shown", () -> chat.getAdapter().getItemCount() == 21);
        assertEquals("请问怎么请假", sent().get(24).get("text"));
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_input_chat)).getText().toString());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ib_add_menu).getVisibility());
    }

    @Test
    public void sendsAPictureUploadedFirst() throws Exception {
        open();
        waitUntil("the conversation", () -> chat.getAdapter().getItemCount() == 20);
        // With storage permission granted beforehand, the add-menu tap must start an ACTION_PICK
        // intent.
        shadowOf(feedback.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        clickView(feedback, R.id.ib_add_menu);
        Intent pick = nextIntent(feedback);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery hands back a picture of the device.
        File picture = new File(feedback.getCacheDir(), "IMG_0001.png");
        // Writes a 40 by 40 PNG into the cache directory; its file URI is then handed back as the
        // picker's result.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil("the picture shown", () -> chat.getAdapter().getItemCount() == 21);
        // The new message must have type IMAGE and the same image_url as the list's row 20. The
        // first attachment the backend received must have "feedback" as its first field.
        String url = (String) sent().get(24).get("image_url");
        assertEquals("IMAGE", sent().get(24).get("type"));
        assertEquals(url, ((FeedbackBean) ((cn.torverex.newchannel.adapter.ChatListAdapter) chat.getAdapter()).getItem(20)).getImageUrl());
        assertEquals("feedback", me().attachments.values().iterator().next()[0]);
    }
}
