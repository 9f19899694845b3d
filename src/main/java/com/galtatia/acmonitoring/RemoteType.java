package com.galtatia.acmonitoring;

import android.content.Context;

import java.util.Map;

/**
 * Contract for one remote model. The is... flags tell which buttons, images and texts apply to the
 * model. The get... methods supply constants and data strings. Each set... method takes the
 * current data string and returns a new one with one setting changed.
 */
public interface RemoteType {

    String getMode();
    /**
     * Mode table keyed by an integer code.
     */
    Map<Integer, String> getModeMap();

    String getDefaultData();

    /**
     * Numeric constants of the model's signal format. Nothing here fixes their units.
     */
    int getHeaderMark();

    int getHeaderSpace();

    int getBitMark();

    int getZeroSpace();

    int getOneSpace();

    int getOffsetSpace();

    int getStructMark();

    int getStructSpace();

    int getStructStop();

    int getDelaySpace();

    int getCelcius();

    int getFahrenheit();

    int getStatusRemote();

    int getSleepCount();

    String getFinalData();

    String getTimerOn();

    String getTimerOff();

    String getDefaultCool();

    String getDefaultHeat();

    String getDefaultDry();

    String getDefaultFan();

    String getDefaultAuto();

    String getDefaultQuickHeating();

    String getDefaultFloorHeating();

    String getFinalPattern();

    //button
    String getStandByButton();

    String getCoolButton();

    String getHeatButton();

    String getModeButton();

    String getAirFuncButton();

    String getSpeedButton();

    String getUpButton();

    String getDownButton();

    String getTempButton();

    String getIFeelButton();

    String getTimerOffButton();

    String getTimerOnButton();

    String getSleepButton();

    String getXFanButton();

    String getTurboButton();

    String getQuietButton();

    String getHumidityButton();

    String getCelciusFahrenheitButton();

    String getIonizerButton();

    String getSwingVerticalButton();

    String getSwingHorizontalButton();

    String getAbsenseButton();

    String getLampButton();

    String getSpeedFile();

    String getTempFile();

    String getSwingVFile();

    String getSwingHFile();


    //image
    boolean isCoolImg();

    boolean isHeatImg();

    boolean isDryImg();

    boolean isFanImg();

    boolean isAutoImg();

    boolean isQuickHeatingImg();

    boolean isFloorHeatingImg();

    boolean isEcoImg();

    boolean isIonizerImg();

    boolean isWifiImg();

    boolean isClockImg();

    //button
    boolean isStandByBtn();

    boolean isCoolBtn();

    boolean isHeatBtn();

    boolean isModeBtn();

    boolean isAirFuncBtn();

    boolean isSpeedBtn();

    boolean isUpBtn();

    boolean isDownBtn();

    boolean isTempBtn();

    boolean isiFeelBtn();

    boolean isTimerOffBtn();

    boolean isTimerOnBtn();

    boolean isSleepBtn();

    boolean isxFanBtn();

    boolean isTurboBtn();

    boolean isQuietBtn();

    boolean isHumidityBtn();

    boolean isCelciusFahrenheitBtn();

    boolean isIonizerBtn();

    boolean isSwingVBtn();

    boolean isSwingHBtn();

    boolean isAbsenseBtn();

    boolean isLampBtn();


    //image
    boolean isSpeedImg();

    boolean isSwingVImg();

    boolean isSwingHImg();

    boolean isSleepImg();

    boolean isAirFuncImg();

    boolean isLampImg();

    boolean isAbsenseImg();

    boolean isHumidityImg();

    boolean isQuietImg();

    boolean isTempImg();

    boolean isTurboImg();

    boolean isiFeelImg();

    boolean isxFanImg();

    //text
    boolean isStatusOnText();

    boolean isTimerOnText();

    boolean isIntelligentText();

    boolean isMainTemperatureText();

    boolean isMainDegreeCelciusText();

    boolean isMainDegreeFahrenheitText();

    boolean isTimerOffText();

    boolean isSleepCountText();

    boolean isStatusOffText();

    boolean isClockText();

    void setMode(String mode);

    /**
     * Gives an implementation the Context, the starting mode and the data string it works from.
     */
    void init(Context context, String mode, String data);

    //button action
    String setDefaultData(String mode, String data);
    /**
     * The caller must keep the returned string and pass it into the next call. The argument that
     * came in is not the updated state.
     */
    String setSpeedButton(String speed, long level);
    String setUpButton(String temp, long value);
    String setDownButton(String temp, long value);
    /**
     * Hour and minute are passed separately. updateTimerOn and updateTimerOff take a single value
     * instead.
     */
    String setTimerOnButton(String data, long hour, long minute);
    String setTimerOffButton(String data, long hour, long minute);
    String setSleepButton(String data, long level);
    String setAirFuncButton(String data, long level);
    String setAbsenseButton(String data, long level);
    String setLampButton(String data, long level);
    String setModeButton(String data, long mode);
    String setTempButton(String data, long value);
    String setQuietButton(String data, long level);
    String setTurboButton(String data, long level);
    String setStandByButton(String data, long level);
    String setCoolButton(String data, long level);
    String setHeatButton(String data, long level);
    String setIonizerButton(String data, long level);
    String setCelciusFahrenheitButton(String data, long level);
    String setIFeelButton(String data, long level);
    String setXFanButton(String data, long level);
    String setHumidityButton(String data, long level);
    String setSwingHorizontalButton(String data, long level);
    String setSwingVerticalButton(String data, long level);

    String updateTimerOn(String data, long value);
    String updateTimerOff(String data, long value);
}
