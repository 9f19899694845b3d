/*
 * Builds and keeps the list of removable devices for RemoveDeviceFragment, so the user's ticks
 * survive while the ViewModel lives.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveDataViewModel extends ViewModel {
    private final String TAG = "removeViewModel";

    private List<RemoveData> mRemoveData;

    /**
     * Parses only on the first call; later calls ignore jsonString and keep the existing list, so
     * reopening after a rotation keeps the ticks. Each array element needs "id" and "phase", e.g.
     * [{"id":"A","phase":0}] gives one unticked row with id A and phase 0.
     */
    public void createUpdateList(String  jsonString){
        if(mRemoveData == null) {
            mRemoveData = new ArrayList<>();

            try {

                JSONArray jsonArray = new JSONArray(jsonString);

                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    RemoveData removeData = new RemoveData();
                    removeData.setChecked(false);
                    removeData.setDeviceId(jsonObject.getString("id"));
                    removeData.setPhase(jsonObject.getInt("phase"));

                    mRemoveData.add(removeData);
                }

            } catch (JSONException e) {
                // On a parse error, rows read before the failure stay in the list, and the rest
                // are dropped.
                Log.e(TAG, "Failed to parse JSON", e);
            }

            Log.i(TAG, "mUpdateList Create");
        }
        else{
            Log.i(TAG, "mUpdateList Exist");
        }
    }

    public List<RemoveData> getRemoveData() {
        return mRemoveData;
    }

    public void setRemoveData(List<RemoveData> removeData) {
        mRemoveData = removeData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "on cleared called");
    }
}
