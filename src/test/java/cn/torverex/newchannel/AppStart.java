/*
 * Runs under Robolectric as one long test. It resolves the launcher activity from the package
 * manager and launches it. For a time set by the system property start.seconds (default 8), it
 * then repeatedly idles, follows any activity the current top activity started, and advances the
 * main looper's clock 50 ms per round. The window of the last activity reached, plus any dialogs
 * still showing, is then drawn into a PNG, and its visible texts are written one per line.
 */
package cn.torverex.newchannel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in backend, launches the manifest's launcher
 * activity as the system would, drives the main looper for a while (starting each activity the
 * app starts), then writes what the screen shows to target/screen.png and target/screen.txt.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity top = launch(type, launcher);
        // The loop is timed on the wall clock. With the default 8 seconds and 50 ms sleeps it runs
        // about 160 rounds, and each round also moves the looper clock forward 50 ms so delayed
        // posts come due.
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            idle();
            // Only intents started by the current top activity are followed, one per round.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        idle();
        write(top);
    }

    private static void write(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Needs a decor view that has been laid out: a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>(visibleTexts(decor));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View view = dialog.getWindow().getDecorView();
            // Each showing dialog first dims everything drawn so far and is then drawn centred
            // over it.
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
            texts.add("--- " + dialog.getClass().getSimpleName());
            texts.addAll(visibleTexts(view));
        }
        File dir = new File("target");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The activity's class name is inserted at the front, so it heads screen.txt above the
        // dialog sections.
        texts.add(0, "=== " + activity.getClass().getName());
        Files.write(new File(dir, "screen.txt").toPath(), texts, StandardCharsets.UTF_8);
    }
}
