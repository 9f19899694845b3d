/*
 * Tests the per-address billing screen, which is reached from the billing icon on a row of the
 * address list and fed from StubServer's data. openFromRow builds AddressActivity, clicks the icon
 * on the chosen row, takes the Intent that Robolectric recorded, and builds AddressBillingActivity
 * from it. shownPage finds the page the ViewPager2 is showing. Each test waits until that page has
 * been bound and filled before it asserts, because the bills arrive through requests that finish
 * later.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressBillingTest extends AppTest {

    /**
     * The row index picks the address. The wait needs all three seeded rows, so the row's views
     * exist before the icon is clicked.
     */
    private AddressBillingActivity openFromRow(int row) {
        AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
        RecyclerView list = addresses.findViewById(R.id.address_list_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(row).findViewById(R.id.billingImage).performClick();
        // Robolectric records a started activity instead of launching it, so the billing screen is
        // built by hand from the recorded intent.
        Intent intent = shadowOf(addresses).getNextStartedActivity();
        return Robolectric.buildActivity(AddressBillingActivity.class, intent).setup().get();
    }

    /** The page on screen, once the pager has one. */
    private static View shownPage(AddressBillingActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.report_view_pager);
        // This relies on ViewPager2 keeping its pages in an inner RecyclerView as its first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The holder is null until the current page is bound, so callers must allow for null.
        RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void showsTheLastMonthWithItsDevicesAndTotal() {
        AddressBillingActivity activity = openFromRow(0);
        ViewPager2 pager = activity.findViewById(R.id.report_view_pager);
        // The month text is filled only after the reply arrives. Checking for a non-empty text
        // keeps the test from reading a page that is bound but still blank.
        waitFor(() -> pager.getAdapter() != null && shownPage(activity) != null
                && shownPage(activity).findViewById(R.id.monthText) != null
                && ((TextView) shownPage(activity).findViewById(R.id.monthText)).getText().length() > 0);
        assertEquals(3, pager.getAdapter().getItemCount());
        View page = shownPage(activity);
        assertEquals("November 2026", ((TextView) page.findViewById(R.id.monthText)).getText().toString());
        List<String> texts = DeviceBillingTest.texts(page.findViewById(R.id.table_data_view));
        // The table reads as header cells, then one row per device, then a total row whose first
        // cell is blank. With only AC01, the totals repeat its 98.7 kWh and 444.15 cost.
        assertEquals(List.of("No.", "Device", "kWh", "Cost", "1", "AC01", "98.7", "444.15", "", "Total:", "98.7", "444.15"), texts);
    }

    @Test
    public void addressWithoutDevicesHasOneEmptyPage() {
        // Row 2 is the seeded address that has no devices.
        AddressBillingActivity activity = openFromRow(2);
        ViewPager2 pager = activity.findViewById(R.id.report_view_pager);
        waitFor(() -> shownPage(activity) != null && shownPage(activity).findViewById(R.id.empty_billing) != null
                && shownPage(activity).findViewById(R.id.empty_billing).getVisibility() == View.VISIBLE);
        // Even with nothing to bill, the pager keeps one page so the empty message has a place to
        // show.
        assertEquals(1, pager.getAdapter().getItemCount());
    }
}
