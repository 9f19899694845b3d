package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the mailbox rows. The list is null before the first parse, and later parses refill that
 * same List, which MailboxFragment's adapter holds.
 */
public class MailHeadersInfoViewModel extends ViewModel {
    private static final String TAG = "mailHeadersViewModel";
    private List<MailHeadersInfo> mMailHeadersInfos;

    /**
     * Parses the MailboxList reply, a JSON array of headers. A reply that does not parse is only
     * logged, and the list keeps what it held.
     */
    public void createHeadersInfo(String response) {
        List<MailHeadersInfo> headers = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                MailHeadersInfo header = new MailHeadersInfo();
                header.setNumber(object.getInt("number"));
                header.setSeen(object.getString("seen").charAt(0));
                header.setAnswered(object.getString("answered").charAt(0));
                header.setFromAddress(object.getString("fromaddress"));
                header.setReplyAddress(object.getString("replyaddress"));
                header.setDate(object.getString("date"));
                header.setSubject(object.getString("subject"));
                headers.add(header);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSONArray", e);
            return;
        }
        if (mMailHeadersInfos == null) {
            mMailHeadersInfos = headers;
        } else {
            mMailHeadersInfos.clear();
            mMailHeadersInfos.addAll(headers);
        }
    }

    public List<MailHeadersInfo> getMailHeadersInfos() {
        return mMailHeadersInfos;
    }

    public void setMailHeadersInfos(List<MailHeadersInfo> mailHeadersInfos) {
        mMailHeadersInfos = mailHeadersInfos;
    }
}
