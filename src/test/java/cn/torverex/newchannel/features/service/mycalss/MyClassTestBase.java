/*
 * Shared steps for the class-screen tests: opening my classes from the service tab, entering a
 * class's detail and its menu, finding list rows by their text, and feeding files to pickers.
 * openClass runs openMyClasses, which keeps the list screen in myClass for classList to read.
 * deviceFile writes files into the cache folder and adds pictures and videos to the static
 * MediaStore list. pick checks that list to decide which picker to answer. The list is emptied and
 * the provider registered again before each test, so files from one test don't carry into the
 * next.
 */
package cn.torverex.newchannel.features.service.mycalss;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectionModel;

import org.robolectric.android.controller.ActivityController;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.features.service.mycalss.detail.ClassDetailActivity;
import cn.torverex.newchannel.features.service.mycalss.list.MyClassFragment;
import cn.torverex.newchannel.features.service.shift.ServiceTabTestBase;

import static org.robolectric.Shadows.shadowOf;

/** My classes, opened from the service tab, and the class going on. */
public abstract class MyClassTestBase extends ServiceTabTestBase {

    /**
     * Set only by openMyClasses, so classList and openClass can read it only after that call.
     */
    protected ActivityController<MyClassActivity> myClass;

    /** The list of one page of my classes: 0 group classes, 1 one-to-one. */
    protected RecyclerView classList(int page) {
        // Counts only MyClassFragment instances, in manager order, because && skips at++ for other
        // fragments; page 1 is the second such fragment even if other fragments sit between them.
        int at = 0;
        for (Fragment fragment : myClass.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyClassFragment && at++ == page) return fragment.getView().findViewById(R.id.rv_my_class);
        }
        throw new AssertionError("no page " + page);
    }

    protected void openMyClasses() {
        myClass = next(openFromServiceTab(R.id.tv_my_class), MyClassActivity.class);
        // The list is captured once, and the wait then polls its adapter until the first page
        // holds exactly four classes, so callers can click rows without racing the load.
        RecyclerView classes = classList(0);
        waitUntil("my classes", () -> classes.getAdapter().getItemCount() == 4);
    }

    protected ActivityController<ClassDetailActivity> openClass() {
        openMyClasses();
        // Clicks the second laid-out child of the first page's list.
        classList(0).getChildAt(1).performClick();
        return next(myClass.get(), ClassDetailActivity.class);
    }

    /** Taps an item of the class's menu (stop or switch class) and waits for its form or record. */
    protected static cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity fromMenu(Activity detail, String item) {
        pause();
        detail.findViewById(R.id.iv_top_right).performClick();
        // The menu is the latest popup window; its item is found by visible text.
        findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
        cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity apply =
                next(detail, cn.torverex.newchannel.features.service.mycalss.stop.ClassStopApplyActivity.class).get();
        // The wait accepts any layout that has the commit button, whether it shows an empty form
        // or an existing record.
        waitUntil("the form or the record", () -> apply.findViewById(R.id.tv_commit_apply) != null);
        return apply;
    }

    /** The row of the list that shows this text. */
    protected static View rowWith(RecyclerView list, String text) {
        // Scans only children already laid out, not every adapter item, and returns the first row
        // any of whose texts contains the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String shown : visibleTexts(list.getChildAt(i))) {
                if (shown.contains(text)) return list.getChildAt(i);
            }
        }
        // The failure message lists every row's text, to show what was there instead.
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /** The device's media store, which Robolectric lacks: the pictures and videos deviceFile made. */
    public static class MediaStore extends android.content.ContentProvider {
        /**
         * Static, so the static helpers share it with the provider instance Robolectric creates; a
         * file's position plus one is its id.
         */
        static final java.util.List<File> files = new java.util.ArrayList<>();

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }

        @Override
        public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Offers only these columns: id, display name, size in bytes and file path.
            android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "_display_name", "_size", "_data"});
            for (int id = 1; id <= files.size(); id++) {
                File file = files.get(id - 1);
                // A file answers only if the path holds /video/ for .mp4 or /images/ otherwise,
                // and the last segment is media or its own id. Example: with [a.png, b.mp4],
                // .../images/media gives a.png as id 1, .../video/media gives b.mp4 as id 2, and
                // .../images/2 gives nothing.
                if (uri.getPath().contains(file.getName().endsWith(".mp4") ? "/video/" : "/images/")
                        && uri.getLastPathSegment().matches("media|" + id)) rows.addRow(new Object[]{id, file.getName(), file.length(), file.getPath()});
            }
            return rows;
        }
    }

    @org.junit.Before
    public void emptyMediaStore() {
        MediaStore.files.clear();
        // Registers the provider under the media store's authority, media, so media-store URIs
        // reach it.
        org.robolectric.Robolectric.setupContentProvider(MediaStore.class, "media");
    }

    /** A picture, a video or a document on the device, as the user's picker offers it. */
    protected static File deviceFile(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Only .png and .mp4 names join the media store, so a .pdf goes through the system
        // document picker in pick. Calling twice with one name adds a second entry, which query
        // then reports under two ids.
        if (name.matches(".*\\.(png|mp4)")) MediaStore.files.add(file);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A .png gets a real 8x8 PNG so decoders can read it; any other name, .mp4 included,
            // gets a short text with a PDF header and the name.
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(("%PDF-1.4 " + name).getBytes());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Waits for the picker the screen opens (PictureSelector's for pictures and videos, the system's for documents), and picks these files in it. */
    protected static void pick(Activity activity, File... files) {
        // The first file alone picks the route, and any others are sent the same way whatever
        // their kind; with no files, files[0] throws.
        if (MediaStore.files.contains(files[0])) {
            Dialog picker = waitForDialog((FragmentActivity) activity, PictureSelectionModel.PickerDialog.class).getDialog();
            for (File file : files) {
                // Each name is awaited before its click, since the dialog may appear before its
                // grid lists the files.
                waitUntil(file.getName(), () -> findText(dialogView(picker), file.getName()) != null);
                clickText(dialogView(picker), file.getName());
            }
            // If picking left the dialog open, taps the button whose text starts with 完成( and the
            // count, e.g. 完成(3/ for three files; the part after the slash is not checked.
            if (picker.isShowing()) clickText(dialogView(picker), visibleTexts(dialogView(picker)).stream()
                    .filter(t -> t.startsWith("完成(" + files.length + "/")).findFirst().get());
            pause();
            return;
        }
        waitUntil("a picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && Intent.ACTION_GET_CONTENT.equals(shadowOf(activity).peekNextStartedActivityForResult().intent.getAction()));
        // Taking the request off the result queue and the same launch off the started queue lets
        // later checks of started activities see only the screen's next launch.
        ShadowActivity.IntentForResult[] asked = {shadowOf(activity).getNextStartedActivityForResult()};
        shadowOf(activity).getNextStartedActivity();
        Intent data = new Intent();
        // One file goes back as the intent's data; several go into ClipData, the first as its
        // first item and the rest appended in the order passed.
        if (files.length == 1) {
            data.setData(Uri.fromFile(files[0]));
        } else {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            data.setClipData(clip);
        }
        // Answers against the request's own intent, so the screen receives the request code it
        // used.
        shadowOf(activity).receiveResult(asked[0].intent, Activity.RESULT_OK, data);
        idle();
        // The screen drops a second launch of the same picker within 500 ms; a user takes longer.
        pause();
    }

    protected static void allowFiles() {
        // Grants all-files access; tests call it before tapping an upload tile.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    protected static boolean shows(RecyclerView list, String text) {
        // Rows are joined with | and searched as one string, so the text may sit in any row.
        return String.join("|", rows(list)).contains(text);
    }
}
