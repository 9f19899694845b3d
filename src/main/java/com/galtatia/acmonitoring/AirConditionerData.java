/*
 * A plain mutable bean for one device reading. Every field has a getter and a setter that return
 * or store it unchanged, with no checks on ranges, on units or on which phase set is filled. Unset
 * fields keep Java's defaults: null for the strings, 0 for the numbers and false for the flag.
 */
package com.galtatia.acmonitoring;

/**
 * One device card of the dashboard, as UpdateData gives it. Times are in seconds; the R, S and T
 * values belong to a three-phase device (phase 1), the plain ones to a single-phase device.
 */
public class AirConditionerData {
    /**
     * Null until set; the setter accepts any string, null and empty included.
     */
    private String mDeviceId;
    /**
     * Any int is stored; only the value 1 has a meaning given in the class comment, so callers
     * decide how other values are shown.
     */
    private int mPhase;
    /**
     * Free text, stored as given; null until set.
     */
    private String mRemark;
    /**
     * No check ties the period, total and setting values together, so a period larger than the
     * total is kept as it is.
     */
    private long mPeriodTime;
    private long mTotalTime;
    private long mSettingHours;
    /**
     * Single-phase current. A three-phase card reads the R, S and T fields below instead, so this
     * one stays 0 unless a caller sets it.
     */
    private float mAmpsValue;
    /**
     * Per-line current of a three-phase device. Each of the three lines is set separately and
     * reads 0 until set.
     */
    private float mAmpsValueR;
    private float mAmpsValueS;
    private float mAmpsValueT;
    /**
     * Volts follow the amps pattern: one plain value for single phase and three lettered values
     * for three phase. The same holds for power and frequency.
     */
    private float mVoltValue;
    private float mVoltValueR;
    private float mVoltValueS;
    private float mVoltValueT;
    /**
     * Power, split the same way as amps and volts; the plain and lettered values are not derived
     * from one another here.
     */
    private float mPowerValue;
    private float mPowerValueR;
    private float mPowerValueS;
    private float mPowerValueT;
    /**
     * Frequency, again as one plain value and three lettered ones, each set independently.
     */
    private float mFrequencyValue;
    private float mFrequencyValueR;
    private float mFrequencyValueS;
    private float mFrequencyValueT;
    /**
     * Held as a float, so a reading such as 24.5 keeps its fraction.
     */
    private float mTemperature;
    /**
     * Held as a boolean and read through isOnlineTime; false until setOnlineTime is called.
     */
    private boolean mOnlineTime;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getPhase() {
        return mPhase;
    }

    public void setPhase(int phase) {
        mPhase = phase;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public long getPeriodTime() {
        return mPeriodTime;
    }

    public void setPeriodTime(long periodTime) {
        mPeriodTime = periodTime;
    }

    public long getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
    }

    public long getSettingHours() {
        return mSettingHours;
    }

    public void setSettingHours(long settingHours) {
        mSettingHours = settingHours;
    }

    public float getAmpsValue() {
        return mAmpsValue;
    }

    public void setAmpsValue(float ampsValue) {
        mAmpsValue = ampsValue;
    }

    public float getAmpsValueR() {
        return mAmpsValueR;
    }

    public void setAmpsValueR(float ampsValueR) {
        mAmpsValueR = ampsValueR;
    }

    public float getAmpsValueS() {
        return mAmpsValueS;
    }

    public void setAmpsValueS(float ampsValueS) {
        mAmpsValueS = ampsValueS;
    }

    public float getAmpsValueT() {
        return mAmpsValueT;
    }

    public void setAmpsValueT(float ampsValueT) {
        mAmpsValueT = ampsValueT;
    }

    public float getVoltValue() {
        return mVoltValue;
    }

    public void setVoltValue(float voltValue) {
        mVoltValue = voltValue;
    }

    public float getVoltValueR() {
        return mVoltValueR;
    }

    public void setVoltValueR(float voltValueR) {
        mVoltValueR = voltValueR;
    }

    public float getVoltValueS() {
        return mVoltValueS;
    }

    public void setVoltValueS(float voltValueS) {
        mVoltValueS = voltValueS;
    }

    public float getVoltValueT() {
        return mVoltValueT;
    }

    public void setVoltValueT(float voltValueT) {
        mVoltValueT = voltValueT;
    }

    public float getPowerValue() {
        return mPowerValue;
    }

    public void setPowerValue(float powerValue) {
        mPowerValue = powerValue;
    }

    public float getPowerValueR() {
        return mPowerValueR;
    }

    public void setPowerValueR(float powerValueR) {
        mPowerValueR = powerValueR;
    }

    public float getPowerValueS() {
        return mPowerValueS;
    }

    public void setPowerValueS(float powerValueS) {
        mPowerValueS = powerValueS;
    }

    public float getPowerValueT() {
        return mPowerValueT;
    }

    public void setPowerValueT(float powerValueT) {
        mPowerValueT = powerValueT;
    }

    public float getFrequencyValue() {
        return mFrequencyValue;
    }

    public void setFrequencyValue(float frequencyValue) {
        mFrequencyValue = frequencyValue;
    }

    public float getFrequencyValueR() {
        return mFrequencyValueR;
    }

    public void setFrequencyValueR(float frequencyValueR) {
        mFrequencyValueR = frequencyValueR;
    }

    public float getFrequencyValueS() {
        return mFrequencyValueS;
    }

    public void setFrequencyValueS(float frequencyValueS) {
        mFrequencyValueS = frequencyValueS;
    }

    public float getFrequencyValueT() {
        return mFrequencyValueT;
    }

    public void setFrequencyValueT(float frequencyValueT) {
        mFrequencyValueT = frequencyValueT;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    /**
     * The is prefix makes bean-style readers see the property as onlineTime.
     */
    public boolean isOnlineTime() {
        return mOnlineTime;
    }

    public void setOnlineTime(boolean onlineTime) {
        mOnlineTime = onlineTime;
    }
}
