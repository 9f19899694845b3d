/*
 * Tests the service list tab: the list is filtered by country, the save and block switches are
 * used, the set_all menu option is applied, the mail icon starts a message, and timer threads are
 * counted after a pause. While it holds the lock on StubServer, the test opens the screen and uses
 * block_all before the list has loaded. rows() treats a hidden list as empty, and row() scrolls a
 * row into view so it has a holder.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceListTest extends AppTest {
    /**
     * Set after setup, once the list view exists.
     */
    private RecyclerView list;

    private static JSONObject tie(String office) throws Exception {
        return StubServer.find("users", "username", "somchai").getJSONObject("services").getJSONObject(office);
    }

    /**
     * A missing adapter or a hidden list counts as zero rows.
     */
    private int rows() {
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at that place, scrolled into view. */
    private View row(int position) {
        // RecyclerView only binds rows near the screen, so the row is scrolled into view and the
        // test waits for its holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void findsByAreaSavesBlocksAndWrites() throws Exception {
        // Threads running before the screen opens; later ones named Timer are counted against this
        // set.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<ServiceActivity> controller = Robolectric.buildActivity(ServiceActivity.class);
        ServiceActivity activity = controller.get();
        // Holding this lock through setup keeps the list request from finishing until the block
        // ends.
        synchronized (StubServer.class) { // the server answers nothing meanwhile
            controller.setup();
            waitFor(() -> activity.findViewById(R.id.service_list_recycler_view) != null);
            shadowOf(activity).clickMenuItem(R.id.block_all); // before the list has come: nothing to block
        }
        list = activity.findViewById(R.id.service_list_recycler_view);
        // Once the lock is released, all four offices arrive.
        waitFor(() -> rows() == 4);

        AutoCompleteTextView country = activity.findViewById(R.id.countryText);
        waitFor(() -> country.getAdapter() != null && country.getAdapter().getCount() == 2);
        country.requestFocus();
        country.setText("new zealand");
        // Lower-case "new zealand" still narrows the list to its single office, and a chosen
        // country enables the province field.
        waitFor(() -> rows() == 1);
        assertEquals("Auckland Heat Pumps", ((TextView) row(0).findViewById(R.id.addressIdTextView)).getText().toString());
        assertTrue(((View) activity.findViewById(R.id.provinceText)).isEnabled());

        country.setText("");
        // Clearing the country shows all four offices again.
        waitFor(() -> rows() == 4);
        row(1).findViewById(R.id.serviceSwitch).performClick();
        waitFor(() -> tie("SVC0SILOM0000002").getBoolean("saved"));
        row(1).findViewById(R.id.blockSwitch).performClick();
        waitFor(() -> tie("SVC0SILOM0000002").getBoolean("blocked"));
        // Blocking an office also unsaves it, on the server and on its switch.
        assertFalse(tie("SVC0SILOM0000002").getBoolean("saved"));
        assertFalse(((Switch) row(1).findViewById(R.id.serviceSwitch)).isChecked());

        // set_all saves the offices in the list, and does not block them.
        shadowOf(activity).clickMenuItem(R.id.set_all);
        waitFor(() -> tie("SVC0AUCKLAND0004").getBoolean("saved"));
        assertFalse(tie("SVC0CHIANGMAI003").getBoolean("blocked"));
        assertTrue(((Switch) row(2).findViewById(R.id.serviceSwitch)).isChecked());

        row(3).findViewById(R.id.mailImageView).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
        // The mail icon starts compose with that office's key as the recipient.
        assertEquals("SVC0AUCKLAND0004", compose.getStringExtra("to"));

        // a view made again, as on coming back from the back stack, keeps a single timer
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // remakeView rebuilds each list fragment's view.
            if (fragment instanceof ServiceListFragment) remakeView(fragment);
        }
        controller.pause();
        // After the pause, no thread named Timer remains beyond those that were running before the
        // test.
        waitFor(() -> newThreads(before, "Timer") == 0);
    }
}
