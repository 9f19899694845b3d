/*
 * Holds a month label and its JSON text as a Parcelable value, so it can be passed between
 * components inside a Bundle or an Intent.
 */
package com.galtatia.acmonitoring;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressBilling implements Parcelable {

    private String mMonth;
    private String mJsonData;

    public AddressBilling(String mMonth, String mJsonData) {
        this.mMonth = mMonth;
        this.mJsonData = mJsonData;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, month then JSON; changing the
     * order in only one of the two swaps the values.
     */
    public AddressBilling(Parcel src) {
        mMonth = src.readString();
        mJsonData = src.readString();
    }

    public String getMonth() {
        return mMonth;
    }

    public String getJsonData() {
        return mJsonData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mMonth);
        parcel.writeString(mJsonData);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild objects; newArray returns an array of
     * nulls that the caller fills.
     */
    public static final Creator<AddressBilling> CREATOR = new Creator<AddressBilling>() {
        @Override
        public AddressBilling createFromParcel(Parcel src) {
            return new AddressBilling(src);
        }

        @Override
        public AddressBilling[] newArray(int i) {
            return new AddressBilling[i];
        }
    };
}
