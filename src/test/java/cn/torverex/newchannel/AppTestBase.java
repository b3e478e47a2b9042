package cn.torverex.newchannel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.UserSession;
import standin.backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend: the backend starts before the app
 * first reads URLConfig, its state goes back to the seed before each test, and the helpers go the
 * way the system would (start the activity an intent names, wait for answers from the network).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected Backend backend;

    /** One external storage for the whole run, as a device has (the app keeps its path in a constant). */
    private static java.nio.file.Path externalStorage;

    @Before
    public void startBackend() {
        backend = Backend.start();
        backend.reset();
        System.setProperty("standin.location", "31.2304,121.4737");
        try {
            if (externalStorage == null) externalStorage = java.nio.file.Files.createTempDirectory("external-storage");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        // The tap limiter keeps tap times across tests while Robolectric's clock starts again.
        for (String field : new String[]{"clickTimes", "pressTimes"}) {
            try {
                java.lang.reflect.Field times = cn.torverex.newchannel.utils.ClickRateLimiter.class.getDeclaredField(field);
                times.setAccessible(true);
                java.util.Arrays.fill((long[]) times.get(cn.torverex.newchannel.utils.ClickRateLimiter.INSTANCE), -100000L);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // A device always has an id; Robolectric's starts without one.
        android.provider.Settings.Secure.putString(
                org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void closeApp() {
        ActivityStackManager.getInstance().finishAllActivities();
        idle();
        // Background requests still running would answer into the next test's session: stop them,
        // and let those already sent end before the session is cleared.
        io.reactivex.schedulers.Schedulers.shutdown();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxCachedThreadScheduler")) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        io.reactivex.schedulers.Schedulers.start();
        UserSession.clearSession();
        // A device has one data folder, while each test gets a new one: the file provider of the
        // next test's app must not find this test's folders.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Test set-up for screens behind the login: the seeded student's session, as the app keeps it
     * after a login (the login itself is LoginActivityTest's job).
     */
    protected void signIn() {
        String access = backend.state.issueAccessToken(standin.backend.State.SEED_USER);
        String refresh = backend.state.issueRefreshToken(standin.backend.State.SEED_USER);
        UserSession.saveTokens(access, refresh);
        UserSession.setUser(new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(
                backend.state.users.get(standin.backend.State.SEED_USER)), cn.torverex.newchannel.bean.UserBean.class));
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drives the main looper (and real time, for network answers and timers) until done. */
    protected static void waitUntil(String what, BooleanSupplier done) {
        waitUntil(what, 15000, done);
    }

    /** As waitUntil, for what takes longer than its usual 15 seconds of real time. */
    protected static void waitUntil(String what, long millis, BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the requests already sent are answered (their threads idle), then runs the answers. */
    protected static void waitForAnswers() {
        waitUntil("the requests already sent", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("RxCachedThreadScheduler")
                        && thread.getState() == Thread.State.RUNNABLE));
        idle();
    }

    /** Starts an activity the way the system does for this intent, through its whole set-up. */
    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another one, then starts that one as the system would. */
    protected static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        // An intent with no component asks the system for a screen of its own (a permission
        // request): it is not one of the app's activities.
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        try {
            Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment of this type that the activity shows now, or null. */
    protected static <D extends DialogFragment> D shownDialog(FragmentActivity activity, Class<D> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    protected static <D extends DialogFragment> D waitForDialog(FragmentActivity activity, Class<D> type) {
        waitUntil(type.getSimpleName() + " shown", () -> shownDialog(activity, type) != null);
        return shownDialog(activity, type);
    }

    /** Clicks the first visible view showing exactly this text under root. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows \"" + text + "\"", view);
        view.performClick();
        idle();
    }

    protected static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a user sees under root, in drawing order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    protected static View dialogView(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }
}
