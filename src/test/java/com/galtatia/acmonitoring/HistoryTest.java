/*
 * Exercises the screen that lists a device's resets: listing, selection with deletion, the empty
 * case, and a restore from saved state. Each test opens HistoryActivity through its intent factory
 * and reads the rows of its RecyclerView. Deletions are checked both on screen and in the device
 * record StubServer keeps. The last test also compares live threads before and after, to check
 * that no Timer thread outlives the paused screen.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTest {

    private HistoryActivity open(String device) {
        return Robolectric.buildActivity(HistoryActivity.class,
                HistoryActivity.newIntent(RuntimeEnvironment.getApplication(), device)).setup().get();
    }

    @Test
    public void listsSelectsAndDeletesResets() throws Exception {
        HistoryActivity activity = open("AC01");
        RecyclerView list = activity.findViewById(R.id.history_recycler_view);
        // AC01 carries two entries, and each row shows its hours as a count followed by "running
        // hours".
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("300 running hours", ((TextView) first.findViewById(R.id.hoursText)).getText().toString());
        assertEquals("Cleaning of filters and coil",
                ((TextView) list.getChildAt(1).findViewById(R.id.jobText)).getText().toString());

        // A long click on a row's holder selects that row, so del_history removes only that row.
        first.findViewById(R.id.linierHolder).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.del_history);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("2026-09-01 10:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.timeText)).getText().toString());
        // The deletion has to reach the server and not just the adapter: the stored record drops
        // to one entry.
        assertEquals(1, StubServer.find("devices", "id", "AC01").getJSONArray("history").length());
    }

    @Test
    public void deviceWithoutResetsSaysSo() {
        // AC02 has no resets, so the empty_history view becomes visible and shows the no_history
        // string.
        HistoryActivity activity = open("AC02");
        TextView empty = activity.findViewById(R.id.empty_history);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_history), empty.getText().toString());
    }

    @Test
    public void restoredScreenAsksAgainAndAViewMadeAgainShowsItWithOneTimer() throws Exception {
        // Snapshot of the threads alive before the test, so any thread it leaves behind can be
        // told apart.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Intent intent = HistoryActivity.newIntent(RuntimeEnvironment.getApplication(), "AC01");
        ActivityController<HistoryActivity> first = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        waitFor(() -> ((RecyclerView) first.get().findViewById(R.id.history_recycler_view)).getChildCount() == 2);
        Bundle saved = new Bundle();
        // The first activity saves its state and is then torn down; the second one is built from
        // that bundle.
        first.saveInstanceState(saved).pause().stop().destroy();

        // the process comes back from the saved state with a fresh view model and no history yet
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, intent);
        HistoryActivity activity = controller.get();
        // With replies held back, the restored screen has no list yet when select_all is clicked.
        // The click must do no harm, and the screen must ask the server again instead of relying
        // on the saved bundle.
        synchronized (StubServer.class) { // the server answers nothing meanwhile
            controller.setup(saved);
            shadowOf(activity).clickMenuItem(R.id.select_all);
        }
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.history_recycler_view)).getChildCount() == 2);

        // Rebuilding the fragment's view must bring the same two rows back.
        remakeView(activity.getSupportFragmentManager().getFragments().get(0));
        RecyclerView list = activity.findViewById(R.id.history_recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // After pause, the number of new threads named Timer must fall to zero.
        controller.pause();
        waitFor(() -> newThreads(before, "Timer") == 0);
    }
}
