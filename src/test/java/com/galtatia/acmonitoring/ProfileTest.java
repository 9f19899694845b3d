/*
 * Tests the change-password dialog and the edit-profile screen, both reached from the dashboard's
 * menu through the DashboardDriver helpers (open, activity and dialog). The first test puts four
 * attempts through the dialog and checks, for each, the toast named in its row, then checks the
 * password the server kept. The second loads the profile, unlocks the locked phone field with a
 * wrong and then the right password, saves a new country code, phone and alias, and checks the
 * user record on the stub server.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J12 and J13, from the dashboard's menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends DashboardDriver {

    @Test
    public void changesThePasswordOnlyWhenItsChecksPass() throws Exception {
        open();
        // Each row holds the old password, the new one, the retyped one and the name of the string
        // resource the toast must show: blank old password, unequal new ones, wrong old password,
        // then a valid change.
        String[][] tries = {{"", "x", "x", "blank_change_password"}, {"secret123", "a", "b", "new_password_unequal"},
                {"wrong", "lotus1", "lotus1", "change_failed"}, {"secret123", "lotus&1", "lotus&1", "change_success"}};
        for (String[] attempt : tries) {
            // The dialog is opened again through the menu for each attempt.
            shadowOf(activity).clickMenuItem(R.id.change_password);
            AlertDialog dialog = dialog("DialogDevice");
            ((EditText) dialog.findViewById(R.id.oldPasswordText)).setText(attempt[0]);
            ((EditText) dialog.findViewById(R.id.newPasswordText)).setText(attempt[1]);
            ((EditText) dialog.findViewById(R.id.retypePasswordText)).setText(attempt[2]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The resource is looked up by name at run time, so the table can hold plain names
            // instead of ids.
            int expected = activity.getResources().getIdentifier(attempt[3], "string", activity.getPackageName());
            waitFor(() -> activity.getString(expected).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the last attempt had the right old password and matching new ones, so the server
        // keeps its new password, including the "&".
        assertEquals("lotus&1", StubServer.find("users", "username", "somchai").getString("password"));
    }

    /**
     * Opens the unlock dialog, tagged "DialogUnlock", types the password and confirms; the caller
     * waits for the outcome.
     */
    private static void unlockPhone(EditProfileActivity profile, String password) {
        profile.findViewById(R.id.unlockPhoneButton).performClick();
        AlertDialog unlock = AccountTest.dialog(profile, "DialogUnlock");
        ((EditText) unlock.findViewById(R.id.passwordUnlockText)).setText(password);
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editsTheProfileAndUnlocksThePhoneWithThePassword() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.edit_profile);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText alias = profile.findViewById(R.id.aliasnameText);
        // The profile loads asynchronously, so the test waits for the alias before reading the
        // other fields.
        waitFor(() -> alias.getText().toString().equals("Chai"));
        assertEquals("somchai", ((TextView) profile.findViewById(R.id.usernameText)).getText().toString());
        EditText phone = profile.findViewById(R.id.phoneText);
        // The phone is shown without its country code and stays locked until the password is
        // checked.
        assertEquals("812345678", phone.getText().toString());
        assertFalse(phone.isEnabled());

        unlockPhone(profile, "wrong");
        waitFor(() -> profile.getString(R.string.unlock_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the field locked.
        assertFalse(phone.isEnabled());
        unlockPhone(profile, "secret123");
        waitFor(phone::isEnabled);

        // The country code is chosen through the same picker helper that AccountTest uses.
        AccountTest.pickCode(profile, "New Zealand");
        phone.setText("211234567");
        alias.setText("Somchai J");
        profile.findViewById(R.id.saveButton).performClick();
        JSONObject user = StubServer.find("users", "username", "somchai");
        // The record from find is polled, so the asynchronous save shows up in it.
        waitFor(() -> user.getString("aliasname").equals("Somchai J"));
        // The server stores the code and the number joined by one space.
        assertEquals("+64 211234567", user.getString("phonenumber"));
        // A new phone number resets mobile verification to 0 on the server and on screen, while
        // email verification stays at 1.
        assertEquals(0, user.getInt("mobile_auth"));
        waitFor(() -> ((TextView) profile.findViewById(R.id.mobileAuthText)).getText().toString()
                .equals(profile.getString(R.string.not_verified)));
        assertTrue(user.getInt("email_auth") == 1);
    }
}
