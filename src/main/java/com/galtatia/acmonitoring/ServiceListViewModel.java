/*
 * Holds the service list parsed from a JSON array response, kept in a ViewModel so that it
 * survives configuration changes. createServiceList turns the response text into a JSONArray, and
 * parseItems merges it into mServiceLists index by index, reusing the same list object after the
 * first call. Parse errors are only logged, so a bad element can leave the list partly updated.
 * The empty flag and the four location lists are held only through their setters and getters; this
 * class never fills them.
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

public class ServiceListViewModel extends ViewModel {
    private static final String TAG = "ServiceListViewModel";
    private List<ServiceList> mServiceLists;
    private boolean isEmpty;
    private List<String> countryList;
    private List<String> provinceList;
    private List<String> districtList;
    private List<String> subDistrictList;

    /**
     * Text that is not a JSON array is logged and changes nothing.
     */
    public void createServiceList(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            parseItems(jsonArray);
        } catch (IOException e) {
            Log.e(TAG, "Failed to parse JSONArray", e);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to parse JSONObject", e);
        }
    }

    /**
     * Null until createServiceList first reaches parseItems; after that, the same list instance is
     * returned and updated in place.
     */
    public List<ServiceList> getServiceLists() {
        return mServiceLists;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public List<String> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<String> countryList) {
        this.countryList = countryList;
    }

    public List<String> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<String> provinceList) {
        this.provinceList = provinceList;
    }

    public List<String> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<String> districtList) {
        this.districtList = districtList;
    }

    public List<String> getSubDistrictList() {
        return subDistrictList;
    }

    public void setSubDistrictList(List<String> subDistrictList) {
        this.subDistrictList = subDistrictList;
    }

    private void parseItems(JSONArray jsonArray) throws IOException, JSONException {
        JSONObject jsonObject;
        // First call: build a new list with one item per array element, in array order.
        if (mServiceLists == null) {
            mServiceLists = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                mServiceLists.add(parseJsonObject(jsonObject));
            }
        } else if (jsonArray.length() == mServiceLists.size() && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                mServiceLists.set(i, parseJsonObject(jsonObject));
            }
        } else if (jsonArray.length() > mServiceLists.size()) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                if (i < mServiceLists.size()) {
                    mServiceLists.set(i, parseJsonObject(jsonObject));
                } else {
                    mServiceLists.add(parseJsonObject(jsonObject));
                }
            }
        } else if (jsonArray.length() < mServiceLists.size() && jsonArray.length() > 0) {
            for (int i = mServiceLists.size() - 1; i >= 0; i--) {
                Log.i(TAG, "array " + jsonArray.length() + " datas " + mServiceLists.size());
                if (i < jsonArray.length()) {
                    jsonObject = jsonArray.getJSONObject(i);
                    mServiceLists.set(i, parseJsonObject(jsonObject));
                } else {
                    mServiceLists.remove(i);
                }
            }
        }
    }

    /**
     * Every key is required: getString and getBoolean throw JSONException when a key is missing or
     * its value cannot be read as that type, which stops the merge at that element.
     */
    private ServiceList parseJsonObject(JSONObject jsonObject) throws JSONException {
        ServiceList item = new ServiceList();
        item.setOfficeName(jsonObject.getString("office"));
        item.setApiKey(jsonObject.getString("apikey"));
        item.setCountry(jsonObject.getString("country"));
        item.setProvince(jsonObject.getString("province"));
        item.setDistrict(jsonObject.getString("district"));
        item.setSubDistrict(jsonObject.getString("subdistrict"));
        item.setSaved(jsonObject.getBoolean("saved"));
        item.setBlocked(jsonObject.getBoolean("blocked"));

        return item;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.d(TAG, "on cleared called");
    }
}
