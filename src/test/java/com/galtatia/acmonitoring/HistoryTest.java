package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("300 running hours", ((TextView) first.findViewById(R.id.hoursText)).getText().toString());
        assertEquals("Cleaning of filters and coil",
                ((TextView) list.getChildAt(1).findViewById(R.id.jobText)).getText().toString());

        first.findViewById(R.id.linierHolder).performLongClick();
        shadowOf(activity).clickMenuItem(R.id.del_history);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("2026-09-01 10:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.timeText)).getText().toString());
        assertEquals(1, StubServer.find("devices", "id", "AC01").getJSONArray("history").length());
    }

    @Test
    public void deviceWithoutResetsSaysSo() {
        HistoryActivity activity = open("AC02");
        TextView empty = activity.findViewById(R.id.empty_history);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_history), empty.getText().toString());
    }
}
