/*
 * Tests the remote screen reached from the first dashboard card after chooseRemote has picked a
 * model. A press is checked in two places: the device's infra_red record on the stub server, which
 * holds the data and pattern sent, and the frame stored in the local remoteList table. The first
 * test presses power on four models in turn, then checks Daikin01's sent data, the power icon and
 * the clock after a pause and resume. The second sets a timer-on through the time dialog, checks
 * the scheduled job, then starts the job by hand for two devices at once while background tasks
 * are held.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** J14 and J15: the remote of the first device card, once its settings have chosen a model. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest extends DashboardDriver {
    /**
     * Kept so the test can pause and resume the remote; every openRemote replaces it.
     */
    ActivityController<RemoteActivity> remoteController;
    RemoteActivity remote;

    /**
     * Taps the card's remote image; the shadow catches the started intent, and the remote activity
     * is built from it.
     */
    void openRemote(String model) {
        chooseRemote(model);
        card(0).findViewById(R.id.remoteImage).performClick();
        remoteController = Robolectric.buildActivity(RemoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        remote = remoteController.get();
    }

    /** What the device was last told to send. */
    static JSONObject sent() throws Exception {
        // optJSONObject gives null while no infra_red record exists, which is why the waits check
        // for null first.
        return StubServer.find("devices", "id", "AC01").optJSONObject("infra_red");
    }

    /**
     * Opens its own database helper, reads the AC01 row's default_data and closes the helper in
     * finally.
     */
    String storedFrame() {
        RemoteAcBaseHelper helper = new RemoteAcBaseHelper(remote);
        try (Cursor cursor = helper.getReadableDatabase().query("remoteList", null,
                "wifi_id = ?", new String[]{"AC01"}, null, null, null)) {
            cursor.moveToFirst();
            return new RemoteAcCursorWrapper(cursor).getRemoteAc().getDefaultData();
        } finally {
            helper.close();
        }
    }

    @Test
    public void everyModelSendsItsFrameForThePowerButton() throws Exception {
        // Each model is paired with the pattern its power press must send, the same patterns
        // RemoteModelsTest expects.
        String[][] models = {{"CHANGHONG01", "HCCCCCCCCCCCCCCCS"}, {"DAIKIN01", "HCCCCCCCBDHCCCCCCCCCCCCCS"},
                {"DAIKIN02", "TTHCCCCCCCCBOP"}, {"GREE01", "HCCCCBBBBOCCCCS"}};
        for (String[] model : models) {
            openRemote(model[0]);
            String before = storedFrame();
            remote.findViewById(R.id.stand_by_button).performClick();
            waitFor(() -> sent() != null && sent().getString("pattern").equals(model[1]));
            // The stored frame must change on a press; the model name in the message shows which
            // one failed.
            assertNotEquals(model[0], before, storedFrame());
            // The record is removed so the next model's wait sees only its own send.
            StubServer.find("devices", "id", "AC01").remove("infra_red");
        }
        // the last Daikin01 press, worked out by hand in RemoteModelsTest, turned the AC on
        openRemote("DAIKIN01");
        remote.findViewById(R.id.stand_by_button).performClick();
        waitFor(() -> sent() != null);
        assertEquals("885BE40FB000F01885BE400CB8C880000785010EA", sent().getString("data"));
        // The power icon switches to ic_online because this press turned the AC on.
        assertEquals(R.drawable.ic_online, shadowOf(((ImageButton) remote.findViewById(R.id.stand_by_button)).getDrawable()).getCreatedFromResId());

        // left and come back to, the remote's clock goes on
        remoteController.pause().resume();
        // The clock is overwritten, then the main looper is advanced by a minute; a fresh time
        // shows that the clock updates started again after resume.
        TextView clock = remote.findViewById(R.id.clock_text);
        clock.setText("--:--");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotEquals("--:--", clock.getText().toString());
    }

    /**
     * Depth-first search of the view tree; returns the first TimePicker found, or null.
     */
    private static TimePicker findTimePicker(View view) {
        if (view instanceof TimePicker) return (TimePicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TimePicker found = findTimePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sets the timer-on of the open remote to hh:mm through its time picker. */
    void setTimerOn(int hour, int minute) {
        remote.findViewById(R.id.timer_on_button).performClick();
        // The fragment is added before its dialog exists, so both must be there before the dialog
        // is used.
        waitFor(() -> remote.getSupportFragmentManager().findFragmentByTag("DialogTime") != null
                && ((DialogFragment) remote.getSupportFragmentManager().findFragmentByTag("DialogTime")).getDialog() != null);
        AlertDialog picker = (AlertDialog) ((DialogFragment) remote.getSupportFragmentManager().findFragmentByTag("DialogTime")).getDialog();
        TimePicker time = findTimePicker(picker.getWindow().getDecorView());
        time.setHour(hour);
        time.setMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming closes the dialog, and the fragment's removal marks the timer as set.
        waitFor(() -> remote.getSupportFragmentManager().findFragmentByTag("DialogTime") == null);
    }

    @Test
    public void daikin01TimerOnRunsLaterAsAJob() throws Exception {
        openRemote("DAIKIN01");
        JobScheduler scheduler = (JobScheduler) remote.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        TextView timerOn = remote.findViewById(R.id.timer_on_text);
        setTimerOn(6, 30);
        // The time is shown zero-padded as hh:mm.
        waitFor(() -> timerOn.getVisibility() == View.VISIBLE && timerOn.getText().toString().equals("06:30"));
        // Setting a timer-on schedules exactly one job.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        remote.findViewById(R.id.timer_on_button).performClick(); // a set timer-on is cancelled
        waitFor(() -> timerOn.getVisibility() != View.VISIBLE);
        // Cancelling the timer also cancels its job.
        assertEquals(0, scheduler.getAllPendingJobs().size());

        setTimerOn(7, 0);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals("timerOn", job.getExtras().getString("data_type"));
        assertEquals("AC01", job.getExtras().getString("wifiId"));
        // A positive minimum latency means the job waits for the set time rather than running at
        // once.
        assertTrue(job.getMinLatencyMillis() > 0);
        // Setting the timer already sends a frame to AC01; its data is kept so the job's own send
        // can be told apart from it.
        waitFor(() -> sent() != null && timerOn.getVisibility() == View.VISIBLE);
        String beforeJob = sent().getString("data");

        // when the timer is due, the scheduler runs the job: it turns the AC on and tells the screen.
        // A job of a second device with the same remote starts before the first one's request has
        // gone; each sends to its own device, and each job ends when its request has come back.
        RemoteAcBaseHelper helper = new RemoteAcBaseHelper(remote);
        // AC01's row is copied with wifi_id AC02, so a second device has the same remote settings.
        try (Cursor cursor = helper.getWritableDatabase().query("remoteList", null,
                "wifi_id = ?", new String[]{"AC01"}, null, null, null)) {
            cursor.moveToFirst();
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, row);
            row.put("wifi_id", "AC02");
            helper.getWritableDatabase().insert("remoteList", null, row);
        } finally {
            helper.close();
        }
        // The second job carries the same extras except for its device id.
        PersistableBundle other = new PersistableBundle(job.getExtras());
        other.putString("wifiId", "AC02");
        // The service is built directly, and onStartJob is called by hand in place of the
        // scheduler.
        RemoteJobService service = Robolectric.buildService(RemoteJobService.class).create().get();
        // Requests are held, so both jobs have started before either request has gone out.
        List<Runnable> held = holdTasks();
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        service.onStartJob(new JobParameters(null, null, job.getId() + 1, other, null, null, 0,
                false, false, false, null, null, null));
        // With both requests held, the job is not yet finished.
        assertFalse(shadowOf(service).getIsJobFinished());
        release(held);
        // The job sent new data and the timer-on display was cleared.
        waitFor(() -> !sent().getString("data").equals(beforeJob) && timerOn.getVisibility() != View.VISIBLE);
        assertTrue(shadowOf(service).getIsJobFinished());
        // Both devices received the same data.
        assertEquals(sent().getString("data"),
                StubServer.find("devices", "id", "AC02").getJSONObject("infra_red").getString("data"));
        assertEquals(R.drawable.ic_online, shadowOf(((ImageButton) remote.findViewById(R.id.stand_by_button)).getDrawable()).getCreatedFromResId());
        // Hex digits 24 and 25 are byte 12, which the Daikin01 power press sets to 0x31, so the
        // stored frame now has the AC on.
        assertEquals(storedFrame().substring(24, 26), "31");
    }
}
