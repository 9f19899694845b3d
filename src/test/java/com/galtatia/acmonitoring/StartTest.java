package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J1 and J2, from the activity that the manifest names as launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** Starts the launcher activity, runs past its splash and gives the next screen's class name. */
    @SuppressWarnings("unchecked")
    static String startFromLauncher() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Activity splash = Robolectric.buildActivity((Class<Activity>) Class.forName(name), launcher).setup().get();
        // idleFor moves the main looper's clock on two seconds so the splash's delayed task runs;
        // waitFor then allows for a start that comes after further work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity also takes the intent off the queue, so asking this splash again
        // would give null.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static void forgetUser() {
        new UserPreferences(RuntimeEnvironment.getApplication()).clearUserData();
    }

    @Test
    public void firstStartShowsOnboardingThenLogin() throws Exception {
        forgetUser();
        assertEquals(OnBoarding.class.getName(), startFromLauncher());
        // Nothing is cleared between the two starts, so the first start must record that
        // onboarding was shown, and the second goes straight to login.
        assertEquals(LoginActivity.class.getName(), startFromLauncher());

        // leaving the splash before its two seconds are up starts nothing
        ActivityController<OpeningPageActivity> left = Robolectric.buildActivity(OpeningPageActivity.class).setup();
        // The splash is torn down before the clock moves; the assertion below holds only if
        // leaving cancels its pending start.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void storedUserLogsInByItself() throws Exception {
        UserPreferences.setFirstTime(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class.getName(), startFromLauncher());
        assertFalse(stubserver.StubServer.targets().toString().contains("secret123"));
        stubserver.StubServer.find("users", "username", "somchai").put("verified", false);
        assertEquals(VerificationActivity.class.getName(), startFromLauncher());
        stubserver.StubServer.find("users", "username", "somchai").put("password", "changed");
        // The changed password leads to login even though verified is still false, since the
        // stub's login rejects the password before it reads verified.
        assertEquals(LoginActivity.class.getName(), startFromLauncher());
    }

    @Test
    public void onboardingSlidesLeadToLogin() {
        OnBoarding activity = Robolectric.buildActivity(OnBoarding.class).setup().get();
        ViewPager slider = activity.findViewById(R.id.slider);
        assertEquals(4, slider.getAdapter().getCount());
        // Next is pressed three times, moving from slide 0 to 1, 2 and 3, the last of the four,
        // where get started shows and skip hides.
        for (int slide = 1; slide <= 3; slide++) {
            activity.findViewById(R.id.next_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(slide, slider.getCurrentItem());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_started_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.skip_btn).getVisibility());
        activity.findViewById(R.id.get_started_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity is needed because skip is invisible on the last slide; here skip is
        // pressed on the first slide.
        OnBoarding skipped = Robolectric.buildActivity(OnBoarding.class).setup().get();
        skipped.findViewById(R.id.skip_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }
}
