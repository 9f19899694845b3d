/*
 * Tests the dashboard screen that DashboardDriver opens: device cards with their gauges, the mail
 * count in the bottom navigation, and adding and removing devices through the "DialogDevice"
 * dialog. It also checks that the mail service posts nothing while the dashboard shows, and that
 * logging out works. Every test starts from open(), which waits for the first device cards. Server
 * changes are made directly in StubServer's JSON, and the screen is then checked for them, or the
 * other way round.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The dashboard's jobs, from MainActivity: J7, J8, J9, J28 and J22's silence while it shows. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends DashboardDriver {
    @Test
    public void showsEachDeviceAndTheNewMail() throws Exception {
        open();
        // The seed data has two devices.
        assertEquals(2, cards());
        View office = card(0);
        assertEquals("Device ID: AC01", ((TextView) office.findViewById(R.id.deviceIdText)).getText().toString());
        assertEquals("(Office)", ((TextView) office.findViewById(R.id.remarkText)).getText().toString());
        assertEquals("100", ((FullGauge) office.findViewById(R.id.hoursGauge)).getValueText());
        assertEquals("221.3", ((MultiGauge) office.findViewById(R.id.voltageGauge)).getValueText());
        assertEquals("Total 2000 hours", ((TextView) office.findViewById(R.id.totalPeriodText)).getText().toString());
        // No remote model is chosen yet (the settings show NONE), so the remote icon starts
        // disabled.
        assertFalse(office.findViewById(R.id.remoteImage).isEnabled());
        MultiGauge factoryAmps = card(1).findViewById(R.id.ampereGauge);
        assertEquals("5", factoryAmps.getValueText());
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        // The mail count comes from its own request, so the test waits for the title to change.
        waitFor(() -> navigation.getMenu().findItem(R.id.mail).getTitle().toString().equals("2 new mails"));
        assertEquals(activity.getString(R.string.online), navigation.getMenu().findItem(R.id.online).getTitle().toString());

        // The server record is changed in place, so only a fresh request can bring the new voltage
        // to the card.
        StubServer.find("devices", "id", "AC01").put("volt", 218.6);
        controller.pause().resume(); // back on screen, it asks again at once
        waitFor(() -> "218.6".equals(((MultiGauge) card(0).findViewById(R.id.voltageGauge)).getValueText()));
        // bound again, the hours gauge keeps its three bands instead of adding three more
        assertEquals(3, ((FullGauge) card(0).findViewById(R.id.hoursGauge)).mRing.ranges.size());
    }

    @Test
    public void addsAndRemovesDevices() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.add_device);
        AlertDialog add = dialog("DialogDevice");
        // Submitting with an empty device ID is refused with a toast, and the test waits because
        // the toast may come after the dialog's own handling.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.device_id_empty), ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.add_device);
        add = dialog("DialogDevice");
        ((EditText) add.findViewById(R.id.deviceIdEditText)).setText("AC03");
        ((EditText) add.findViewById(R.id.remarkDeviceText)).setText("Kitchen & Bar");
        // Choosing 3-phase is stored on the server as a phase of 1.
        add.findViewById(R.id.radio3PhaseButton).performClick();
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cards() == 3);
        assertEquals(activity.getString(R.string.regiter_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.find("devices", "id", "AC03").getInt("phase"));
        // The ampersand in the remark reaches the server unchanged.
        assertEquals("Kitchen & Bar", StubServer.find("devices", "id", "AC03").getString("remark"));

        shadowOf(activity).clickMenuItem(R.id.del_device);
        AlertDialog remove = dialog("DialogDevice");
        RecyclerView rows = remove.findViewById(R.id.list_recycler_view);
        // The remove dialog lists all three devices. Rows 0 and 2 are checked, which leaves only
        // AC02.
        waitFor(() -> rows.getChildCount() == 3);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.list_device_checkbox)).performClick();
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.list_device_checkbox)).performClick();
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cards() == 1);
        assertNull(StubServer.find("devices", "id", "AC01"));
        assertEquals("Device ID: AC02", ((TextView) card(0).findViewById(R.id.deviceIdText)).getText().toString());
    }

    @Test
    public void mailNoticeIsSilentWhileTheDashboardShows() {
        open();
        // Opening the dashboard turns on the mail service's alarm.
        assertTrue(MailService.isServiceAlarmOn(activity));
        Intent fired = MailService.newIntent(activity);
        // The service's handler is run directly with the alarm's intent, instead of waiting for
        // the alarm to fire.
        Robolectric.buildIntentService(MailService.class, fired).create().get().onHandleIntent(fired);
        waitFor(() -> true);
        // Even with two new mails, no notification is posted while the dashboard is on screen.
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void logsOut() {
        open();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.logout);
        assertNull(new UserPreferences(activity).getLoggedInUser().getUserName());
        assertFalse(MailService.isServiceAlarmOn(activity));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
