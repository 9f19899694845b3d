/*
 * Parcelable record of one address as parsed by AddressViewModel.parseJsonObject, which lets lists
 * of it be kept in a SavedStateHandle. The identity and location text fields are set only by the
 * constructors. Coordinates, cost, the default marker and the selection flag have setters.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, or values
 * land in the wrong fields when the object is restored.
 */
package com.galtatia.acmonitoring;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AddressProfile implements Parcelable {
    private String mAddressId;
    private String mCountry;
    private String mProvince;
    private String mDistrict;
    private String mSubdistrict;
    private String mAddress;
    private double mLatitude;
    private double mLongitude;
    /**
     * Kept as the server's "address_default" string, not as a boolean.
     */
    private String mAddressDefault;
    private double mCost;
    /**
     * Selection state that is not part of the JSON; it starts false and is carried through the
     * parcel.
     */
    private boolean isSelected = false;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: six strings, two doubles, a
     * string, a double, then a byte.
     */
    protected AddressProfile (Parcel in) {
        mAddressId = in.readString();
        mCountry = in.readString();
        mProvince = in.readString();
        mDistrict = in.readString();
        mSubdistrict = in.readString();
        mAddress = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mAddressDefault = in.readString();
        mCost = in.readDouble();
        // The selection flag travels as a byte written as 1 or 0, and any non-zero byte reads back
        // as true.
        isSelected = in.readByte() != 0;
    }

    public AddressProfile (String addressId, String country, String province, String
            district, String subdistrict, String address, double latitude, double longitude,
                           String addressDefault, double cost) {
        mAddressId = addressId;
        mCountry = country;
        mProvince = province;
        mDistrict = district;
        mSubdistrict = subdistrict;
        mAddress = address;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddressDefault = addressDefault;
        mCost = cost;
    }

    public String getAddressId() {
        return mAddressId;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getSubdistrict() {
        return mSubdistrict;
    }

    public String getAddress() {
        return mAddress;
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

    public double getCost() {
        return mCost;
    }

    public void setCost(double cost) {
        mCost = cost;
    }

    public String getAddressDefault() {
        return mAddressDefault;
    }

    public void setAddressDefault(String addressDefault) {
        mAddressDefault = addressDefault;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents () {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel (@NonNull Parcel dest, int flags) {
        dest.writeString(mAddressId);
        dest.writeString(mCountry);
        dest.writeString(mProvince);
        dest.writeString(mDistrict);
        dest.writeString(mSubdistrict);
        dest.writeString(mAddress);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeString(mAddressDefault);
        dest.writeDouble(mCost);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single objects and arrays from a parcel.
     */
    public static final Creator<AddressProfile> CREATOR = new Creator<AddressProfile>() {
        @Override
        public AddressProfile createFromParcel(Parcel in) {
            return new AddressProfile(in);
        }

        @Override
        public AddressProfile[] newArray(int size) {
            return new AddressProfile[size];
        }
    };
}
