/*
 * Drives the register, lost-password and verification screens in Robolectric against StubServer,
 * checking the toasts shown and the records the stub stores. Shared helpers open the country-code
 * dialog, pick a country by its row text and fill fields. Because the requests run in background
 * tasks, each step waits with waitFor for the visible result before going on.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J4, J5 and J6: register from the login menu, a lost password, and verification. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * Waits until the fragment with this tag is a DialogFragment whose dialog exists, then returns
     * that dialog.
     */
    static AlertDialog dialog(FragmentActivity activity, String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Picks a country's dialling code through the screen's code button and CountryCodeFragment. */
    static void pickCode(FragmentActivity activity, String country) {
        activity.findViewById(R.id.countryCodeButton).performClick();
        AlertDialog codes = dialog(activity, "DialogCountryCode");
        RecyclerView rows = codes.findViewById(R.id.country_code_recycler_view);
        // The picker is expected to list five countries; the wait also covers the adapter being
        // set late.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 5);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RadioButton row = rows.getChildAt(i).findViewById(R.id.countryCodeRadioButton);
            if (row.getText().toString().equals(country)) row.performClick();
        }
        rows.getAdapter().notifyDataSetChanged(); // a rebind keeps the picked row checked
        // Waits for the rebind's layout to finish before reading the checked states.
        waitFor(() -> !rows.isLayoutRequested());
        for (int i = 0; i < rows.getChildCount(); i++) {
            RadioButton row = rows.getChildAt(i).findViewById(R.id.countryCodeRadioButton);
            // The row text is the failure message; exactly the row matching country must be
            // checked.
            assertEquals(row.getText().toString(), row.getText().toString().equals(country), row.isChecked());
        }
        codes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the button to leave "+62", so picking a country whose code is "+62" would
        // never end.
        waitFor(() -> !((Button) activity.findViewById(R.id.countryCodeButton)).getText().toString().equals("+62"));
    }

    static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersFromTheLoginMenuWithADiallingCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.register);
        Intent intent = shadowOf(login).getNextStartedActivity();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(activity, R.id.usernameText, "nina");
        type(activity, R.id.passwordText, "lotus555");
        // The passwords differ on purpose, so the first click must give the mismatch toast.
        type(activity, R.id.retypePasswordText, "lotus556");
        type(activity, R.id.emailText, "nina@mail.example");
        type(activity, R.id.phoneText, "899999999");
        activity.findViewById(R.id.registerButton).performClick();
        assertEquals(activity.getString(R.string.new_password_unequal), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.retypePasswordText, "lotus555");
        pickCode(activity, "Thailand");
        activity.findViewById(R.id.registerButton).performClick();
        // The register screen finishing means the server replied with success.
        waitFor(activity::isFinishing);
        JSONObject nina = StubServer.find("users", "username", "nina");
        // Shows the stored phone number is the picked code, a space and the typed number.
        assertEquals("+66 899999999", nina.getString("phonenumber"));
        // A new account starts unverified.
        assertFalse(nina.getBoolean("verified"));

        // A fresh screen from the same intent; the name "nina" now exists, so the server must
        // refuse it.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(again, R.id.usernameText, "nina");
        type(again, R.id.passwordText, "x");
        type(again, R.id.retypePasswordText, "x");
        type(again, R.id.emailText, "n@mail.example");
        type(again, R.id.phoneText, "1");
        again.findViewById(R.id.registerButton).performClick();
        waitFor(() -> again.getString(R.string.username_taken).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsANewPasswordWhenNameAndPhoneMatch() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login).clickMenuItem(R.id.forget_password);
        Intent intent = shadowOf(login).getNextStartedActivity();
        LostPasswordActivity activity = Robolectric.buildActivity(LostPasswordActivity.class, intent).setup().get();
        type(activity, R.id.usernameText, "somchai");
        type(activity, R.id.phoneText, "812345678");
        // The default code is expected to give a mismatch.
        activity.findViewById(R.id.sendButton).performClick(); // +62 is not his dialling code
        waitFor(() -> activity.getString(R.string.lost_password_unmatched).equals(ShadowToast.getTextOfLatestToast()));

        pickCode(activity, "Thailand");
        activity.findViewById(R.id.sendButton).performClick();
        waitFor(activity::isFinishing);
        String password = StubServer.find("users", "username", "somchai").getString("password");
        // The reset must have changed the stored password.
        assertNotEquals("secret123", password);
        java.util.LinkedHashMap<String, String> params = new java.util.LinkedHashMap<>();
        params.put("username", "somchai");
        params.put("password", password);
        // Logging in with the new password over a GET request must be granted.
        assertTrue(new HttpParse().httpRequest(params, "https://api.example:4599/Login.php", "GET").endsWith("Permission Granted"));
    }

    @Test
    public void verifiesWithTheCodeSentToThePhone() throws Exception {
        // Clears any stored user, so the key checked at the end can only come from this run.
        new UserPreferences(RuntimeEnvironment.getApplication()).clearUserData();
        VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class,
                VerificationActivity.newIntent(RuntimeEnvironment.getApplication(), "malee", "orchid77", "M9K5U7Y9M1E4H0R5")).setup().get();
        pickCode(activity, "Thailand");
        type(activity, R.id.phoneText, "822222222");
        activity.findViewById(R.id.sendCodeButton).performClick();
        JSONObject malee = StubServer.find("users", "username", "malee");
        // The code field appears in the stub's record once SendCode has run.
        waitFor(() -> malee.has("code"));
        assertEquals("+66 822222222", malee.getString("phonenumber"));

        // Types a code that is certainly wrong: "111111" if the real one is "000000", else
        // "000000".
        type(activity, R.id.codeText, "000000".equals(malee.getString("code")) ? "111111" : "000000");
        activity.findViewById(R.id.verifyButton).performClick();
        waitFor(() -> activity.getString(R.string.code_invalid).equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.codeText, malee.getString("code"));
        activity.findViewById(R.id.verifyButton).performClick();
        waitFor(activity::isFinishing);
        assertTrue(malee.getBoolean("verified"));
        // Verification stored the key passed in the intent.
        assertEquals("M9K5U7Y9M1E4H0R5", new UserPreferences(activity).getLoggedInUser().getApikey());
        // The next started activity must be MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
