package com.galtatia.acmonitoring;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of one quantity of a device: the time of each reading and its values, one series for a
 * single-phase device or three (R, S, T) for a three-phase one. It keeps Object's hashCode, so
 * every entry of every list is a different pager item.
 */
public class GraphJson implements Parcelable {
    private final String mDate;
    private final String[] mTimes;
    private final float[][] mSeries;

    public GraphJson(String date, String[] times, float[][] series) {
        mDate = date;
        mTimes = times;
        mSeries = series;
    }

    protected GraphJson(Parcel in) {
        mDate = in.readString();
        mTimes = in.createStringArray();
        mSeries = new float[in.readInt()][];
        for (int i = 0; i < mSeries.length; i++) {
            mSeries[i] = in.createFloatArray();
        }
    }

    public static final Creator<GraphJson> CREATOR = new Creator<GraphJson>() {
        @Override
        public GraphJson createFromParcel(Parcel in) {
            return new GraphJson(in);
        }

        @Override
        public GraphJson[] newArray(int size) {
            return new GraphJson[size];
        }
    };

    public String getDate() {
        return mDate;
    }

    public String[] getTimes() {
        return mTimes;
    }

    public float[][] getSeries() {
        return mSeries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeStringArray(mTimes);
        dest.writeInt(mSeries.length);
        for (float[] series : mSeries) {
            dest.writeFloatArray(series);
        }
    }
}
