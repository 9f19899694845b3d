/*
 * Turns the device readings reply into three parallel lists of GraphJson, one per quantity, and
 * holds tolerance values that are set from outside for the graph pages. createHeadersInfo fills
 * the lists from the JSON, calling series for each quantity of each day, and the getters hand the
 * lists out as they stand. The tolerance fields are plain values with getters and setters and take
 * no part in parsing.
 */
package com.galtatia.acmonitoring;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of a device's readings as GraphActivity pages them, one list per quantity, and the
 * tolerance lines that GetAmpsTolerance or GetAmps3Tolerance gave.
 */
public class GraphViewModel extends ViewModel {
    private static final String TAG = "graphViewModel";
    /**
     * Null until a reply parses; index i of the three lists is the same day.
     */
    private List<GraphJson> mGraphJsonsAmps;
    private List<GraphJson> mGraphJsonsVolt;
    private List<GraphJson> mGraphJsonsPower;
    /**
     * Single-phase tolerance; the R, S and T fields below hold the three-phase ones. Each reads 0,
     * the float default, until set.
     */
    private float mTopAmpsTolerance;
    private float mTopAmpsRTolerance;
    private float mTopAmpsSTolerance;
    private float mTopAmpsTTolerance;
    private float mTopVoltTolerance;
    private float mTopVoltRTolerance;
    private float mTopVoltSTolerance;
    private float mTopVoltTTolerance;
    private float mBotAmpsTolerance;
    private float mBotAmpsRTolerance;
    private float mBotAmpsSTolerance;
    private float mBotAmpsTTolerance;
    private float mBotVoltTolerance;
    private float mBotVoltRTolerance;
    private float mBotVoltSTolerance;
    private float mBotVoltTTolerance;

    /**
     * Parses the GetAmpsData or GetAmps3Data reply, a JSON array of days, oldest first, each with
     * "date", "time" and the readings under "amps", "volt", "power" (or their R, S and T forms).
     * A reply that does not parse is only logged, and the lists keep what they held.
     */
    public void createHeadersInfo(String response) {
        // Built locally and assigned only after the whole array parses, so a failure partway
        // leaves the old lists untouched rather than half filled.
        List<GraphJson> amps = new ArrayList<>();
        List<GraphJson> volt = new ArrayList<>();
        List<GraphJson> power = new ArrayList<>();
        try {
            JSONArray days = new JSONArray(response);
            for (int i = 0; i < days.length(); i++) {
                JSONObject day = days.getJSONObject(i);
                String date = day.getString("date");
                JSONArray time = day.getJSONArray("time");
                // One times array per day, shared by that day's three GraphJson.
                String[] times = new String[time.length()];
                for (int t = 0; t < times.length; t++) {
                    times[t] = time.getString(t);
                }
                // A day missing any required key throws, and that abandons the whole reply, not
                // only that day.
                amps.add(new GraphJson(date, times, series(day, "amps")));
                volt.add(new GraphJson(date, times, series(day, "volt")));
                power.add(new GraphJson(date, times, series(day, "power")));
            }
        } catch (JSONException e) {
            // Callers get no error back and must check the getters for null.
            Log.e(TAG, "Failed to parse JSONArray", e);
            return;
        }
        // The three lists are swapped together, so they keep covering the same days.
        mGraphJsonsAmps = amps;
        mGraphJsonsVolt = volt;
        mGraphJsonsPower = power;
    }

    /** The day's readings of one quantity: key alone, or keyR, keyS and keyT. */
    private static float[][] series(JSONObject day, String key) throws JSONException {
        // A plain key means single phase; otherwise all three suffixed keys must exist, e.g. with
        // "amps" absent it reads "ampsR", "ampsS" and "ampsT".
        String[] keys = day.has(key) ? new String[]{key} : new String[]{key + "R", key + "S", key + "T"};
        float[][] series = new float[keys.length][];
        for (int s = 0; s < keys.length; s++) {
            JSONArray values = day.getJSONArray(keys[s]);
            series[s] = new float[values.length()];
            for (int v = 0; v < values.length(); v++) {
                // getDouble also accepts numeric strings; anything else throws JSONException to
                // the caller. Each value is narrowed to float.
                series[s][v] = (float) values.getDouble(v);
            }
        }
        return series;
    }

    /**
     * Returns the held list itself, not a copy, and null before a successful parse.
     */
    public List<GraphJson> getGraphJsonsAmps() {
        return mGraphJsonsAmps;
    }

    public List<GraphJson> getGraphJsonsVolt() {
        return mGraphJsonsVolt;
    }

    public List<GraphJson> getGraphJsonsPower() {
        return mGraphJsonsPower;
    }

    /**
     * Tolerance accessors only store and return; nothing here checks that a top value lies above
     * its bottom one.
     */
    public float getTopAmpsTolerance() {
        return mTopAmpsTolerance;
    }

    public void setTopAmpsTolerance(float topAmpsTolerance) {
        mTopAmpsTolerance = topAmpsTolerance;
    }

    public float getTopAmpsRTolerance() {
        return mTopAmpsRTolerance;
    }

    public void setTopAmpsRTolerance(float topAmpsRTolerance) {
        mTopAmpsRTolerance = topAmpsRTolerance;
    }

    public float getTopAmpsSTolerance() {
        return mTopAmpsSTolerance;
    }

    public void setTopAmpsSTolerance(float topAmpsSTolerance) {
        mTopAmpsSTolerance = topAmpsSTolerance;
    }

    public float getTopAmpsTTolerance() {
        return mTopAmpsTTolerance;
    }

    public void setTopAmpsTTolerance(float topAmpsTTolerance) {
        mTopAmpsTTolerance = topAmpsTTolerance;
    }

    public float getTopVoltTolerance() {
        return mTopVoltTolerance;
    }

    public void setTopVoltTolerance(float topVoltTolerance) {
        mTopVoltTolerance = topVoltTolerance;
    }

    public float getTopVoltRTolerance() {
        return mTopVoltRTolerance;
    }

    public void setTopVoltRTolerance(float topVoltRTolerance) {
        mTopVoltRTolerance = topVoltRTolerance;
    }

    public float getTopVoltSTolerance() {
        return mTopVoltSTolerance;
    }

    public void setTopVoltSTolerance(float topVoltSTolerance) {
        mTopVoltSTolerance = topVoltSTolerance;
    }

    public float getTopVoltTTolerance() {
        return mTopVoltTTolerance;
    }

    public void setTopVoltTTolerance(float topVoltTTolerance) {
        mTopVoltTTolerance = topVoltTTolerance;
    }

    public float getBotAmpsTolerance() {
        return mBotAmpsTolerance;
    }

    public void setBotAmpsTolerance(float botAmpsTolerance) {
        mBotAmpsTolerance = botAmpsTolerance;
    }

    public float getBotAmpsRTolerance() {
        return mBotAmpsRTolerance;
    }

    public void setBotAmpsRTolerance(float botAmpsRTolerance) {
        mBotAmpsRTolerance = botAmpsRTolerance;
    }

    public float getBotAmpsSTolerance() {
        return mBotAmpsSTolerance;
    }

    public void setBotAmpsSTolerance(float botAmpsSTolerance) {
        mBotAmpsSTolerance = botAmpsSTolerance;
    }

    public float getBotAmpsTTolerance() {
        return mBotAmpsTTolerance;
    }

    public void setBotAmpsTTolerance(float botAmpsTTolerance) {
        mBotAmpsTTolerance = botAmpsTTolerance;
    }

    public float getBotVoltTolerance() {
        return mBotVoltTolerance;
    }

    public void setBotVoltTolerance(float botVoltTolerance) {
        mBotVoltTolerance = botVoltTolerance;
    }

    public float getBotVoltRTolerance() {
        return mBotVoltRTolerance;
    }

    public void setBotVoltRTolerance(float botVoltRTolerance) {
        mBotVoltRTolerance = botVoltRTolerance;
    }

    public float getBotVoltSTolerance() {
        return mBotVoltSTolerance;
    }

    public void setBotVoltSTolerance(float botVoltSTolerance) {
        mBotVoltSTolerance = botVoltSTolerance;
    }

    /**
     * Last of the bottom voltage tolerances, the T phase, third in R, S, T order.
     */
    public float getBotVoltTTolerance() {
        return mBotVoltTTolerance;
    }

    public void setBotVoltTTolerance(float botVoltTTolerance) {
        mBotVoltTTolerance = botVoltTTolerance;
    }
}
