/*
 * One billing row (id, date text, energy in kWh and cost) with no setters, made Parcelable so it
 * can go into a Bundle; DeviceBillingViewModel builds these and DeviceBillingFragment reads them
 * to fill its table.
 */
package com.galtatia.acmonitoring;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceBilling implements Parcelable {

    private int mId;
    private String mDate;
    private double mKwh;
    private double mCost;

    /**
     * Rebuilds instances through the Parcel constructor; saved state needs it to restore lists of
     * these.
     */
    public static final Creator<DeviceBilling> CREATOR =
            new Creator<DeviceBilling>() {

                @Override
                public DeviceBilling createFromParcel(Parcel parcel) {
                    return new DeviceBilling(parcel);
                }

                @Override
                public DeviceBilling[] newArray(int i) {
                    return new DeviceBilling[i];
                }
            };

    public DeviceBilling(int id, String date, double kwh, double cost) {
        mId = id;
        mDate = date;
        mKwh = kwh;
        mCost = cost;
    }

    /**
     * Reads in the same order that writeToParcel writes (int, string, double, double); changing
     * one side alone misreads every later field.
     */
    public DeviceBilling(Parcel parcel) {
        mId = parcel.readInt();
        mDate = parcel.readString();
        mKwh = parcel.readDouble();
        mCost = parcel.readDouble();
    }

    public int getId() {
        return mId;
    }

    public String getDate() {
        return mDate;
    }

    public double getKwh() {
        return mKwh;
    }

    public double getCost() {
        return mCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mDate);
        parcel.writeDouble(mKwh);
        parcel.writeDouble(mCost);
    }
}
