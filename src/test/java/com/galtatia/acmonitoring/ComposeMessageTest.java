/*
 * Tests the compose screen sending a message to the admin. It checks that a blank message is
 * refused, and it checks the mail record that StubServer stores after a successful send.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComposeMessageTest extends AppTest {

    @Test
    public void writesToTheAdmin() throws Exception {
        ComposeMessageActivity activity = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.newIntent(RuntimeEnvironment.getApplication(), "admin", "Esp8266 Admin")).setup().get();
        // The title comes from the display name passed to newIntent.
        assertEquals("Esp8266 Admin", activity.getTitle().toString());

        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(activity.getString(R.string.blank_message), ShadowToast.getTextOfLatestToast());
        // A blank send only shows a toast, and the screen stays open.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.subjectText)).setText("Meter");
        ((EditText) activity.findViewById(R.id.messageText)).setText("AC02 shows <no> power\nsince Monday");
        activity.findViewById(R.id.sendButton).performClick();
        // The screen finishes itself after a successful send.
        waitFor(activity::isFinishing);

        JSONArray mail = StubServer.state().getJSONArray("mail");
        JSONObject sent = mail.getJSONObject(mail.length() - 1);
        assertEquals("admin", sent.getString("owner"));
        // The reply address is the logged-in user's API key stored by AppTest.
        assertEquals(API_KEY, sent.getString("replyaddress"));
        // The body is sent as HTML: the angle brackets are escaped, the newline becomes a <br>
        // tag, and the text is wrapped in html and body tags.
        assertEquals("<html><body>AC02 shows &lt;no&gt; power<br>since Monday</body></html>", sent.getString("message"));
        // A new message, which answers no other, carries the text "null" as its references.
        assertEquals("null", sent.getString("references"));
    }
}
