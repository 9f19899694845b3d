package com.galtatia.acmonitoring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start (README): runs the server stand-in and, as on a first start of the app, the activity
 * that the manifest names as launcher, then each screen it leads to: the onboarding slides, the
 * login (as the seed's first user) and the dashboard. Each screen is saved as a PNG under
 * target/screens/ and its activity's name is printed. Run by "mvn test -Dtest=StartApp".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private int mScreen;

    private void show(Activity activity) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++mScreen, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + mScreen + ": " + activity.getClass().getName() + " -> " + file);
    }

    /** The activity that the shown one started, made and shown in its turn. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from) throws Exception {
        for (int i = 0; i < 500 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        show(activity);
        return activity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(name), launcher).setup().get();
        show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the splash

        Activity onboarding = next(splash);
        onboarding.findViewById(R.id.skip_btn).performClick();
        Activity login = next(onboarding);
        ((EditText) login.findViewById(R.id.usernameText)).setText("somchai");
        ((EditText) login.findViewById(R.id.passwordText)).setText("secret123");
        login.findViewById(R.id.loginButton).performClick();
        next(login);
    }
}
