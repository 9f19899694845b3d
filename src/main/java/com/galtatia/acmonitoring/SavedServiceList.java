package com.galtatia.acmonitoring;

/**
 * A service office that the user has saved, as SavedServiceList gives it: besides the office's
 * name, key and area, its address and place, and what it may see of the user's (address,
 * devices, history), with how many of the user's devices it sees (numDevice) out of all of them
 * (numWifi).
 */
public class SavedServiceList extends ServiceList {
    private String mAddress;
    private double mLatitude;
    private double mLongitude;
    private boolean mAddressPermission;
    private boolean mDevice;
    private boolean mHistory;
    private int mNumWifi;
    private int mNumDevice;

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
