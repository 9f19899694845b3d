/*
 * Parses the billing response text into DeviceBilling rows and keeps them in a SavedStateHandle,
 * from which the fragment reads them as LiveData. Storing them through the handle lets the rows
 * survive process recreation, and onCleared drops the key when the view model is discarded.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBillingViewModel extends ViewModel {

    private final String TAG = "DeviceBillingViewModel";
    private static final String DEVICE_BILLING = "device_billing";

    private List<DeviceBilling> mDeviceBillings;
    private SavedStateHandle mSavedStateHandle;

    public DeviceBillingViewModel(SavedStateHandle savedStateHandle) {
        mSavedStateHandle = savedStateHandle;
    }

    /**
     * Returns the handle's LiveData for the key; its value is null until setDeviceBillings has
     * stored a list.
     */
    public LiveData<List<DeviceBilling>> getDeviceBillings() {
        return mSavedStateHandle.getLiveData(DEVICE_BILLING);
    }

    public void setDeviceBillings(String strJSONArray) {
        try {
            JSONArray jsonArray = new JSONArray(strJSONArray);
            parseItems(jsonArray);
        } catch (IOException ioException) {
            Log.e(TAG, "Failed to parse JSONArray", ioException);
        } catch (JSONException jsonException) {
            Log.e(TAG, "Failed to parse JSONObject", jsonException);
        }
        // Runs even after a parse error. The handle then gets a partial list if an element failed,
        // or the earlier list (null on the first call) if the text was not an array.
        mSavedStateHandle.set(DEVICE_BILLING, mDeviceBillings);
    }

    private void parseItems(JSONArray jArr) throws IOException, JSONException {

        mDeviceBillings = new ArrayList<>();

        //Parsing JSONArray into device billings
        for(int i = 0; i < jArr.length(); i++) {

            JSONObject jObj = jArr.getJSONObject(i);
            // Ids are positions plus one, so the third element gets 3. Only date, kwh and cost are
            // read, and a missing one throws JSONException.
            DeviceBilling deviceBilling = new DeviceBilling(i + 1,
                    jObj.getString("date"),
                    jObj.getDouble("kwh"),
                    jObj.getDouble("cost"));

            mDeviceBillings.add(deviceBilling);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        mSavedStateHandle.remove(DEVICE_BILLING);
        Log.d(TAG, "on cleared called");
    }
}
