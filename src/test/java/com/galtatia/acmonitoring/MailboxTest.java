/*
 * Exercises the mailbox screen against the stub server: listing, selection and deletion,
 * refreshing after the server gains a message, and the menu before the first list arrives. Rows
 * are read from the RecyclerView, and every deletion is checked against StubServer's mail array as
 * well as on screen. The second test also compares live threads before and after, to check that no
 * Timer thread is left once the screen pauses.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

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
public class MailboxTest extends AppTest {

    @Test
    public void listsSelectsAndDeletesMessages() throws Exception {
        MailboxActivity activity = Robolectric.buildActivity(MailboxActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mailbox_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("Cool Service Bangkok", ((TextView) list.getChildAt(0).findViewById(R.id.timeText)).getText().toString());
        assertEquals("alert@mail.example", ((TextView) list.getChildAt(1).findViewById(R.id.timeText)).getText().toString());

        // The long click starts selection with the first row, and a plain click while selecting
        // adds the second, so del_mailbox removes two of the three.
        list.getChildAt(0).findViewById(R.id.linierHolder).performLongClick();
        list.getChildAt(1).findViewById(R.id.linierHolder).performClick();
        shadowOf(activity).clickMenuItem(R.id.del_mailbox);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Esp8266 Admin", ((TextView) list.getChildAt(0).findViewById(R.id.timeText)).getText().toString());
        // The server's mail array shrinks to one, so the deletion was sent and not only applied on
        // screen.
        assertEquals(1, StubServer.state().getJSONArray("mail").length());

        // A copy of the remaining message with a new subject is appended on the server.
        // refresh_list must fetch it, and it shows in row 0 even though it was appended last.
        StubServer.state().getJSONArray("mail").put(new JSONObject(StubServer.state().getJSONArray("mail")
                .getJSONObject(0).toString()).put("subject", "Second"));
        shadowOf(activity).clickMenuItem(R.id.refresh_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Second", ((TextView) list.getChildAt(0).findViewById(R.id.serviceText)).getText().toString());
    }

    @Test
    public void menuWaitsForTheListAndAViewMadeAgainShowsItWithOneTimer() throws Exception {
        // Threads alive before the test, so a Timer thread left behind can be spotted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MailboxActivity> controller = Robolectric.buildActivity(MailboxActivity.class);
        MailboxActivity activity = controller.get();
        // With replies held back, the menu acts on no list; the later check that the server still
        // has three mails shows that no delete was sent.
        synchronized (StubServer.class) { // the server answers nothing meanwhile
            controller.setup();
            // before the first list has come there is nothing to select or delete
            shadowOf(activity).clickMenuItem(R.id.select_all);
            shadowOf(activity).clickMenuItem(R.id.del_mailbox);
        }
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.mailbox_recycler_view)).getChildCount() == 3);

        // Rebuilding the fragment's view must show the three rows again.
        remakeView(activity.getSupportFragmentManager().getFragments().get(0));
        RecyclerView list = activity.findViewById(R.id.mailbox_recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(3, StubServer.state().getJSONArray("mail").length());
        // After pause, no new thread named Timer may remain.
        controller.pause();
        waitFor(() -> newThreads(before, "Timer") == 0);
    }
}
