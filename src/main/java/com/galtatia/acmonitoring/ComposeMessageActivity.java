/*
 * Two factories feed onCreate: newIntent sets only the recipient and a display name, and
 * replyIntent adds the answered message's fields. onCreate fills a ReplyMessage with the logged-in
 * user's api key and those extras, and it switches to reply mode when the message id extra is
 * present. Send requires a subject and a text, builds an HTML body and posts it on an AsyncTask. A
 * success reply closes the screen; any other reply is shown as a toast.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

/**
 * Writes a message to the admin or a service office (newIntent), or a reply to a message
 * (replyIntent) that quotes it and carries on the thread's references, and sends it.
 */
public class ComposeMessageActivity extends AppCompatActivity {
    /**
     * Extra keys shared by the two factories and onCreate.
     */
    private static final String EXTRA_TO = "to";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_SUBJECT = "subject";
    private static final String EXTRA_DATE = "date";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_MESSAGE_ID = "messageId";
    private static final String EXTRA_REFERENCES = "references";
    private static final String EXTRA_ID = "id";

    private final String mUrlAddress = "https://mail-server.example:4599/";
    private final String sendMessage = "SendMessage.php";
    /**
     * One HttpParse serves every send; its isRequestUrl is read straight after postRequest to
     * learn whether the server was reached.
     */
    private final HttpParse httpParse = new HttpParse();

    /**
     * Holds the outgoing fields and, in reply mode, the answered message. A null message id means
     * a new message, and both htmlBody and the sender use that test.
     */
    private ReplyMessage mReply;
    private EditText mSubject, mMessage;

    public static Intent newIntent(Context packageContext, String to, String name) {
        Intent intent = new Intent(packageContext, ComposeMessageActivity.class);
        intent.putExtra(EXTRA_TO, to);
        intent.putExtra(EXTRA_NAME, name);
        return intent;
    }

    public static Intent replyIntent(Context packageContext, String to, String from, String subject, String date,
                                     String message, String messageId, String references, int id) {
        // The name is passed as null so that, in reply mode, onCreate takes the header name from
        // senderName instead.
        Intent intent = newIntent(packageContext, to, null);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_DATE, date);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_REFERENCES, references);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose_message);
        Intent intent = getIntent();

        mReply = new ReplyMessage();
        mReply.setApiKey(new UserPreferences(this).getLoggedInUser().getApikey());
        mReply.setToAddress(intent.getStringExtra(EXTRA_TO));
        String name = intent.getStringExtra(EXTRA_NAME);

        TextView to = findViewById(R.id.toText);
        mSubject = findViewById(R.id.subjectText);
        mMessage = findViewById(R.id.messageText);
        Button send = findViewById(R.id.sendButton);

        // Reply mode depends only on whether the key is present; replyIntent always puts it, even
        // when the id passed in is null.
        if (intent.hasExtra(EXTRA_MESSAGE_ID)) {
            mReply.setFromAddress(intent.getStringExtra(EXTRA_FROM));
            mReply.setSubject(intent.getStringExtra(EXTRA_SUBJECT));
            mReply.setDate(intent.getStringExtra(EXTRA_DATE));
            mReply.setMessage(intent.getStringExtra(EXTRA_MESSAGE));
            mReply.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
            mReply.setReferences(intent.getStringExtra(EXTRA_REFERENCES));
            // Reads 0 when the extra is missing.
            mReply.setId(intent.getIntExtra(EXTRA_ID, 0));
            setTitle(R.string.reply_title);
            // In reply mode the header names the answered message's sender rather than the name
            // extra.
            name = senderName();
            // Runs only on first creation, so a recreated screen keeps the subject the user
            // edited. "Re: " is added once: "Hello" becomes "Re: Hello", and "Re: Hello" stays as
            // it is.
            if (savedInstanceState == null && mReply.getSubject() != null) {
                mSubject.setText(mReply.getSubject().startsWith("Re: ") ? mReply.getSubject() : "Re: " + mReply.getSubject());
            }
        } else if (name != null) {
            setTitle(name);
        }
        // With no name known, the raw recipient address is shown instead.
        to.setText(getString(R.string.toMsg, name != null ? name : mReply.getToAddress()));

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String subject = mSubject.getText().toString();
                String text = mMessage.getText().toString();
                // Both subject and text are required; if either is empty, a toast is shown and
                // nothing is sent.
                if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(text)) {
                    Toast.makeText(ComposeMessageActivity.this, R.string.blank_message, Toast.LENGTH_SHORT).show();
                } else {
                    SendMessageFunction(subject, htmlBody(text));
                }
            }
        });
    }

    /**
     * The typed text as an HTML body; a reply quotes the message it answers in the cite form that
     * MessageReaderFragment takes apart, under the id that its references name.
     */
    private String htmlBody(String text) {
        // Escapes the typed text first so that characters such as < and & show literally, then
        // turns each newline into a line break.
        String body = TextUtils.htmlEncode(text).replace("\n", "<br>");
        if (mReply.getMessageId() != null) {
            // Quotes only the inner part of the original when it has body tags; with no tags, null
            // comes back and the whole original is quoted.
            String quoted = StringUtils.substringBetween(mReply.getMessage(), "<body>", "</body>");
            // The cite id is the message id with its angle brackets stripped from both ends, so
            // "<a1>" becomes "a1".
            body = body + "<div class=\"moz-cite-prefix\">" + TextUtils.htmlEncode(getString(R.string.quote_prefix, mReply.getDate(), senderName()))
                    + "<br></div><blockquote type=\"cite\" cite=\"mid:" + StringUtils.strip(mReply.getMessageId(), "<>")
                    + "\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
                    + (quoted != null ? quoted : mReply.getMessage()) + "</blockquote>";
        }
        return "<html><body>" + body + "</body></html>";
    }

    /** The replied message's sender by name, or its reply address where the name is "null". */
    private String senderName() {
        return "null".equals(mReply.getFromAddress()) ? mReply.getToAddress() : mReply.getFromAddress();
    }

    private void SendMessageFunction(final String subject, final String message) {

        // A local AsyncTask that captures subject and message. mConnection is written in the
        // background and read in onPostExecute, which runs after doInBackground returns.
        class SendMessageClass extends AsyncTask<Void, Void, String> {
            private boolean mConnection;

            @Override
            protected String doInBackground(Void... voids) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("api_key", mReply.getApiKey());
                params.put("to", mReply.getToAddress());
                params.put("subject", subject);
                params.put("message", message);
                if (mReply.getMessageId() != null) {
                    params.put("message_id", mReply.getMessageId());
                    // Builds the references chain. When the stored references are the literal text
                    // "null", the chain starts at the replied id; otherwise the id is appended
                    // after a space, so "a b" plus "c" gives "a b c".
                    params.put("references", "null".equals(mReply.getReferences()) ? mReply.getMessageId()
                            : mReply.getReferences() + " " + mReply.getMessageId());
                    params.put("id", String.valueOf(mReply.getId()));
                }
                String result;
                try {
                    result = httpParse.postRequest(params, mUrlAddress + sendMessage, "POST");
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure becomes its message, which onPostExecute then shows as a
                    // toast.
                    result = e.getMessage();
                }
                mConnection = httpParse.isRequestUrl;
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Success needs both a reached server and this exact reply text. Any other text,
                // errors included, is shown as a toast and the screen stays open so the user can
                // send again.
                if (mConnection && "Message has been sent".equals(result)) {
                    Toast.makeText(ComposeMessageActivity.this, R.string.message_sent, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ComposeMessageActivity.this, result, Toast.LENGTH_SHORT).show();
                }
            }
        }

        new SendMessageClass().execute();
    }
}
