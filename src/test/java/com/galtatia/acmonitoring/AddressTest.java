/*
 * Tests the address list screen against StubServer. The tests add addresses through a dialog of
 * area pickers, edit and delete them, switch the default, and recreate the activity while requests
 * are held. open() builds the activity and waits for the three seeded rows. dialog() waits for the
 * fragment tagged "DialogAddress", and add() fills that dialog field by field and submits it. Most
 * steps are checked twice: once in the rows on screen and once in the JSON that StubServer stored,
 * which shows the request reached it.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTest {

    /**
     * open() sets both fields. After a recreate they must be read again from the controller,
     * because the old views belong to the destroyed activity.
     */
    private AddressActivity activity;
    private RecyclerView list;

    private void open() {
        activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
        list = activity.findViewById(R.id.address_list_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
    }

    /**
     * The row is the laid-out child at that index, not an adapter position.
     */
    private String rowText(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private AlertDialog dialog() {
        // The dialog fragment is added through a fragment transaction, so it can appear some time
        // after the click that asks for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogAddress") != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogAddress")).getDialog();
    }

    /** Types into an area picker once the list it picks from has come. */
    private static void pick(AutoCompleteTextView field, String value) {
        // A picker is typed into only once it is enabled and its list has loaded. The pickers are
        // therefore filled in order: country, then province, district and sub-district.
        waitFor(() -> field.isEnabled() && field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.setText(value);
    }

    /** Adds an address through the menu's dialog, which must offer the given number. */
    private void add(String offered, String address) {
        shadowOf(activity).clickMenuItem(R.id.add_address);
        AlertDialog dialog = dialog();
        // The number the dialog offers is checked before anything is typed.
        assertEquals(offered, ((TextView) dialog.findViewById(R.id.deviceIdTextView)).getText().toString());
        pick(dialog.findViewById(R.id.countryText), "thailand");
        pick(dialog.findViewById(R.id.provinceText), "BANGKOK");
        pick(dialog.findViewById(R.id.districtText), "PATHUM WAN");
        pick(dialog.findViewById(R.id.subDistrictText), "WANG MAI");
        // The country was typed in lower case and is expected back in upper case.
        assertEquals("THAILAND", ((TextView) dialog.findViewById(R.id.countryText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.addressText)).setText(address);
        ((EditText) dialog.findViewById(R.id.electricCostText)).setText("4.8");
        // The positive button submits the dialog; the callers wait for the row to appear.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addsThroughTheAreaPickersEditsAndAddsAfterADelete() throws Exception {
        open();
        assertEquals("Address 01", rowText(0, R.id.addressIdTextView));
        Switch first = list.getChildAt(0).findViewById(R.id.addressSwitch);
        // The default address has its switch on but disabled, so it cannot be switched off
        // directly.
        assertTrue(first.isChecked());
        assertFalse(first.isEnabled());

        // With three seeded addresses the next number offered is 04, and StubServer stores the
        // address under "address04".
        add("Address 04", "1 Rama Road");
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("WANG MAI", rowText(3, R.id.subDistrictTextView));
        JSONObject added = StubServer.find("addresses", "address_id", "address04");
        // The cost typed as the text "4.8" must reach the server as a number.
        assertEquals(4.8, added.getDouble("electric_cost"), 0);

        // The edit icon opens the same dialog, already filled with the row's current values.
        list.getChildAt(1).findViewById(R.id.editImageView).performClick();
        AlertDialog dialog = dialog();
        assertEquals("12 Ratchadamnoen Road", ((EditText) dialog.findViewById(R.id.addressText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.addressText)).setText("14 Ratchadamnoen Road");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save finishes later, so the test waits for the row text to change before checking
        // the server.
        waitFor(() -> rowText(1, R.id.addressTextView).equals("14 Ratchadamnoen Road"));
        assertEquals("14 Ratchadamnoen Road", StubServer.find("addresses", "address_id", "address02").getString("address"));

        // With address03 gone from the middle, the next is numbered above the highest, not by count.
        list.getChildAt(2).findViewById(R.id.linearHolder).performLongClick();
        // The long-press selects the row, and the menu's delete then acts on that selection.
        shadowOf(activity).clickMenuItem(R.id.del_address);
        waitFor(() -> list.getChildCount() == 3);
        add("Address 05", "5 Silom Road");
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("5 Silom Road", rowText(3, R.id.addressTextView));
    }

    @Test
    public void deletesOnlyAddressesWithoutDevicesAndSwitchesDefault() throws Exception {
        open();
        // This counts full refreshes of the list. A refused delete reloads the list once instead
        // of removing a row.
        AtomicInteger refetched = new AtomicInteger();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refetched.incrementAndGet();
            }
        });
        list.getChildAt(1).findViewById(R.id.linearHolder).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.del_address);
        waitFor(() -> refetched.get() == 1);
        // address02 still has devices, so the server refuses the delete and the toast names that
        // address.
        assertEquals("Not deleted: address 02 still has devices", ShadowToast.getTextOfLatestToast());

        list.getChildAt(2).findViewById(R.id.linearHolder).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.del_address);
        // address03 has no devices, so it is removed both on screen and on the server, leaving two
        // addresses.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, StubServer.state().getJSONArray("addresses").length());

        list.getChildAt(0).findViewById(R.id.linearHolder).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.del_address);
        // The toast is checked without waiting, so the click itself refuses to delete the default
        // address, row 0.
        assertEquals(activity.getString(R.string.warning_default), ShadowToast.getTextOfLatestToast());

        // Switching on row 1 makes address02 the default. Row 0's switch turns off once the reply
        // arrives, and the user's address_default field is updated on the server.
        list.getChildAt(1).findViewById(R.id.addressSwitch).performClick();
        waitFor(() -> !((Switch) list.getChildAt(0).findViewById(R.id.addressSwitch)).isChecked());
        assertTrue(((Switch) list.getChildAt(1).findViewById(R.id.addressSwitch)).isChecked());
        assertEquals("address02", StubServer.find("users", "username", "somchai").getString("address_default"));
    }

    @Test
    public void turningTheScreenWhileRequestsRunLosesNothing() throws Exception {
        // Holding the tasks keeps the first list load pending across the recreate.
        List<Runnable> held = holdTasks();
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        // Choosing "select all" before any list has loaded must not fail.
        shadowOf(controller.get()).clickMenuItem(R.id.select_all); // no list yet: nothing to select
        controller.recreate();
        // The held replies are released only after the recreate. The wait for three rows shows
        // that the new activity still gets its list.
        release(held);
        activity = controller.get();
        list = activity.findViewById(R.id.address_list_recycler_view);
        waitFor(() -> list.getChildCount() == 3);

        // the screen turns again while address03 is being deleted
        list.getChildAt(2).findViewById(R.id.linearHolder).performLongClick();
        held = holdTasks();
        // The old activity issues the delete, and the screen turns before the reply arrives. The
        // server count shows that the delete still went through.
        shadowOf(activity).clickMenuItem(R.id.del_address);
        controller.recreate();
        release(held);
        waitFor(() -> StubServer.state().getJSONArray("addresses").length() == 2);

        // the add dialog is closed before its country list has come
        activity = controller.get();
        held = holdTasks();
        shadowOf(activity).clickMenuItem(R.id.add_address);
        // The dialog is dismissed while its country request is still held. When that request is
        // released, its reply must not touch the closed dialog.
        dialog().dismiss();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogAddress") == null);
        release(held);
        // An always-true condition idles the looper once, so any late callback runs and any
        // exception it throws surfaces in this test.
        waitFor(() -> true);
    }
}
