/*
 * Tests the settings dialog of the first device card. It covers refused and accepted saves,
 * picking a remote model, the period reset with its job record, and the total reset behind the
 * password. The results are checked in the device record that StubServer holds, in the card, and
 * in the request threads still running.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import stubserver.StubServer;

/** J10 and J11, from the settings icon of the dashboard's first device card. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest extends DashboardDriver {

    @Test
    public void changesSettingsAndChoosesTheRemote() throws Exception {
        // Takes a snapshot of the live threads, so the check at the end counts only request
        // threads started by this test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AlertDialog settings = openSettings();
        EditText remark = settings.findViewById(R.id.service_charge_Text);
        // The remark is shown in the field with the id service_charge_Text; the period dialog uses
        // that same id for its service name.
        assertEquals("Office", remark.getText().toString());
        assertEquals("500", ((EditText) settings.findViewById(R.id.hoursSetText)).getText().toString());
        assertEquals("NONE", ((Button) settings.findViewById(R.id.remote_button)).getText().toString());

        ((EditText) settings.findViewById(R.id.bot_volt_Text)).setText("250");
        ((EditText) settings.findViewById(R.id.top_volt_Text)).setText("."); // no number: 0
        // The top value "." gives 0, so the bottom value of 250 lies above it and the save is
        // refused with the bottom-value message.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.invalid_bot_value), ShadowToast.getTextOfLatestToast());

        // openSettings builds another MainActivity, which is why the thread check at the end
        // expects two dashboards.
        settings = openSettings();
        ((EditText) settings.findViewById(R.id.service_charge_Text)).setText("Meeting room");
        ((EditText) settings.findViewById(R.id.hoursSetText)).setText("600");
        pickRemote(settings, "DAIKIN01");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> card(0).findViewById(R.id.remoteImage).isEnabled());
        JSONObject device = StubServer.find("devices", "id", "AC01");
        assertEquals("Meeting room", device.getString("remark"));
        // 600 hours is stored in seconds: 600 × 3600 = 2160000.
        assertEquals(2160000, device.getLong("setting"));
        // The refused 250 was not stored; the tolerance is still 200.
        assertEquals(200, device.getDouble("bot_tolerance"), 0);
        // Picking a remote model also stores that model's IR timing in the device record.
        assertEquals(5000, device.getJSONObject("ir_timing").getInt("header_mark"));
        waitFor(() -> ((TextView) card(0).findViewById(R.id.remarkText)).getText().toString().equals("(Meeting room)"));
        // each closed dialog has ended its request thread: only the two dashboards' own are left
        waitFor(() -> newThreads(before, "HttpHandler") == 2);
    }

    @Test
    public void resetsThePeriodWithItsJobAndTheTotalWithThePassword() throws Exception {
        AlertDialog settings = openSettings();
        settings.findViewById(R.id.periodImage).performClick();
        AlertDialog period = dialog("DialogReset");
        ((EditText) period.findViewById(R.id.service_charge_Text)).setText("Cool Service & Parts");
        ((EditText) period.findViewById(R.id.job_description_Text)).setText("Clean\nfilters");
        period.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject device = StubServer.find("devices", "id", "AC01");
        // The reset sets the period to zero once the request completes.
        waitFor(() -> device.getLong("period") == 0);
        JSONArray history = device.getJSONArray("history");
        assertEquals("Clean<br/>filters", history.getJSONObject(history.length() - 1).getString("job"));
        assertEquals("Cool Service & Parts", history.getJSONObject(history.length() - 1).getString("service"));
        // The history keeps the period as it stood before the reset: 360000 seconds, which is the
        // 100 hours the dashboard gauge shows.
        assertEquals(360000, history.getJSONObject(history.length() - 1).getLong("period"));
        waitFor(() -> activity.getString(R.string.reset_success).equals(ShadowToast.getTextOfLatestToast()));

        // Each attempt pairs a password with the name of the toast string it should give. Only the
        // third password matches the one stored for the user in AppTest.
        String[][] tries = {{"", "total_reset_blank"}, {"wrong", "total_reset_failed"}, {"secret123", "total_reset_success"}};
        for (String[] attempt : tries) {
            settings.findViewById(R.id.totalImage).performClick();
            AlertDialog total = dialog("DialogReset");
            ((EditText) total.findViewById(R.id.passwordUnlockText)).setText(attempt[0]);
            total.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The expected message is found from its string name in this package's resources.
            int expected = activity.getResources().getIdentifier(attempt[1], "string", activity.getPackageName());
            waitFor(() -> activity.getString(expected).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only the attempt with the right password cleared the device's total.
        assertEquals(0, device.getLong("total"));
    }
}
