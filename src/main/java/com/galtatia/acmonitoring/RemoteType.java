/*
 * Declares what each supported remote model must supply: a mode and a map of modes, integer and
 * string settings, yes/no flags for named images, buttons and texts, and button handlers. The
 * handlers all share one shape: they take the current data string and return a new one, so the
 * state lives in the string the caller keeps. An implementation gets its Context, starting data
 * and device id through init. Callers such as RemoteTypeViewModel hold an implementation as a
 * RemoteType and work only through these methods.
 */
package com.galtatia.acmonitoring;

import android.content.Context;

import java.util.Map;

public interface RemoteType {

    /**
     * Mode as a string, which setMode replaces, plus a map from integer keys to strings.
     */
    String getMode();
    Map<Integer, String> getModeMap();

    /**
     * Starting data string for the implementation; setDefaultData below also returns a data string
     * built from a mode string and the current data.
     */
    String getDefaultData();

    /**
     * Integer settings fixed per remote model; the interface sets no unit or range, so each
     * implementation defines them.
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

    /**
     * String settings with no format fixed here; each implementation decides what the strings
     * contain.
     */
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

    /**
     * Strings named after the buttons; they are separate from the set*Button handlers, which
     * change state.
     */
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

    /**
     * File names returned as strings, one each for speed, temperature and the two swing
     * directions.
     */
    String getSpeedFile();

    String getTempFile();

    String getSwingVFile();

    String getSwingHFile();


    //image
    boolean isCoolImg();

    /**
     * Yes/no flags, one per named image, each answered by the implementation for its own remote
     * model.
     */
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

    /**
     * Yes/no flags, one per named button, matching the set*Button handlers below.
     */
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

    /**
     * More image flags, in a second group after the button flags.
     */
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

    /**
     * Yes/no flags, one per named text.
     */
    boolean isTimerOnText();

    boolean isIntelligentText();

    boolean isMainTemperatureText();

    boolean isMainDegreeCelciusText();

    boolean isMainDegreeFahrenheitText();

    boolean isTimerOffText();

    boolean isSleepCountText();

    boolean isStatusOffText();

    boolean isClockText();

    /**
     * Replaces the mode string that getMode returns.
     */
    void setMode(String mode);

    /**
     * Gives an implementation the Context, the data string it works from and the device id.
     */
    void init(Context context, String data, String device);

    //button action
    String setDefaultData(String modeData, String data);
    /**
     * The caller must keep the returned string and pass it into the next call. The argument that
     * came in is not the updated state. clock is the time of the press as a minute count, as
     * RemoteFragment.currentClock gives it.
     */
    String setSpeedButton(String data, long clock);
    /**
     * Up and down follow the same rule as setSpeedButton: the returned string replaces the
     * caller's copy.
     */
    String setUpButton(String data, long clock);
    String setDownButton(String data, long clock);
    /**
     * minutes is the timer's value from RemoteFragment.setTimer, a negative one clears it.
     * updateTimerOn and updateTimerOff take only the clock.
     */
    String setTimerOnButton(String data, long minutes, long clock);
    String setTimerOffButton(String data, long minutes, long clock);
    /**
     * The remaining handlers keep that rule, and each takes the press time as a minute count.
     */
    String setSleepButton(String data, long clock);
    String setAirFuncButton(String data, long clock);
    String setAbsenseButton(String data, long clock);
    String setLampButton(String data, long clock);
    String setModeButton(String data, long clock);
    String setTempButton(String data, long clock);
    String setQuietButton(String data, long clock);
    String setTurboButton(String data, long clock);
    String setStandByButton(String data, long clock);
    String setCoolButton(String data, long clock);
    String setHeatButton(String data, long clock);
    String setIonizerButton(String data, long clock);
    String setCelciusFahrenheitButton(String data, long clock);
    String setIFeelButton(String data, long clock);
    String setXFanButton(String data, long clock);
    String setHumidityButton(String data, long clock);
    String setSwingHorizontalButton(String data, long clock);
    String setSwingVerticalButton(String data, long clock);

    /**
     * Each returns an updated data string, as the button handlers do.
     */
    String updateTimerOn(String data, long clock);
    String updateTimerOff(String data, long clock);
}
