/*
 * Drives the graph screen through Robolectric and checks the arguments handed to the page that is
 * shown, plus the parsing of its view model on its own. open builds a GraphActivity from its own
 * intent factory for a device and phase. shownPage picks, among all fragments, the resumed
 * GraphFragment whose tag matches the pager's current item, so the assertions read the displayed
 * day and not a neighbouring page the pager keeps alive. Phase 0 gives one series per day and
 * phase 1 gives three.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GraphTest extends AppTest {

    /**
     * setup() runs create, start and resume, so the returned activity is already visible when the
     * test reads its views.
     */
    private GraphActivity open(String device, int phase) {
        return Robolectric.buildActivity(GraphActivity.class,
                GraphActivity.newIntent(RuntimeEnvironment.getApplication(), device, phase)).setup().get();
    }

    /** The arguments of the page on screen. */
    private static Bundle shownPage(GraphActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.graph_view_pager);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // FragmentStateAdapter tags each page fragment "f" followed by its item id, so
            // matching that tag against the current item's id singles out the shown page.
            // isResumed leaves out offscreen pages, which the pager holds only started.
            if (fragment instanceof GraphFragment && fragment.isResumed()
                    && fragment.getTag().equals("f" + pager.getAdapter().getItemId(pager.getCurrentItem()))) {
                return fragment.getArguments();
            }
        }
        // Null while no matching page is resumed, for instance before the first data arrives,
        // which is why callers wait on a non-null result.
        return null;
    }

    @Test
    public void pagesDaysAndSwitchesQuantity() {
        GraphActivity activity = open("AC01", 0);
        TextView date = activity.findViewById(R.id.dateDataText);
        waitFor(() -> "2026-12-16".equals(date.getText().toString()) && shownPage(activity) != null);
        // The screen opens on the newest day, which has no later one, so the forward button is
        // hidden with INVISIBLE and keeps its place in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_day).getVisibility());
        Bundle page = shownPage(activity);
        // Phase 0 opens on the current graph, with one series and one tolerance value for that
        // series.
        assertEquals("current", page.getString("graph"));
        assertArrayEquals(new float[]{8f}, page.getFloatArray("top_amps"), 0f);
        assertEquals(1, ((GraphJson) page.getParcelable("graph_json")).getSeries().length);
        // the pager finds the page it shows among the days, so a refresh keeps it
        ViewPager2 pager = activity.findViewById(R.id.graph_view_pager);
        assertTrue(((FragmentStateAdapter) pager.getAdapter()).containsItem(pager.getAdapter().getItemId(pager.getCurrentItem())));

        // Steps back one day first, then switches quantity; the graph_json date check shows the
        // switch keeps the chosen day instead of jumping back to the newest.
        activity.findViewById(R.id.previous_day).performClick();
        waitFor(() -> "2026-12-15".equals(date.getText().toString()));
        activity.findViewById(R.id.voltage).performClick();
        waitFor(() -> shownPage(activity) != null && "voltage".equals(shownPage(activity).getString("graph")));
        GraphJson day = shownPage(activity).getParcelable("graph_json");
        assertEquals("2026-12-15", day.getDate());
        // The first voltage sample is compared within 0.06 rather than exactly.
        assertEquals(219f + 3f * (float) Math.cos(1), day.getSeries()[0][0], 0.06f);

        // first_day jumps to the oldest day, which hides previous_day and shows last_day.
        activity.findViewById(R.id.first_day).performClick();
        waitFor(() -> "2026-12-14".equals(date.getText().toString()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.previous_day).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_day).getVisibility());
    }

    @Test
    public void threePhaseDeviceHasThreeSeriesAndToleranceSets() {
        // Phase 1 yields three series, and each tolerance array holds one value per series, so
        // three.
        GraphActivity activity = open("AC02", 1);
        waitFor(() -> shownPage(activity) != null);
        Bundle page = shownPage(activity);
        assertEquals(3, ((GraphJson) page.getParcelable("graph_json")).getSeries().length);
        assertArrayEquals(new float[]{235f, 235f, 235f}, page.getFloatArray("top_volt"), 0f);
        assertArrayEquals(new float[]{1f, 1f, 1f}, page.getFloatArray("bot_amps"), 0f);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_day).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_day).getVisibility());
    }

    @Test
    public void unreadableReplyKeepsTheDays() {
        // Built directly without an activity, so only the parsing of replies is under test.
        GraphViewModel model = new GraphViewModel();
        model.createHeadersInfo("No Device");
        // A reply that is not JSON, arriving before any data, leaves the lists null rather than
        // empty.
        assertNull(model.getGraphJsonsAmps());
        model.createHeadersInfo("[{\"date\":\"d1\",\"time\":[\"00:00\"],\"amps\":[1],\"volt\":[2],\"power\":[3]}]");
        // This entry lacks time and readings, so it does not replace anything: the day from the
        // previous reply stays in every quantity list, volt and power included.
        model.createHeadersInfo("[{\"date\":\"d2\"}]");
        assertEquals("d1", model.getGraphJsonsVolt().get(0).getDate());
        assertEquals(3f, model.getGraphJsonsPower().get(0).getSeries()[0][0], 0f);
    }
}
