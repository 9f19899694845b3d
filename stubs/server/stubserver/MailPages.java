/*
 * Stand-in for the app's server (see StubServer): the mail pages. A mailbox is every message
 * whose owner is a user's api key, "admin" or an office's api key; a message's number is its
 * place in that mailbox counted from the oldest (1), and the list is given newest first.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MailPages {
    private MailPages() {
    }

    static void register(Map<String, StubServer.Page> pages) {
        pages.put("NewInbox", MailPages::newInbox);
        pages.put("MailboxList", MailPages::mailboxList);
        pages.put("MessageReader", MailPages::messageReader);
        pages.put("DeleteMessage", MailPages::deleteMessage);
        pages.put("DeleteMessages", MailPages::deleteMessages);
        pages.put("SendMessage", MailPages::sendMessage);
    }

    private static List<JSONObject> mailbox(Map<String, String> p) throws JSONException {
        List<JSONObject> box = new ArrayList<>();
        JSONArray mail = StubServer.list("mail");
        for (int i = 0; i < mail.length(); i++) {
            JSONObject message = mail.getJSONObject(i);
            if (message.getString("owner").equals(p.get("api_key"))) box.add(message);
        }
        return box;
    }

    /** The message with that number, or null. */
    private static JSONObject numbered(List<JSONObject> box, String number) {
        try {
            int n = Integer.parseInt(String.valueOf(number));
            return n >= 1 && n <= box.size() ? box.get(n - 1) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void remove(JSONObject message) throws JSONException {
        JSONArray mail = StubServer.list("mail");
        for (int i = 0; i < mail.length(); i++) {
            if (mail.get(i) == message) {
                mail.remove(i);
                return;
            }
        }
    }

    /** api_key: the count of unseen messages. */
    private static String newInbox(Map<String, String> p) throws JSONException {
        int unseen = 0;
        for (JSONObject message : mailbox(p)) {
            if (!message.getBoolean("seen")) unseen++;
        }
        return String.valueOf(unseen);
    }

    /** api_key: "No Mailbox", or the headers newest first. */
    private static String mailboxList(Map<String, String> p) throws JSONException {
        List<JSONObject> box = mailbox(p);
        if (box.isEmpty()) return "No Mailbox";
        JSONArray list = new JSONArray();
        for (int n = box.size(); n >= 1; n--) {
            JSONObject message = box.get(n - 1);
            list.put(new JSONObject()
                    .put("number", n)
                    .put("seen", message.getBoolean("seen") ? "S" : "U")
                    .put("answered", message.getBoolean("answered") ? "A" : "N")
                    .put("fromaddress", message.getString("fromaddress"))
                    .put("replyaddress", message.getString("replyaddress"))
                    .put("date", message.getString("date"))
                    .put("subject", message.getString("subject")));
        }
        return list.toString();
    }

    /** api_key, id: the message, which is then seen. */
    private static String messageReader(Map<String, String> p) throws JSONException {
        JSONObject message = numbered(mailbox(p), p.get("id"));
        if (message == null) return "Message not found";
        message.put("seen", true);
        JSONObject reply = new JSONObject();
        for (String key : new String[]{"fromaddress", "replyaddress", "fromhost", "date", "subject", "message",
                "message_id", "references"}) {
            reply.put(key, message.getString(key));
        }
        return reply.toString();
    }

    /** api_key, id. */
    private static String deleteMessage(Map<String, String> p) throws JSONException {
        JSONObject message = numbered(mailbox(p), p.get("id"));
        if (message == null) return "Message not found";
        remove(message);
        return "Message has been deleted";
    }

    /** api_key, jsonMsgNum: a JSON array of message numbers. */
    private static String deleteMessages(Map<String, String> p) throws JSONException {
        JSONArray numbers = new JSONArray(String.valueOf(p.get("jsonMsgNum")));
        if (numbers.length() == 0) return "No Mail selected to delete";
        List<JSONObject> box = mailbox(p);
        List<JSONObject> doomed = new ArrayList<>();
        for (int i = 0; i < numbers.length(); i++) {
            JSONObject message = numbered(box, numbers.getString(i));
            if (message != null) doomed.add(message);
        }
        for (JSONObject message : doomed) remove(message);
        return "Message has been deleted";
    }

    /**
     * POST api_key, to, subject, message; a reply adds message_id (the one it answers), references
     * and id (that message's number, which is marked answered).
     */
    private static String sendMessage(Map<String, String> p) throws JSONException {
        JSONObject user = StubServer.user(p);
        if (user == null) return "Invalid api key";
        if (p.get("id") != null) {
            JSONObject answered = numbered(mailbox(p), p.get("id"));
            if (answered != null) answered.put("answered", true);
        }
        JSONArray mail = StubServer.list("mail");
        mail.put(new JSONObject()
                .put("owner", p.get("to"))
                .put("fromaddress", user.getString("username"))
                .put("replyaddress", user.getString("apikey"))
                .put("fromhost", "mail.example")
                .put("date", new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()))
                .put("subject", p.get("subject"))
                .put("message", p.get("message"))
                .put("message_id", "<" + System.nanoTime() + "@mail.example>")
                .put("references", p.containsKey("references") ? p.get("references") : "null")
                .put("seen", false)
                .put("answered", false));
        return "Message has been sent";
    }
}
