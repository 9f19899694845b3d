package com.galtatia.acmonitoring;

/**
 * A service office that the user has saved, as SavedServiceList gives it: where it is, and what it
 * may see of the user's (address, devices, history), with how many of the user's devices it sees
 * (numDevice) out of all of them (numWifi).
 */
public class SavedServiceList {
    private String mOfficeName;
    private String mApiKey;
    private String mCountry;
    private String mProvince;
    private String mDistrict;
    private String mSubDistrict;
    private String mAddress;
    private double mLatitude;
    private double mLongitude;
    private boolean mAddressPermission;
    private boolean mDevice;
    private boolean mHistory;
    private int mNumWifi;
    private int mNumDevice;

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

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public boolean isAddress() {
        return mAddressPermission;
    }

    public void setAddress(boolean address) {
        mAddressPermission = address;
    }

    public boolean isDevice() {
        return mDevice;
    }

    public void setDevice(boolean device) {
        mDevice = device;
    }

    public boolean isHistory() {
        return mHistory;
    }

    public void setHistory(boolean history) {
        mHistory = history;
    }

    public int getNumWifi() {
        return mNumWifi;
    }

    public void setNumWifi(int numWifi) {
        mNumWifi = numWifi;
    }

    public int getNumDevice() {
        return mNumDevice;
    }

    public void setNumDevice(int numDevice) {
        mNumDevice = numDevice;
    }
}
