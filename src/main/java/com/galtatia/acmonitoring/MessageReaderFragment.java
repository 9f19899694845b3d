/*
 * Shows one mail message fetched from the server and offers close, reply and delete actions.
 * onCreate takes the logged-in user's API key and obtains a saved-state view model. On first
 * creation onCreateView starts MessageReaderFunction: its background task fetches JSON and passes
 * it to the view model, then observes the view model's LiveData to render the message through
 * updateUI. After recreation the stored message is observed instead of fetched again. Reply copies
 * the loaded message into a ComposeMessageActivity intent. Delete runs DeleteMessageFunction,
 * which finishes the activity when the server was reached.
 */
package com.galtatia.acmonitoring;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import org.apache.commons.lang3.StringUtils;

public class MessageReaderFragment extends Fragment {

    private static final String ARG_MESSAGE_ID = "message_id";

    private static final String MESSAGE_ID = "messageId";
    private static final String CONNECTION = "connection";

    // TAG for LOG
    private final String TAG = "messageReader";

    // Declaring External variables
    private String mApiKey;
    /**
     * Both fields are written by whichever background task ran last; mConnection copies
     * httpParse.isRequestUrl and decides whether a response is used.
     */
    private String mFinalResult;
    private boolean mConnection;
    /**
     * Comes from the arguments on first creation and from the bundle after recreation; reply and
     * delete both send it.
     */
    private int messageId;

    private UserPreferences mUserPreferences;
    private MessageReaderViewModel modelMessage;

    // Declaring View's and Menu
    private TextView mFromAddress;
    private TextView mDateMessage;
    private TextView mSubjectMessage;
    private TextView mMessageBody;
    private BottomNavigationView bottomNavigationMail;
    /**
     * Bottom navigation menu; updateUI uses it to show or hide the reply item.
     */
    private Menu menu;

    // Declaring Message
    private String msgBody;

    /**
     * A single HttpParse serves both request tasks; each task reads isRequestUrl right after its
     * own request.
     */
    HttpParse httpParse = new HttpParse();

    // Server URL
    private final String mUrlAddress = "https://mail-server.example:4599/";

    // HTTP PHP file
    private final String messageReader = "MessageReader.php?api_key=";
    private final String deleteMessage = "DeleteMessage.php?api_key=";

    public MessageReaderFragment(){}

    /**
     * The message id is placed in the arguments, and onCreateView reads it from there only on
     * first creation.
     */
    public static MessageReaderFragment newInstance(int messageId) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE_ID, messageId);

        MessageReaderFragment fragment = new MessageReaderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserPreferences = new UserPreferences(getActivity());
        // Requires a logged-in user, whose key is sent with every request.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

        // SavedStateViewModelFactory gives the view model a SavedStateHandle, so the parsed
        // message is kept with the fragment's saved state.
        modelMessage = new ViewModelProvider(this, new SavedStateViewModelFactory(
                requireActivity().getApplication(), this)).get(MessageReaderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message_reader, container, false);

        mFromAddress = view.findViewById(R.id.fromMsgText);
        mDateMessage = view.findViewById(R.id.dateMsgText);
        mSubjectMessage = view.findViewById(R.id.subjectTitleText);
        mMessageBody = view.findViewById(R.id.bodyText);
        bottomNavigationMail = view.findViewById(R.id.bottomNavigationMail);
        bottomNavigationMail.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.close:
                        // Close just finishes the host activity.
                        getActivity().finish();
                        return true;
                    case R.id.reply:
                        // Nothing to reply to until the message has loaded.
                        if (modelMessage.getMessageReader().getValue() == null) return true;
                        ReplyMessage replyMessage = new ReplyMessage();

                        // The intent below is built right after observe returns, which hands the
                        // loaded message to the reply fields at once.
                        modelMessage.getMessageReader().observe(getViewLifecycleOwner(), message -> {
                            replyMessage.setToAddress(message.getReply());
                            replyMessage.setFromAddress(message.getFrom());
                            replyMessage.setDate(message.getDate());
                            replyMessage.setSubject(message.getSubject());
                            replyMessage.setMessage(message.getMessageBody());
                            replyMessage.setMessageId(message.getMessageId());
                            replyMessage.setReferences(message.getReferences());
                            replyMessage.setId(messageId);
                        });

                        Intent intent = ComposeMessageActivity.replyIntent(getActivity(),
                                replyMessage.getToAddress(), replyMessage.getFromAddress(),
                                replyMessage.getSubject(), replyMessage.getDate(),
                                replyMessage.getMessage(), replyMessage.getMessageId(),
                                replyMessage.getReferences(), replyMessage.getId());

                        startActivity(intent);
                        return true;
                    case R.id.delete:
                        // The server delete runs in the background; the screen closes only after
                        // the request reached the server.
                        DeleteMessageFunction(mApiKey, messageId);
                        return true;
                }
                return false;
            }
        });
        // A null tint list shows the menu icons in their own colours.
        bottomNavigationMail.setItemIconTintList(null);
        menu = bottomNavigationMail.getMenu();

        // On recreation nothing is fetched again: messageId comes from the bundle, and the message
        // held by the view model is rendered.
        if (savedInstanceState != null) {
            mConnection = savedInstanceState.getBoolean(CONNECTION);
            messageId = savedInstanceState.getInt(MESSAGE_ID);
            modelMessage.getMessageReader().observe(getViewLifecycleOwner(), message -> {
                updateUI(message);
            });
        } else {
            mConnection = false;
            messageId = getArguments().getInt(ARG_MESSAGE_ID);
            // The first creation fetches the message; rendering happens later, in the task's
            // onPostExecute.
            MessageReaderFunction(mApiKey, messageId);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean(CONNECTION, mConnection);
        savedInstanceState.putInt(MESSAGE_ID, messageId);
    }

    /**
     * The id is passed to the task as a string and parsed back to an int in doInBackground.
     */
    public void MessageReaderFunction(final String apikey, final int msg_id){

        class MessageReaderClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String apiKey = params[0];
                int msgId = Integer.parseInt(params[1]);

                String finalHttpData = messageReader + apiKey +"&id=" + msgId;

                // The blocking request runs on the background thread; its text and connection flag
                // are stored in fields for onPostExecute.
                mFinalResult = httpParse.updateRequest(finalHttpData, mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;

                Log.i(TAG, mFinalResult);
                return mFinalResult;
            }

            @Override
            protected void onPostExecute(String aString) {
                super.onPostExecute(aString);

                // Only a response from a completed request is parsed; otherwise any message the
                // view model already holds is shown again.
                if (mConnection) {
                    modelMessage.setMessageReader(aString);
                }
                // The screen may have gone, for example rotated, while the request ran.
                if (getView() == null) return;

                // The observer draws the current message at once and again after every later
                // change; if nothing is stored yet, nothing is drawn.
                modelMessage.getMessageReader().observe(getViewLifecycleOwner(), message -> {
                    updateUI(message);
                });
            }
        }

        MessageReaderClass messageReaderClass = new MessageReaderClass();
        messageReaderClass.execute(apikey, String.valueOf(msg_id));
    }

    public void DeleteMessageFunction(final String apikey, final int msg_id){

        class DeleteMessageClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {

                String apiKey = params[0];
                int msgId = Integer.parseInt(params[1]);

                String finalHttpData = deleteMessage + apiKey +"&id=" + msgId;

                mFinalResult = httpParse.updateRequest(finalHttpData, mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;

                Log.i(TAG, mFinalResult);
                return mFinalResult;
            }

            @Override
            protected void onPostExecute(String aString) {
                super.onPostExecute(aString);
                // The user may have left the screen while the request ran.
                if (!isAdded()) return;

                if (mConnection) {

                    // The exact reply text "Message has been deleted" shows the localized toast;
                    // any other server text is shown as it is.
                    if (aString.equals("Message has been deleted")){
                        Toast.makeText(getActivity(), R.string.delete_message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), aString, Toast.LENGTH_SHORT).show();
                    }
                    // The activity finishes after either toast, whenever the request reached the
                    // server.
                    getActivity().finish();
                }
            }
        }

        DeleteMessageClass deleteMessageClass = new DeleteMessageClass();
        deleteMessageClass.execute(apikey, String.valueOf(msg_id));
    }

    /**
     * Fills the header views, then rebuilds the body. Quotes of earlier messages listed in the
     * references are cut out of the HTML, coloured, and placed above the rest of the body. The
     * reply item is shown or hidden according to the sender's host.
     */
    private void updateUI(MessageReader message){
        MenuItem menuItem = menu.findItem(R.id.reply);

        mSubjectMessage.setText(message.getSubject());

        // A sender equal to the text "null" is replaced by the reply address.
        if (message.getFrom().equals("null")){
            mFromAddress.setText(getString(R.string.fromMsg, message.getReply()));
        } else {
            mFromAddress.setText(getString(R.string.fromMsg, message.getFrom()));
        }

        mDateMessage.setText(getString(R.string.dateMsg, message.getDate()));

        String msgBody = message.getMessageBody();
        // Removes whitespace between tags, turns CRLF into spaces and squeezes runs of spaces, so
        // the literal quote markers below can match; for example, "<div>\r\n  <p>" becomes
        // "<div><p>".
        String formatMsgBody = msgBody.replaceAll("(?:>)(\\s*)<","><")
                .replace("\r\n", " ")
                .replaceAll("( )+", " ");

        msgBody = formatMsgBody;
        Log.i(TAG, message.getMessageBody());

        // Parsing Quoted
        String allCites = "";

        // The text "null" means there are no references; otherwise they are read as
        // space-separated <id> tokens.
        if (!message.getReferences().equals("null")) {
            String ref[] = message.getReferences().split(" ");
            String prefix[] = new String[ref.length];
            String cite[] = new String[ref.length];
            String prefixCite = "<div class=\"moz-cite-prefix\">";
            String citeUpper = "\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";
            // The two quote markers differ only in the case of "Content-Type", so every search
            // tries the upper-case form first and then the lower-case one.
            String citeLower = "\"><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">";
            // Working copy from which the inner prefixes are removed while searching outer ones
            String prefixBody = msgBody;

            // First pass, from the last reference back to the first: it finds the prefix div in
            // front of each quote, and leaves prefix[j] null when neither marker form matches. For
            // each index above 0, the matched prefix and quote opening are then removed from
            // prefixBody before the next search.
            for (int j = ref.length-1; j >= 0; j--) {
                // Keeps only the text between the angle brackets, so "<abc@host>" becomes
                // "abc@host", the form that appears after cite="mid:".
                ref[j] = ref[j].substring(ref[j].indexOf('<') + 1, ref[j].indexOf('>'));
                boolean isNullPrefix = false;
                prefix[j] = StringUtils.substringBetween(prefixBody, prefixCite, "</div><blockquote type=\"cite\" cite=\"mid:"+ref[j]+citeUpper);

                if (TextUtils.isEmpty(prefix[j])) {
                    isNullPrefix = true;
                    prefix[j] = StringUtils.substringBetween(prefixBody, prefixCite, "</div><blockquote type=\"cite\" cite=\"mid:"+ref[j]+citeLower);
                }

                if (j > 0){
                    if (isNullPrefix) {
                        prefixBody = StringUtils.remove(prefixBody, prefixCite + prefix[j] + "</div><blockquote type=\"cite\" cite=\"mid:"+ref[j]+citeLower);
                    } else {
                        prefixBody = StringUtils.remove(prefixBody, prefixCite + prefix[j] + "</div><blockquote type=\"cite\" cite=\"mid:"+ref[j]+citeUpper);
                    }
                }
            }

            // Second pass, from first to last: each quote's text runs up to the first following
            // </blockquote>. It is wrapped with its prefix in a colour and appended to allCites,
            // then prefix and quote are removed from msgBody so they are not shown twice.
            for (int i = 0; i < ref.length; i++) {
                boolean isNullCitation = false;
                String citeBody = StringUtils.substringBetween(msgBody, "<blockquote type=\"cite\" cite=\"mid:" + ref[i] + citeUpper, "</blockquote>");

                if (TextUtils.isEmpty(citeBody)) {
                    isNullCitation = true;
                    citeBody = StringUtils.substringBetween(msgBody, "<blockquote type=\"cite\" cite=\"mid:" + ref[i] + citeLower, "</blockquote>");
                }

                // Alternate the colour of each quoted level
                if (i % 2 == 1) {
                    cite[i] = StringUtils.defaultString(prefix[i]) + "<font color='#FF0000'>"+StringUtils.defaultString(citeBody)+"</font>";
                } else {
                    cite[i] = StringUtils.defaultString(prefix[i]) + "<font color='#0000FF'>"+StringUtils.defaultString(citeBody)+"</font>";
                }

                // A prefix or quote that was not found is null and adds no text.
                allCites = allCites + cite[i]+"<br>";

                if (isNullCitation) {
                    msgBody = StringUtils.remove(msgBody, prefixCite + prefix[i] + "</div><blockquote type=\"cite\" cite=\"mid:"+ref[i]+citeLower + citeBody + "</blockquote>");
                } else {
                    msgBody = StringUtils.remove(msgBody, prefixCite + prefix[i] + "</div><blockquote type=\"cite\" cite=\"mid:"+ref[i]+citeUpper + citeBody + "</blockquote>");
                }
            }
        }

        // Parser body html
        String parser = StringUtils.substringBetween(msgBody, "<body>", "</body>");
        // If there are no <body> tags, parser is null and the whole body follows the quotes.
        msgBody = allCites + (parser == null ? msgBody : parser);

        // API 24 and later use FROM_HTML_MODE_LEGACY; older versions use the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            mMessageBody.setText(Html.fromHtml(msgBody, Html.FROM_HTML_MODE_LEGACY));
        } else {
            mMessageBody.setText(Html.fromHtml(msgBody));
        }

        // Disable reply because it is a message send from ESP8266
        if (message.getHost().equals("esp8266.com")) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }
    }
}
