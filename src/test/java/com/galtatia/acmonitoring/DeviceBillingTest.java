/*
 * Tests the per-device billing screen: the table of months, the message shown when there is no
 * bill, and leaving the screen before the reply arrives. texts flattens a view tree into its
 * TextView texts, and AddressBillingTest reuses it for its own table.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceBillingTest extends AppTest {

    /** Every text in the view tree, in drawing order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private DeviceBillingActivity open(String device) {
        return Robolectric.buildActivity(DeviceBillingActivity.class,
                DeviceBillingActivity.newIntent(RuntimeEnvironment.getApplication(), device)).setup().get();
    }

    @Test
    public void showsEachMonthOfTheBill() {
        View table = open("AC01").findViewById(R.id.table_data_view);
        // 16 cells means a header of 4 plus 3 months of 4 cells each. Waiting for that count
        // avoids reading a half-filled table.
        waitFor(() -> texts(table).size() == 16);
        assertEquals(List.of("No.", "Month", "kWh", "Cost", "1", "September 2026", "120.5", "542.25",
                "2", "October 2026", "131.2", "590.4", "3", "November 2026", "98.7", "444.15"), texts(table));
    }

    @Test
    public void leavingBeforeTheBillComesIsSafe() {
        // The request is held while the activity is destroyed. When it is released, the reply
        // arrives for a screen that is gone, and it must not throw.
        List<Runnable> held = holdTasks();
        Robolectric.buildActivity(DeviceBillingActivity.class,
                DeviceBillingActivity.newIntent(RuntimeEnvironment.getApplication(), "AC01")).setup().pause().stop().destroy();
        release(held);
        // Idles the looper once, so any callback posted by the late reply runs inside this test.
        waitFor(() -> true);
    }

    @Test
    public void deviceWithoutBillSaysSo() {
        DeviceBillingActivity activity = open("AC02");
        // AC02 has no bill, so the empty message is shown and the table is hidden.
        waitFor(() -> activity.findViewById(R.id.empty_billing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.table_data_view).getVisibility());
    }
}
