package com.galtatia.acmonitoring;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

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
