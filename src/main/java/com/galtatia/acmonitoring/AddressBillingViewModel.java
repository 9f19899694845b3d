/*
 * Keeps the billing months for an address in a SavedStateHandle under one key and exposes them as
 * LiveData. createAddressBillings parses the server's JSON array. The last key of each element is
 * taken as the month, and that key's array is kept as raw JSON text in an AddressBilling. The
 * parsed list replaces whatever was stored, and onCleared removes the key.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBillingViewModel extends ViewModel {
    private final static String TAG = AddressBillingViewModel.class.getSimpleName();

    private static final String ADDRESS_BILLING = "address_billing";

    /**
     * parseItems rebuilds this list on each call, and it is then written into the handle.
     */
    private List<AddressBilling> mAddressBillings;

    private SavedStateHandle mSavedStateHandle;

    public AddressBillingViewModel(SavedStateHandle savedStateHandle){
        mSavedStateHandle = savedStateHandle;
    }

    public LiveData<List<AddressBilling>> getAddressBillings(){
        // Backed directly by the handle, so setAddressBillings and createAddressBillings update
        // the value this LiveData reports.
        return mSavedStateHandle.<List<AddressBilling>>getLiveData(ADDRESS_BILLING);
    }

    public void setAddressBillings(List<AddressBilling> addressBillings){
        mSavedStateHandle.set(ADDRESS_BILLING, addressBillings);
    }

    public void createAddressBillings (String data){

        try {
            parseItems(new JSONArray(data));
        } catch (IOException e) {
            Log.e (TAG, "Failed to parse JSONArray", e);
        } catch (JSONException e) {
            Log.e (TAG, "Failed to parse JSONObject", e);
        }

        // If parsing stops partway, the months parsed before the error are stored; if the outer
        // JSONArray itself fails to parse, the previous list, or null on the first call, is stored
        // again.
        mSavedStateHandle.set(ADDRESS_BILLING, mAddressBillings);
    }

    private void parseItems(JSONArray array) throws IOException, JSONException {

        mAddressBillings = new ArrayList<>();

        for (int i = 0; i < array.length(); i++){

            JSONObject jsonObject = array.getJSONObject(i);

            Iterator<String> iter = jsonObject.keys();

//            the last key of the object is taken as the month
            String month = "";
            // For the usual single-key object, that one key becomes the month.
            while (iter.hasNext()) {
                month = iter.next();

            }

            // getJSONArray throws if the value is not an array, which ends the parse at this
            // element.
            JSONArray jsonMonth = jsonObject.getJSONArray(month);

            // toString keeps the month's array as text; an empty month becomes "[]", which the
            // activity filters out.
            AddressBilling addressBilling = new AddressBilling(month, jsonMonth.toString());
            mAddressBillings.add(addressBilling);
        }

    }

    @Override
    protected void onCleared () {
        super.onCleared ();
        // Removes the stored list when the view model is cleared.
        mSavedStateHandle.remove(ADDRESS_BILLING);
        Log.d(TAG, "on cleared called");
    }
}
