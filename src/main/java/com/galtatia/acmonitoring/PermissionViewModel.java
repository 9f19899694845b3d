/*
 * Parses a JSON permission record into an api key and three booleans that PermissionFragment reads
 * through the getters.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionViewModel extends ViewModel {

    //Variables
    private String mApiKey;
    private boolean isAddress, isDevice, isHistory;
    private final String TAG = "permissionViewModel";

    public void createUpdateList(String jsonObject) {

        try {
            JSONObject data = new JSONObject(jsonObject);
            mApiKey = data.getString("api_key");
            // Only the value 1 gives true; 0, 2 or any other integer gives false. Fields are read
            // in the order api_key, device, address, history, so a missing address key leaves
            // address and history unchanged after the first two are set.
            isDevice = data.getInt("device") == 1;
            isAddress = data.getInt("address") == 1;
            isHistory = data.getInt("history") == 1;
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSONObject", e);
        }
    }

    public String getApiKey() { return mApiKey; }
    public boolean isDevice() { return isDevice; }
    public boolean isAddress() { return isAddress; }
    public boolean isHistory() { return isHistory; }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "on cleared called");
    }
}
