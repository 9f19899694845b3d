/*
 * Holds the history entries parsed from the server's JSON array, kept in a ViewModel so that they
 * survive recreation of the fragment's view and configuration. createHistory parses the text and
 * reconciles it into the existing list by position, growing, overwriting or trimming it, so the
 * list object that the adapter wraps stays the same. Parse errors are logged rather than thrown,
 * and a list changed before the error keeps those changes.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryViewModel extends ViewModel {

    private final String TAG = "historyViewModel";
    /**
     * Null until the first reply is parsed; the fragment uses null to decide whether a recreated
     * view must request the history again.
     */
    private List<History> mHistories;

    public HistoryViewModel() {
    }

    public void createHistory(String historyList) {
        try {
            parseItems(new JSONArray(historyList));
        } catch (IOException e) {
            Log.e(TAG, "Failed to parse JSONArray", e);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSONObject", e);
        }
    }

    public List<History> getHistories() {
        return mHistories;
    }

    public void setHistories(List<History> histories) {
        mHistories = histories;
    }

    // Updates the existing list in place so the adapter keeps the same list instance
    private void parseItems(JSONArray array) throws IOException, JSONException {
        // The first parse builds the list from scratch, so an empty array leaves an empty list,
        // not null.
        if (mHistories == null) {
            mHistories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                mHistories.add(parseJsonObject(item));
            }
        } else if (array.length() == mHistories.size() && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                mHistories.set(i, parseJsonObject(item));
            }
        } else if (array.length() > mHistories.size()) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (i < mHistories.size()) {
                    mHistories.set(i, parseJsonObject(item));
                } else {
                    mHistories.add(parseJsonObject(item));
                }
            }
        } else if (array.length() < mHistories.size()) {
            // Walks from the end so that remove(i) never shifts an index still to be visited. For
            // example, with 5 entries and 3 items, indices 4 and 3 are removed, then 2 to 0 are
            // replaced. An empty array removes them all.
            for (int i = mHistories.size() - 1; i >= 0; i--) {
                Log.i(TAG, "array " + array.length() + " datas " + mHistories.size());
                if (i < array.length()) {
                    JSONObject item = array.getJSONObject(i);
                    mHistories.set(i, parseJsonObject(item));
                } else {
                    mHistories.remove(i);
                }
            }
        }
    }

    /**
     * time and period are required, and a missing one throws JSONException. service and job are
     * set only when present; otherwise the getters the holder reads are left as the History object
     * had them.
     */
    private History parseJsonObject(JSONObject item) throws JSONException {
        History history = new History();
        history.setTime(item.getString("time"));
        history.setRunningHours(item.getLong("period"));
        if (item.has("service")) {
            history.setService(item.getString("service"));
        }
        if (item.has("job")) {
            history.setJobDescription(item.getString("job"));
        }
        return history;
    }

    @Override
    protected void onCleared() {
        // Runs when the owning fragment is finally destroyed; the list is dropped along with this
        // object.
        super.onCleared();
        Log.d(TAG, "on cleared called");
    }
}
