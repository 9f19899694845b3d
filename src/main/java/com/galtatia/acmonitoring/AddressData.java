/*
 * Plain mutable holder for one address record with a cost and a position; it has only getters and
 * setters, with no validation or parsing.
 */
package com.galtatia.acmonitoring;

public class AddressData {
    private String mAddressId;
    private String mCountry;
    private String mProvince;
    private String mDistrict;
    private String mSubDistrict;
    private String mAddress;
    private double mCost;

    /**
     * Only stored and returned; nothing here assigns it, so it stays 0 until setPosition is
     * called.
     */
    private int position;

    public String getAddressId() {
        return mAddressId;
    }

    public void setAddressId(String addressId) {
        mAddressId = addressId;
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

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
