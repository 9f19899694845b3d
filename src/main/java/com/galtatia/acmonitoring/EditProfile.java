/*
 * Holds a user's profile (names, location, contact details and two verification flags) as a
 * Parcelable so it can travel in a Bundle or Intent. Every field except the username has a setter,
 * so an instance can be edited in place before it is passed on. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.galtatia.acmonitoring;

import android.os.Parcel;
import android.os.Parcelable;

public class EditProfile implements Parcelable {

    private String mUsername;
    private String mFirstname;
    private String mLastname;
    private String mAliasname;
    private String mCountry;
    private String mProvince;
    private String mDistrict;
    private String mSubdistrict;
    private String mAddress;
    private String mZip;
    private String mPhonenumber;
    private String mEmail;
    /**
     * Kept as int; nothing here gives meaning to particular values.
     */
    private int isMobileAuth;
    private int isEmailAuth;

    /**
     * Lets the Parcelable machinery rebuild single instances and arrays of them.
     */
    public static final Creator<EditProfile> CREATOR =
            new Creator<EditProfile>() {
                @Override
                public EditProfile createFromParcel(Parcel parcel) {
                    return new EditProfile(parcel);
                }

                @Override
                public EditProfile[] newArray(int size) {
                    return new EditProfile[size];
                }
            };

    /**
     * Takes every field in declaration order and stores each argument as given; null strings
     * survive parceling as null.
     */
    public EditProfile(String username, String firstname, String lastname, String aliasname, String country,
                       String province, String district, String subdistrict, String address, String zip,
                       String phonenumber, String email, int isMobileAuth, int isEmailAuth) {
        mUsername = username;
        mFirstname = firstname;
        mLastname = lastname;
        mAliasname = aliasname;
        mCountry = country;
        mProvince = province;
        mDistrict = district;
        mSubdistrict = subdistrict;
        mAddress = address;
        mZip = zip;
        mPhonenumber = phonenumber;
        mEmail = email;
        this.isMobileAuth = isMobileAuth;
        this.isEmailAuth = isEmailAuth;
    }

    /**
     * Twelve strings and then two ints, matching writeToParcel. A field added to one side but not
     * the other shifts every later read.
     */
    protected EditProfile(Parcel parcel) {
        mUsername = parcel.readString();
        mFirstname = parcel.readString();
        mLastname = parcel.readString();
        mAliasname = parcel.readString();
        mCountry = parcel.readString();
        mProvince = parcel.readString();
        mDistrict = parcel.readString();
        mSubdistrict = parcel.readString();
        mAddress = parcel.readString();
        mZip = parcel.readString();
        mPhonenumber = parcel.readString();
        mEmail = parcel.readString();
        isMobileAuth = parcel.readInt();
        isEmailAuth = parcel.readInt();
    }

    /**
     * The username can only be set through the constructor or a Parcel.
     */
    public String getUsername() {
        return mUsername;
    }

    public String getFirstname() {
        return mFirstname;
    }

    public String getLastname() {
        return mLastname;
    }

    public String getAliasname() {
        return mAliasname;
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

    public String getZip() {
        return mZip;
    }

    public String getPhonenumber() {
        return mPhonenumber;
    }

    public String getEmail() {
        return mEmail;
    }

    /**
     * Returns the stored int unchanged; callers interpret the value themselves.
     */
    public int isMobileAuth() {
        return isMobileAuth;
    }

    public int isEmailAuth() {
        return isEmailAuth;
    }

    public void setFirstname(String firstname) {
        mFirstname = firstname;
    }

    public void setLastname(String lastname) {
        mLastname = lastname;
    }

    public void setAliasname(String aliasname) {
        mAliasname = aliasname;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public void setSubdistrict(String subdistrict) {
        mSubdistrict = subdistrict;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    public void setPhonenumber(String phonenumber) {
        mPhonenumber = phonenumber;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * No range check; any int is kept and parceled.
     */
    public void setIsMobileAuth(int isMobileAuth) {
        this.isMobileAuth = isMobileAuth;
    }

    public void setIsEmailAuth(int isEmailAuth) {
        this.isEmailAuth = isEmailAuth;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order must stay identical to the Parcel constructor's reads.
        parcel.writeString(mUsername);
        parcel.writeString(mFirstname);
        parcel.writeString(mLastname);
        parcel.writeString(mAliasname);
        parcel.writeString(mCountry);
        parcel.writeString(mProvince);
        parcel.writeString(mDistrict);
        parcel.writeString(mSubdistrict);
        parcel.writeString(mAddress);
        parcel.writeString(mZip);
        parcel.writeString(mPhonenumber);
        parcel.writeString(mEmail);
        parcel.writeInt(isMobileAuth);
        parcel.writeInt(isEmailAuth);
    }
}
