package com.galtatia.acmonitoring;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the server stand-in: the stand-in is (re)started
 * with its seed data, and the seed's first user is logged in as LoginFragment stores a user.
 */
public abstract class AppTest {
    static final String API_KEY = "A1B2C3D4E5F6G7H8";

    @Before
    public void startServerAndLogIn() throws Exception {
        StubServer.start();
        UserData user = new UserData();
        user.setUserName("somchai");
        user.setPassword("secret123");
        user.setApikey(API_KEY);
        new UserPreferences(RuntimeEnvironment.getApplication()).storeUserData(user);
    }

    /** Lets replies still on their way reach this test's screens rather than the next test's start. */
    @After
    public void takeLateReplies() throws Exception {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From here on each AsyncTask waits in the list until release, as on a slow network. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks' requests; later tasks run at once again. */
    static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.reset();
        while (!held.isEmpty()) held.remove(0).run();
    }

    /** Takes the fragment's view down and makes it again, as coming back to it from the back stack does. */
    static void remakeView(Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** The live threads of that name that were not in the set. */
    static long newThreads(Set<Thread> before, String prefix) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith(prefix) && !before.contains(thread)).count();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds: requests go over the network meanwhile. */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.holds()) return;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
