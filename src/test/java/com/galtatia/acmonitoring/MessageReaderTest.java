/*
 * Robolectric tests drive the message reader against the stub server, whose shared JSON state they
 * read to check what a screen did and edit to set up a case. The open helper builds a reader for
 * one message number from the activity's own intent factory. One test reads a thread, replies
 * through the compose screen and reads the reply back. Another reads a device alert, finds no
 * reply action and deletes the alert. A third holds background tasks with holdTasks while the
 * activity is recreated or destroyed, then lets them run with release.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageReaderTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, so its load request has already
     * started but its body arrives later; callers therefore wait on the view text rather than
     * reading it at once.
     */
    private MessageReaderActivity open(int number) {
        Intent intent = MessageReaderActivity.newIntent(RuntimeEnvironment.getApplication(), number);
        return Robolectric.buildActivity(MessageReaderActivity.class, intent).setup().get();
    }

    @Test
    public void readsAThreadAndRepliesKeepingItsReferences() throws Exception {
        MessageReaderActivity activity = open(3);
        TextView body = activity.findViewById(R.id.bodyText);
        // The load is asynchronous, so each body assertion sits behind this wait; read earlier,
        // the text view would still be empty.
        waitFor(() -> body.getText().toString().contains("We can come on Monday."));
        // The body starts with the quote header, so the earlier message is shown quoted under the
        // newest text.
        assertTrue(body.getText().toString().startsWith("On Mon, 14 Dec 2026 09:00:00 +0700, somchai wrote:"));
        assertTrue(body.getText().toString().contains("Please clean AC01."));
        assertEquals("From: Cool Service Bangkok", ((TextView) activity.findViewById(R.id.fromMsgText)).getText().toString());
        // Message number 3 sits at index 2 of the fixture's mail array, and opening it marks it
        // seen on the server.
        assertTrue(StubServer.state().getJSONArray("mail").getJSONObject(2).getBoolean("seen"));

        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationMail);
        navigation.setSelectedItemId(R.id.reply);
        // The shadow records the started intent instead of launching it, so the compose screen is
        // built by hand from that intent.
        Intent reply = shadowOf(activity).getNextStartedActivity();
        ComposeMessageActivity compose = Robolectric.buildActivity(ComposeMessageActivity.class, reply).setup().get();
        assertEquals("Re: Cleaning", ((EditText) compose.findViewById(R.id.subjectText)).getText().toString());
        assertEquals("To: Cool Service Bangkok", ((TextView) compose.findViewById(R.id.toText)).getText().toString());
        ((EditText) compose.findViewById(R.id.messageText)).setText("Monday is fine.");
        compose.findViewById(R.id.sendButton).performClick();
        // Sending finishes the compose activity once the server has replied, so isFinishing marks
        // the end of the request.
        waitFor(compose::isFinishing);

        JSONArray mail = StubServer.state().getJSONArray("mail");
        // The reply is appended, so it is the last entry in the array.
        JSONObject sent = mail.getJSONObject(mail.length() - 1);
        // The reply is stored under the key of the office it was sent to, not under the sender's.
        assertEquals("SVC0BANGKOK00001", sent.getString("owner"));
        // Both message ids are kept, space separated and in thread order, so the reply stays in
        // its thread.
        assertEquals("<1003@mail.example> <1004@mail.example>", sent.getString("references"));
        assertTrue(mail.getJSONObject(2).getBoolean("answered"));

        // the reply, read back, shows both quoted levels apart from its own text
        sent.put("owner", API_KEY);
        // The reply belongs to the office until the test sets its owner to this user's key; after
        // that it can be loaded here as message 4.
        TextView replyBody = open(4).findViewById(R.id.bodyText);
        waitFor(() -> replyBody.getText().toString().contains("Monday is fine."));
        assertTrue(replyBody.getText().toString().contains("Please clean AC01."));
        assertTrue(replyBody.getText().toString().contains("We can come on Monday."));
    }

    @Test
    public void deviceMessageHasNoReplyAndDeletes() throws Exception {
        // The text is set in server state before opening, so the body to expect is known.
        StubServer.state().getJSONArray("mail").getJSONObject(1).put("message", "The filter of AC01 is dirty.");
        MessageReaderActivity activity = open(2);
        TextView from = activity.findViewById(R.id.fromMsgText);
        // Device messages show "alert" as their sender.
        waitFor(() -> from.getText().toString().equals("From: alert"));
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationMail);
        // Device messages cannot be answered, so the reply item is hidden.
        assertFalse(navigation.getMenu().findItem(R.id.reply).isVisible());
        assertEquals("The filter of AC01 is dirty.", ((TextView) activity.findViewById(R.id.bodyText)).getText().toString());

        navigation.setSelectedItemId(R.id.delete);
        waitFor(activity::isFinishing);
        // The delete leaves two entries and the first one untouched, so only the opened message
        // was removed.
        assertEquals(2, StubServer.state().getJSONArray("mail").length());
        assertEquals("Welcome", StubServer.state().getJSONArray("mail").getJSONObject(0).getString("subject"));
    }

    @Test
    public void turningOrLeavingWhileARequestRunsIsSafe() throws Exception {
        Intent intent = MessageReaderActivity.newIntent(RuntimeEnvironment.getApplication(), 3);
        // Background tasks are collected instead of run, so the load is still pending when the
        // activity is recreated.
        List<Runnable> held = holdTasks();
        ActivityController<MessageReaderActivity> controller = Robolectric.buildActivity(MessageReaderActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one, as a rotation does.
        controller.recreate();
        // The held load now runs; its result has to reach the new instance, which controller.get()
        // returns.
        release(held);
        TextView body = controller.get().findViewById(R.id.bodyText);
        waitFor(() -> body.getText().toString().contains("We can come on Monday."));

        held = holdTasks();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottomNavigationMail)).setSelectedItemId(R.id.delete);
        // The activity is destroyed while its delete request is still held.
        controller.pause().stop().destroy();
        release(held);
        // The always-true condition is there only for the wait itself, so the released delete can
        // reach the server before the count is read.
        waitFor(() -> true);
        // The delete still reaches the server after the screen that asked for it is gone.
        assertEquals(2, StubServer.state().getJSONArray("mail").length());
    }
}
