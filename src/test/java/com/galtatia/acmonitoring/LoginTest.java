/*
 * Drives LoginActivity with the stub server through empty fields, a wrong password and a correct
 * one, then an account that is not yet verified. Each attempt is judged by the latest toast, the
 * next started activity and what UserPreferences stored afterwards. clearUserData runs first so
 * that no earlier login is present. The stub's log of request lines is also checked, to show the
 * credentials were not put there.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void refusesBlankAndWrongThenGrants() {
        UserPreferences preferences = new UserPreferences(RuntimeEnvironment.getApplication());
        preferences.clearUserData();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.usernameText);
        EditText password = activity.findViewById(R.id.passwordText);

        // With both fields empty the refusal comes at once, so the toast is checked without
        // waiting.
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals(activity.getString(R.string.blank_login), ShadowToast.getTextOfLatestToast());

        user.setText("somchai");
        password.setText("wrong");
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> activity.getString(R.string.invalid_login).equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no user name.
        assertNull(preferences.getLoggedInUser().getUserName());

        password.setText("secret123");
        activity.findViewById(R.id.loginButton).performClick();
        // A granted login finishes this screen and starts MainActivity. It stores the API key from
        // the reply and the password that was typed.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(API_KEY, preferences.getLoggedInUser().getApikey());
        assertEquals("secret123", preferences.getLoggedInUser().getPassword());
        // the credentials travel in the body, so no logged request line holds them
        assertTrue(StubServer.targets().contains("/Login.php"));
        assertFalse(StubServer.targets().toString().contains("password"));
    }

    @Test
    public void unverifiedUserGoesToVerificationWithItsKey() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usernameText)).setText("malee");
        ((EditText) activity.findViewById(R.id.passwordText)).setText("orchid77");
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M9N8B7V6C5X4Z3L2", next.getStringExtra("key"));
    }
}
