/*
 * Plain data holder for one service entry: an office name, an API key, four levels of location and
 * two flags, each with a getter and a setter and no other logic. ServiceListViewModel builds each
 * instance with the empty constructor and fills every field from one JSON object.
 */
package com.galtatia.acmonitoring;

public class ServiceList {
    private String mOfficeName;
    private String mApiKey;
    private String mCountry;
    private String mProvince;
    private String mDistrict;
    private String mSubDistrict;
    /**
     * Both flags start false from the empty constructor until they are set from the JSON "saved"
     * and "blocked" booleans.
     */
    private boolean isSaved;
    private boolean isBlocked;

    public ServiceList() {
    }

    public String getOfficeName() {
        return mOfficeName;
    }

    public void setOfficeName(String officeName) {
        mOfficeName = officeName;
    }

    public String getApiKey() {
        return mApiKey;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getSubDistrict() {
        return mSubDistrict;
    }

    public void setSubDistrict(String subDistrict) {
        mSubDistrict = subDistrict;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }
}
