/*
 * Tests the saved tab of the service screen against the stub server. Each change is checked in the
 * user's tie record for the one saved office. The test opens the permission dialog and the
 * device-list dialog from the saved row, then uses the bulk menu options and the map link. The
 * dialog helper waits on the fragment tagged "DialogPermission", which both dialogs use, and
 * savedList finds the saved tab's list once its view exists.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SavedServiceTest extends AppTest {
    /**
     * Reassigned near the end, when a second screen is built to test the case with no saved
     * office.
     */
    private ServiceActivity activity;

    /**
     * The user's record for the one office; it holds that office's permissions, device list and
     * saved flag.
     */
    private JSONObject tie() throws Exception {
        return StubServer.find("users", "username", "somchai").getJSONObject("services").getJSONObject("SVC0BANGKOK00001");
    }

    /**
     * The dialog is created after its fragment, so the helper waits for both before returning it.
     */
    private AlertDialog dialog() {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogPermission") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogPermission")).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogPermission")).getDialog();
    }

    /** The saved tab's list, once it shows its row. */
    private RecyclerView savedList() {
        // Tab fragments are found by type; the method returns null until the view exists, so
        // callers wait on it.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SavedServiceFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.service_list_recycler_view);
            }
        }
        return null;
    }

    /**
     * Reads the device count shown on the first row.
     */
    private String label(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.deviceSignLabel)).getText().toString();
    }

    @Test
    public void setsPermissionsDevicesAndBulkOptions() throws Exception {
        activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.serviceTab)).getTabAt(1).select();
        waitFor(() -> savedList() != null && savedList().getChildCount() == 1);
        RecyclerView list = savedList();
        assertEquals("Cool Service Bangkok", ((TextView) list.getChildAt(0).findViewById(R.id.addressIdTextView)).getText().toString());
        // One of the user's two devices is shared with this office.
        assertEquals("1 of 2 devices", label(list));

        list.getChildAt(0).findViewById(R.id.permissionImageView).performClick();
        AlertDialog permission = dialog();
        // The checkboxes start from the tie: address on, history off.
        assertTrue(((CheckBox) permission.findViewById(R.id.address_checkbox)).isChecked());
        assertFalse(((CheckBox) permission.findViewById(R.id.history_checkbox)).isChecked());
        ((CheckBox) permission.findViewById(R.id.history_checkbox)).setChecked(true);
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming stores history as 1 and leaves address at 1.
        waitFor(() -> tie().getInt("history") == 1);
        assertEquals(1, tie().getInt("address"));

        list.getChildAt(0).findViewById(R.id.deviceListImageView).performClick();
        // The device list reuses the "DialogPermission" tag, so the test waits until the fragment
        // under that tag is the device list and not the permission dialog just closed.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogPermission") instanceof ListDeviceFragment);
        AlertDialog devices = dialog();
        RecyclerView rows = devices.findViewById(R.id.list_recycler_view);
        // One row for each of the user's two devices.
        waitFor(() -> rows.getChildCount() == 2);
        CheckBox ac02 = rows.getChildAt(1).findViewById(R.id.list_device_checkbox);
        // A row shows the device id and its phase count.
        assertEquals("AC02  (3 phases)", ac02.getText().toString());
        assertFalse(ac02.isChecked());
        ac02.performClick();
        devices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the save, the row label and the tie both count two devices.
        waitFor(() -> label(list).equals("2 of 2 devices"));
        assertEquals(2, tie().getJSONArray("devices").length());

        // a reply that is no count, as when the key has been revoked meanwhile, is shown as it is
        list.getChildAt(0).findViewById(R.id.deviceListImageView).performClick();
        // The list is opened again, and its rows load before the key is changed.
        RecyclerView again = dialog().findViewById(R.id.list_recycler_view);
        waitFor(() -> again.getChildCount() == 2);
        JSONObject user = StubServer.find("users", "username", "somchai");
        // With the server key changed, the save fails and its reply text is shown as a toast. The
        // key is set back afterwards so the next steps work.
        user.put("apikey", "REVOKED");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Invalid api key".equals(ShadowToast.getTextOfLatestToast()));
        user.put("apikey", API_KEY);

        // set_none clears address and devices, the label drops to 0, and the device-list button is
        // disabled.
        shadowOf(activity).clickMenuItem(R.id.set_none);
        waitFor(() -> label(list).equals("0 of 2 devices"));
        assertEquals(0, tie().getInt("address"));
        assertEquals(0, tie().getJSONArray("devices").length());
        assertFalse(list.getChildAt(0).findViewById(R.id.deviceListImageView).isEnabled());

        // The location icon opens an ACTION_VIEW intent with a geo URI at zoom 16.
        list.getChildAt(0).findViewById(R.id.locationImageView).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getData().toString().startsWith("geo:13.734,100.543?z=16"));

        // with no saved office, a bulk option has no rows to change
        tie().put("saved", false);
        // A new screen is built, so the list reloads without a saved office.
        activity = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.serviceTab)).getTabAt(1).select();
        waitFor(() -> savedList() != null);
        // The toast count is noted so the wait can detect the toast that this action causes.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.set_address_all);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The option still reports success even though it had no rows to change.
        assertEquals(activity.getString(R.string.option_update_success), ShadowToast.getTextOfLatestToast());
    }
}
