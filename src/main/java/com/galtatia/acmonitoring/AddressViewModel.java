/*
 * Keeps the user's address list in a SavedStateHandle and reconciles it with each server reply.
 * createAddressList parses a JSON array of address objects into AddressProfile items. The first
 * call builds a new list. Later calls update the same list object in place: entries are
 * overwritten by index, extra ones appended, and trailing ones removed until the size matches the
 * reply. The list is then stored back, and getAddressProfile reads it as a plain list, not as
 * LiveData.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressViewModel extends ViewModel {
    private final static String TAG = "addressViewModel";

    private static final String ADDRESS_LIST = "addressList";

    /**
     * Kept across calls so later replies update the same object; it is null until the first
     * successful parse starts.
     */
    private List<AddressProfile> mAddressProfileList;

    private SavedStateHandle mSavedStateHandle;

    public AddressViewModel (SavedStateHandle savedStateHandle) {
        mSavedStateHandle = savedStateHandle;
    }

    public List<AddressProfile> getAddressProfile () {
        return mSavedStateHandle.get(ADDRESS_LIST);
    }

    /**
     * Changes only the stored value; mAddressProfileList, which the next parse reconciles against,
     * is left as it was.
     */
    public void setAddressProfileList (List<AddressProfile> addressProfileList) {
        mSavedStateHandle.set(ADDRESS_LIST, addressProfileList);
    }

    public void createAddressList (String data) {

        try {
            parseItems(new JSONArray(data));
        } catch (IOException e) {
            Log.e (TAG, "Failed to parse JSONArray", e);
        } catch (JSONException e) {
            Log.e (TAG, "Failed to parse JSONObject", e);
        }
    }

    private void parseItems (JSONArray array) throws IOException, JSONException {
        // On the first parse every array element becomes a new entry, and an empty array gives an
        // empty list.
        if (mAddressProfileList == null) {
            mAddressProfileList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                mAddressProfileList.add(parseJsonObject(jsonObject));
            }
        } else {
            // An empty array with a non-empty list takes the last branch and empties the list.
            if (array.length() == mAddressProfileList.size() && array.length() > 0) {
                // Same size: each entry is replaced by the element at its index.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    mAddressProfileList.set(i, parseJsonObject(jsonObject));
                }
            } else if (array.length() > mAddressProfileList.size()) {
                // Longer reply: for a list of 2 and an array of 4, indexes 0 and 1 are overwritten
                // and 2 and 3 are appended.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    if (i < mAddressProfileList.size()){
                        mAddressProfileList.set(i, parseJsonObject(jsonObject));
                    }else {
                        mAddressProfileList.add(parseJsonObject(jsonObject));
                    }
                }
            } else if (array.length() < mAddressProfileList.size()) {
                // Shorter reply: walking from the end means remove(i) never shifts an index still
                // to be visited; for a list of 5 and an array of 3, indexes 4 and 3 are removed,
                // then 2, 1 and 0 are overwritten.
                for (int i = mAddressProfileList.size() - 1; i >= 0; i--) {
                    Log.i (TAG, "array " + array.length() + " datas " + mAddressProfileList.size());

                    if (i < array.length()){
                        JSONObject jsonObject = array.getJSONObject(i);
                        mAddressProfileList.set(i, parseJsonObject(jsonObject));
                    }else {
                        mAddressProfileList.remove(i);
                    }
                }
            }
        }

        // If a JSONException is thrown above, this store is skipped, yet entries already changed
        // in place stay changed in the list object.
        mSavedStateHandle.set(ADDRESS_LIST, mAddressProfileList);
    }

    /**
     * getString and getDouble throw JSONException when a key is missing, which aborts the whole
     * parse.
     */
    private AddressProfile parseJsonObject (JSONObject jsonObject) throws JSONException {

        return new AddressProfile(
                jsonObject.getString("address_id"),
                jsonObject.getString("country"),
                jsonObject.getString("province"),
                jsonObject.getString("district"),
                jsonObject.getString("subdistrict"),
                jsonObject.getString("address"),
                jsonObject.getDouble("latitude"),
                jsonObject.getDouble("longitude"),
                jsonObject.getString("address_default"),
                jsonObject.getDouble("electric_cost")
        );
    }

    @Override
    protected void onCleared () {
        super.onCleared ();
        // Drops the stored list when the view model is cleared.
        mSavedStateHandle.remove(ADDRESS_LIST);
        Log.d(TAG, "on cleared called");
    }
}
