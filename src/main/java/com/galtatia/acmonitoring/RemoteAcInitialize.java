/*
 * Mutable holder for one row of the remote table, with one String field per column and a plain
 * getter and setter for each. RemoteJobService gets one from its cursor wrapper, changes the
 * default-data and mode fields in place, and copies every field into ContentValues to write the
 * row back. Nothing is checked or converted: every field starts null and keeps whatever string it
 * is given.
 */
package com.galtatia.acmonitoring;

public class RemoteAcInitialize {
    /**
     * Matches the wifi_id column. When the row is saved, this value is written to the key column
     * too, so changing it moves the row to a new key.
     */
    private String mWifiId;
    /**
     * Compared by exact string in RemoteJobService to choose the encoder class for this remote.
     */
    private String mRemoteType;
    /**
     * Full current state. A timer update replaces it with the encoder's result, which is also
     * broadcast.
     */
    private String mDefaultData;
    /**
     * Mode-specific states. The value "none" tells the job service to skip that mode when it
     * merges new data, so it is saved back unchanged.
     */
    private String mDefaultAuto;
    private String mDefaultCool;
    private String mDefaultDry;
    private String mDefaultFan;
    private String mDefaultHeat;
    private String mDefaultFloorHeating;
    private String mDefaultQuickHeating;

    /**
     * Stored timer values. The job service writes them back exactly as they were read.
     */
    private String mTimerOn;
    private String mTimerOff;

    /**
     * Per-button values. None of them change during a timer update; they only pass through to the
     * saved row.
     */
    private String mStandByButton;
    private String mUpButton;
    private String mDownButton;
    private String mCoolButton;
    private String mHeatButton;
    private String mModeButton;

    private String mSwingVerticalButton;
    private String mSwingHorizontalButton;
    private String mTurboButton;
    private String mSpeedButton;
    private String mXFanButton;

    private String mTimerOnButton;
    private String mTimerOffButton;

    private String mTempButton;
    private String mCelciusFahrenheitButton;

    private String mLampButton;
    private String mIFeelButton;
    private String mIonizerButton;
    private String mQuietButton;
    private String mSleepButton;
    private String mHumidityButton;
    private String mAbsenseButton;
    private String mAirFuncButton;

    /**
     * Leaves every field null. A caller fills it through the setters before the object is saved or
     * read.
     */
    public RemoteAcInitialize() {
    }

    public String getWifiId() {
        return mWifiId;
    }

    public void setWifiId(String wifiId) {
        mWifiId = wifiId;
    }

    public String getRemoteType() {
        return mRemoteType;
    }

    /**
     * Stores the type string as given, with no case folding, so it must exactly match one of the
     * names the job service compares against.
     */
    public void setRemoteType(String remoteType) {
        mRemoteType = remoteType;
    }

    public String getDefaultData() {
        return mDefaultData;
    }

    /**
     * RemoteJobService calls this with the timer result before it merges that result into each
     * mode field.
     */
    public void setDefaultData(String defaultData) {
        mDefaultData = defaultData;
    }

    public String getDefaultAuto() {
        return mDefaultAuto;
    }

    /**
     * Like the other mode setters, this accepts "none" or null without complaint. The job service
     * calls equals on the current value, so it expects a non-null string here.
     */
    public void setDefaultAuto(String defaultAuto) {
        mDefaultAuto = defaultAuto;
    }

    public String getDefaultCool() {
        return mDefaultCool;
    }

    public void setDefaultCool(String defaultCool) {
        mDefaultCool = defaultCool;
    }

    public String getDefaultDry() {
        return mDefaultDry;
    }

    public void setDefaultDry(String defaultDry) {
        mDefaultDry = defaultDry;
    }

    public String getDefaultFan() {
        return mDefaultFan;
    }

    public void setDefaultFan(String defaultFan) {
        mDefaultFan = defaultFan;
    }

    public String getDefaultHeat() {
        return mDefaultHeat;
    }

    public void setDefaultHeat(String defaultHeat) {
        mDefaultHeat = defaultHeat;
    }

    public String getDefaultFloorHeating() {
        return mDefaultFloorHeating;
    }

    public void setDefaultFloorHeating(String defaultFloorHeating) {
        mDefaultFloorHeating = defaultFloorHeating;
    }

    public String getDefaultQuickHeating() {
        return mDefaultQuickHeating;
    }

    public void setDefaultQuickHeating(String defaultQuickHeating) {
        mDefaultQuickHeating = defaultQuickHeating;
    }

    public String getTimerOn() {
        return mTimerOn;
    }

    public void setTimerOn(String timerOn) {
        mTimerOn = timerOn;
    }

    public String getTimerOff() {
        return mTimerOff;
    }

    public void setTimerOff(String timerOff) {
        mTimerOff = timerOff;
    }

    public String getStandByButton() {
        return mStandByButton;
    }

    public void setStandByButton(String standByButton) {
        mStandByButton = standByButton;
    }

    public String getUpButton() {
        return mUpButton;
    }

    public void setUpButton(String upButton) {
        mUpButton = upButton;
    }

    public String getDownButton() {
        return mDownButton;
    }

    public void setDownButton(String downButton) {
        mDownButton = downButton;
    }

    public String getCoolButton() {
        return mCoolButton;
    }

    public void setCoolButton(String coolButton) {
        mCoolButton = coolButton;
    }

    public String getHeatButton() {
        return mHeatButton;
    }

    public void setHeatButton(String heatButton) {
        mHeatButton = heatButton;
    }

    public String getModeButton() {
        return mModeButton;
    }

    public void setModeButton(String modeButton) {
        mModeButton = modeButton;
    }

    public String getSwingVerticalButton() {
        return mSwingVerticalButton;
    }

    public void setSwingVerticalButton(String swingVerticalButton) {
        mSwingVerticalButton = swingVerticalButton;
    }

    public String getSwingHorizontalButton() {
        return mSwingHorizontalButton;
    }

    public void setSwingHorizontalButton(String swingHorizontalButton) {
        mSwingHorizontalButton = swingHorizontalButton;
    }

    public String getTurboButton() {
        return mTurboButton;
    }

    public void setTurboButton(String turboButton) {
        mTurboButton = turboButton;
    }

    public String getSpeedButton() {
        return mSpeedButton;
    }

    public void setSpeedButton(String speedButton) {
        mSpeedButton = speedButton;
    }

    public String getXFanButton() {
        return mXFanButton;
    }

    /**
     * Sets mXFanButton, the field read by getXFanButton and saved under xfan_button.
     */
    public void setXFanButton(String XFanButton) {
        mXFanButton = XFanButton;
    }

    public String getTimerOnButton() {
        return mTimerOnButton;
    }

    public void setTimerOnButton(String timerOnButton) {
        mTimerOnButton = timerOnButton;
    }

    public String getTimerOffButton() {
        return mTimerOffButton;
    }

    public void setTimerOffButton(String timerOffButton) {
        mTimerOffButton = timerOffButton;
    }

    public String getTempButton() {
        return mTempButton;
    }

    public void setTempButton(String tempButton) {
        mTempButton = tempButton;
    }

    public String getCelciusFahrenheitButton() {
        return mCelciusFahrenheitButton;
    }

    public void setCelciusFahrenheitButton(String celciusFahrenheitButton) {
        mCelciusFahrenheitButton = celciusFahrenheitButton;
    }

    public String getLampButton() {
        return mLampButton;
    }

    public void setLampButton(String lampButton) {
        mLampButton = lampButton;
    }

    public String getIFeelButton() {
        return mIFeelButton;
    }

    public void setIFeelButton(String IFeelButton) {
        mIFeelButton = IFeelButton;
    }

    public String getIonizerButton() {
        return mIonizerButton;
    }

    public void setIonizerButton(String ionizerButton) {
        mIonizerButton = ionizerButton;
    }

    public String getQuietButton() {
        return mQuietButton;
    }

    public void setQuietButton(String quietButton) {
        mQuietButton = quietButton;
    }

    public String getSleepButton() {
        return mSleepButton;
    }

    public void setSleepButton(String sleepButton) {
        mSleepButton = sleepButton;
    }

    public String getHumidityButton() {
        return mHumidityButton;
    }

    public void setHumidityButton(String humidityButton) {
        mHumidityButton = humidityButton;
    }

    public String getAbsenseButton() {
        return mAbsenseButton;
    }

    public void setAbsenseButton(String absenseButton) {
        mAbsenseButton = absenseButton;
    }

    public String getAirFuncButton() {
        return mAirFuncButton;
    }

    public void setAirFuncButton(String airFuncButton) {
        mAirFuncButton = airFuncButton;
    }
}
