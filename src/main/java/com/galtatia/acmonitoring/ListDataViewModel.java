/*
 * Turns a JSON string of device permissions into ListData items kept in a ViewModel, so they
 * outlive the dialog showing them. createUpdateList parses only while no list exists: it takes the
 * API key from the top-level keys and hands it to parseItems, which reads one item per element of
 * that key's array.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDataViewModel extends ViewModel {

    private final String TAG = "listViewModel";
    /**
     * Null until the first createUpdateList call. After that it is never null again, even if
     * parsing failed partway, so no later call re-parses.
     */
    private List<ListData> mListData;
    private String mApiKey;

    public ListDataViewModel() {
        super();
    }

    public void createUpdateList(String jsonString) {
        if(mListData == null) {
            mListData = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // The last top-level key is used as the API key
                Iterator keys = jsonObject.keys();
                while ( keys.hasNext() ) {
                    mApiKey = (String) keys.next();
                }
                // parseItems adds to mListData, so the list must be created above first. Items
                // added before a JSONException stay in the list.
                parseItems(jsonObject, mApiKey);
            } catch (IOException e) {
                Log.e(TAG, "Failed to parse JSONArray", e);
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse JSONObject", e);
            }
            Log.i(TAG, "mUpdateList Create");
        } else {
            Log.i(TAG, "mUpdateList Exist");
        }
    }

    public String getApiKey() {
        return mApiKey;
    }

    public List<ListData> getListData() {
        return mListData;
    }

    public void setListData(List<ListData> mListData) {
        this.mListData = mListData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "on cleared called");
    }

    private void parseItems (JSONObject jsonBody, String apiKey) throws IOException, JSONException {

        JSONArray jsonArray = jsonBody.getJSONArray(apiKey);

        for (int i = 0; i < jsonArray.length(); i++) {
            ListData listData = new ListData();
            JSONObject deviceObject = jsonArray.getJSONObject(i);
            // Keys come in pairs: the device id first, then one skipped key
            Iterator key = deviceObject.keys();
            while ( key.hasNext() ) {
                listData.setDeviceId((String) key.next());
                key.next();
            }
            // The device id is also the key of its permission value. A value of 1 marks the item
            // checked, and any other number, such as 0 or 2, leaves it unchecked.
            int hasPermission = deviceObject.getInt(listData.getDeviceId());
            if(hasPermission == 1) {
                listData.setChecked(true);
            } else {
                listData.setChecked(false);
            }
            int phase = deviceObject.getInt("phase");
            listData.setPhase(phase);
            mListData.add(listData);
        }

    }

}
