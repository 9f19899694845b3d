/*
 * Reads and edits an 8-byte air-conditioner frame, held as 16 hex digits, and reports the
 * resulting state through RemoteType. init and the private check methods decode the mode, fan
 * speed, temperature, timer, swing and sleep bits into flag fields. Each implemented set*Button
 * does the following in order: takes the current frame and a clock in minutes, stamps the clock,
 * changes its own bits, recomputes the checksum, refreshes the matching flags, stores a
 * bit-reversed copy in finalData, and returns the new hex frame. The flags, celcius, mode,
 * speedChange and a per-device fan speed kept in UserPreferences carry state between calls, so
 * init should run before any button method.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Daikin02 implements RemoteType {

    private final static String TAG = "Daikin02";

    private String mDevice;
    private Context mContext;

    /**
     * Fixed signal durations, returned unchanged by the getters below; nothing in this class
     * writes them after construction.
     */
    private int mHeaderMark = 4600;
    private int mHeaderSpace = 2500;
    private int mBitMark = 350;
    private int mOneSpace = 954;
    private int mZeroSpace = 382;
    private int mOffsetSpace = 19346;
    private int mDelaySpace = 0;
    private int mStructMark = 9800;
    private int mStructSpace = 9800;
    private int mStructStop = 4600;

    /**
     * Default frames of 16 hex digits for the modes this type handles; the other defaults hold the
     * text "none", and all of them are only returned by their getters.
     */
    private String mDefaultData = "1622000010102474";
    private String mDefaultAuto = "none";
    private String mDefaultCool = "1622000010102474";
    private String mDefaultDry = "1621000010102464";
    private String mDefaultFan = "1624000010102494";
    private String mDefaultHeat = "none";
    private String mDefaultFloorHeating = "none";
    private String mDefaultQuickHeating = "none";

    /**
     * Timer strings returned as they are; the timer setters encode timers into the frame and never
     * touch these.
     */
    private String mTimerOn = "10:00";
    private String mTimerOff = "10:00";

    /**
     * Visibility is held as the text of a constant name such as "View.VISIBLE" and returned
     * unchanged; the boolean *Btn fields further down are the ones that change with the mode.
     */
    private String mStandByButton = "View.VISIBLE";
    private String mUpButton = "View.VISIBLE";
    private String mDownButton = "View.VISIBLE";
    private String mCoolButton = "View.INVISIBLE";
    private String mHeatButton = "View.INVISIBLE";
    private String mModeButton = "View.VISIBLE";
    private String mSwingVerticalButton = "View.VISIBLE";
    private String mSwingHorizontalButton = "View.INVISIBLE";
    private String mTurboButton = "View.VISIBLE";
    private String mSpeedButton = "View.VISIBLE";
    private String mXFanButton = "View.INVISIBLE";
    private String mTimerOnButton = "View.VISIBLE";
    private String mTimerOffButton = "View.VISIBLE";
    private String mTempButton = "View.INVISIBLE";
    private String mCelciusFahrenheitButton = "View.INVISIBLE";
    private String mLampButton = "View.INVISIBLE";
    private String mIFeelButton = "View.INVISIBLE";
    private String mIonizerButton = "View.INVISIBLE";
    private String mQuietButton = "View.VISIBLE";
    private String mSleepButton = "View.VISIBLE";
    private String mHumidityButton = "View.INVISIBLE";
    private String mAbsenseButton = "View.INVISIBLE";
    private String mAirFuncButton = "View.INVISIBLE";

    /**
     * Keys are the low three bits of the second frame byte, as masked with 0x07 in checkMode.
     */
    private Map<Integer, String> modeMap = new LinkedHashMap<Integer, String>(){{
        put(2, "Cool");
        put(1, "Dry");
        put(4, "Fan");
    }};

    /**
     * Keys are the high nibble of the second frame byte, and insertion order is the cycle
     * setSpeedButton walks, so reordering these entries changes the button's sequence. Turbo
     * (0x30) and quiet (0x90) share that nibble but are not keys here.
     */
    private Map<Integer, String> speedMap = new LinkedHashMap<Integer, String>(){{
        put(16, "ic_speed_auto_3");
        put(128, "ic_speed_1_3");
        put(64, "ic_speed_2_3");
        put(32, "ic_speed_3_3");
    }};

    /**
     * Only key 1 is read, by checkSwingVertical when bit 0 of the last frame byte is set.
     */
    private Map<Integer, String> swingVerticalMap = new LinkedHashMap<Integer, String>(){{
        put(0, "none");
        put(1, "ic_swing_v_full");
    }};

    /**
     * Keys are the low six bits of the temperature byte; written in hex, each key reads as the
     * Celsius value it maps to (22 is 0x16 → 16, 32 is 0x20 → 20), which is why keys jump from 25
     * to 32 and from 41 to 48. Insertion order runs 16 to 30, and the up and down setters step
     * through it by position.
     */
    private Map<Integer, Integer> temperatureCelciusMap = new LinkedHashMap<Integer, Integer>(){{
        put(22, 16);
        put(23, 17);
        put(24, 18);
        put(25, 19);
        put(32, 20);
        put(33, 21);
        put(34, 22);
        put(35, 23);
        put(36, 24);
        put(37, 25);
        put(38, 26);
        put(39, 27);
        put(40, 28);
        put(41, 29);
        put(48, 30);
    }};

    /**
     * Display flags reported by the is*Img and is*Text getters; only those assigned by the check
     * methods, init or the timer setters ever leave false.
     */
    private boolean autoImg = false;
    private boolean coolImg = false;
    private boolean dryImg = false;
    private boolean fanImg = false;
    private boolean heatImg = false;
    private boolean floorHeatingImg = false;
    private boolean quickHeatingImg = false;
    private boolean speedImg = false;
    private boolean quietImg = false;
    private boolean turboImg = false;
    private boolean wifiImg = false;
    private boolean intelligentText = false;
    private boolean humidityImg = false;
    private boolean ionizerImg = false;
    private boolean airFuncImg = false;
    private boolean mainTemperatureText = false;
    private boolean mainDegreeCelciusText = false;
    private boolean mainDegreeFahrenheitText = false;
    private boolean clockImg = false;
    private boolean clockText = false;
    private boolean timerOnText = false;
    private boolean statusOnText = false;
    private boolean timerOffText = false;
    private boolean statusOffText = false;
    private boolean absenseImg = false;
    private boolean swingVImg = false;
    private boolean swingHImg = false;
    private boolean ecoImg = false;
    private boolean xFanImg = false;
    private boolean tempImg = false;
    private boolean iFeelImg = false;
    private boolean lampImg = false;
    private boolean sleepImg = false;
    private boolean sleepCountText = false;

    /**
     * Button enable flags set per mode by checkMode and adjusted by the temperature setters; the
     * ones never assigned stay false.
     */
    private boolean standByBtn = false;
    private boolean upBtn = false;
    private boolean downBtn = false;
    private boolean coolBtn = false;
    private boolean heatBtn = false;
    private boolean modeBtn = false;
    private boolean swingVBtn = false;
    private boolean swingHBtn = false;
    private boolean turboBtn = false;
    private boolean speedBtn = false;
    private boolean xFanBtn = false;
    private boolean timerOnBtn = false;
    private boolean timerOffBtn = false;
    private boolean tempBtn = false;
    private boolean celciusFahrenheitBtn = false;
    private boolean lampBtn = false;
    private boolean iFeelBtn = false;
    private boolean ionizerBtn = false;
    private boolean quietBtn = false;
    private boolean sleepBtn = false;
    private boolean humidityBtn = false;
    private boolean absenseBtn = false;
    private boolean airFuncBtn = false;

    /**
     * mode holds a modeMap value, or null when the mode bits match no key; speedFile and
     * swingVFile hold resource names taken from the maps; finalPattern and finalData are written
     * by dataConversion after each edit.
     */
    private String mode;
    private String speedFile;
    private String swingVFile;
    private String finalPattern;
    private String finalData;
    /**
     * Copy of the sleep bit made by checkSleep, read by setModeButton when it rebuilds the last
     * byte.
     */
    private boolean statusSleep;
	
	/**
	 * Never changed in this class, so getStatusRemote always returns -1.
	 */
	private int statusRemote = -1;
	/**
	 * Stays 0 until checkMainTemperature runs; setModeButton looks this value up among the map's
	 * values, so a real reading must come first.
	 */
	private int celcius = 0;
	/**
	 * Set by setSpeedButton and consumed by setModeButton, which then uses the stored speed in
	 * Cool mode instead of keeping turbo or quiet.
	 */
	private boolean speedChange = false;

    /**
     * Decodes the mode first through checkMode, then sets both text and status flags for each
     * timer from bit 0x80 of the timer-on byte (digits 8-9) and the timer-off byte (digits 10-11).
     * Example: a timer-on byte of 0x82 has 0x80 set, so timerOnText and statusOnText become true.
     * The data must hold at least 16 hex digits because the check methods read up to digit 16.
     */
    @Override
    public void init(Context context, String data, String device){
        mContext = context;
        mDevice = device;

        clockImg = true;
        clockText = true;

        checkMode(data);

        String _timerOn = data.substring(8, 10);
        String _timerOff = data.substring(10, 12);

        if((Integer.parseInt(_timerOn,16) & 0x80) == 0){
            timerOnText =  false;
            statusOnText = false;
        } else if((Integer.parseInt(_timerOn,16) & 0x80) == 0x80){
            timerOnText =  true;
            statusOnText = true;
        }

        if((Integer.parseInt(_timerOff,16) & 0x80) == 0){
            timerOffText =  false;
            statusOffText = false;
        } else if((Integer.parseInt(_timerOff,16) & 0x80) == 0x80){
            timerOffText =  true;
            statusOffText = true;
        }
    }

    /**
     * Turbo is the value 0x30 in the high nibble of the second byte, not a single bit: 0x32 is
     * turbo, while 0x22 is the plain speed 0x20.
     */
    private void checkTurbo(String data){
        String _turbo = data.substring(2, 4);
        if((Integer.parseInt(_turbo,16) & 0xf0) == 0x30){
            turboImg = true;
        } else {
            turboImg = false;
        }
    }

    /**
     * Quiet is the high-nibble value 0x90 in the same byte that carries speed and turbo, so quiet,
     * turbo and any plain speed exclude each other.
     */
    private void checkQuiet(String data){
        String _quiet = data.substring(2, 4);
        if((Integer.parseInt(_quiet,16) & 0xf0) == 0x90){
            quietImg = true;
        } else {
            quietImg = false;
        }
    }

    /**
     * Sleep is bit 0x02 of the last byte, whose high nibble is the checksum; for example, 0x53 has
     * the bit set, so both flags become true.
     */
    private void checkSleep(String data){
        String _sleep = data.substring(14, 16);

        if((Integer.parseInt(_sleep,16) & 0x02) == 0x02){
            sleepImg = true;
            statusSleep = true;
        } else if((Integer.parseInt(_sleep,16) & 0x02) == 0x00){
            sleepImg = false;
            statusSleep = false;
        }

    }

    /**
     * Masks off the top two bits of the temperature byte before the lookup: 0x64 & 0x3f = 0x24,
     * which is key 36, giving 24 °C. The masked value must be a map key, because get otherwise
     * returns null and unboxing it into celcius throws NullPointerException. The Celsius label
     * flag only mirrors mainTemperatureText, so callers set that flag first.
     */
    private void checkMainTemperature(String data){
        String _temperature = data.substring(12, 14);
        celcius = temperatureCelciusMap.get(Integer.parseInt(_temperature,16) & 0x3f);

        if(mainTemperatureText){
            mainDegreeCelciusText = true;
        } else {
            mainDegreeCelciusText = false;
        }
    }

    /**
     * Clears the three mode images, then sets images, button flags and the temperature text for
     * the mode in the low three bits of the second byte. Values other than 2, 1 or 4 leave every
     * other flag as it was and set mode to null.
     */
    private void checkMode(String data){
        String modeData = data.substring(2, 4);
        coolImg = false;
        dryImg = false;
        fanImg = false;

        // checkMainTemperature must run before the up and down checks because they read celcius.
        // Down is disabled at 16 °C and up at 30 °C.
        if((Integer.parseInt(modeData,16) & 0x07) == 0x02){
            coolImg = true;
            checkSpeed(data);
            checkTurbo(data);
            checkQuiet(data);
            mainTemperatureText = true;
            checkMainTemperature(data);
            checkSwingVertical(data);
            checkSleep(data);
            standByBtn = true;
            if(celcius >= 30){
                upBtn = false;
            } else {
                upBtn = true;
            }
            if(celcius <= 16){
                downBtn = false;
            } else {
                downBtn = true;
            }
            modeBtn = true;
            swingVBtn = true;
            turboBtn = true;
            quietBtn = true;
            speedBtn = true;
            timerOnBtn = true;
            timerOffBtn = true;
            sleepBtn = true;
        } else if((Integer.parseInt(modeData,16) & 0x07) == 0x01){
            dryImg = true;
            speedImg = false;
            turboImg = false;
            quietImg = false;
            mainTemperatureText = true;
            checkMainTemperature(data);
            checkSwingVertical(data);
            sleepImg = false;
            standByBtn = true;
            if(celcius >= 30){
                upBtn = false;
            } else {
                upBtn = true;
            }
            if(celcius <= 16){
                downBtn = false;
            } else {
                downBtn = true;
            }
            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            quietBtn = false;
            speedBtn = false;
            timerOnBtn = true;
            timerOffBtn = true;
            sleepBtn = false;
        } else if((Integer.parseInt(modeData,16) & 0x07) == 0x04){
            fanImg = true;
            checkSpeed(data);
            turboImg = false;
            quietImg = false;
            mainTemperatureText = false;
            checkMainTemperature(data);
            checkSwingVertical(data);
            sleepImg = false;
            standByBtn = true;
            upBtn = false;
            downBtn = false;
            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            quietBtn = false;
            speedBtn = true;
            timerOnBtn = true;
            timerOffBtn = true;
            sleepBtn = false;
        }

        mode = modeMap.get(Integer.parseInt(modeData,16) & 0x07);
    }

    /**
     * Maps the high nibble of the second byte to a speed icon. Turbo (0x30) and quiet (0x90) carry
     * no speed, so for them the icon comes from the speed stored in UserPreferences for this
     * device. Any other nibble leaves speedFile unchanged, while speedImg becomes true in every
     * case.
     */
    private void checkSpeed(String data){
        String _speed = data.substring(2, 4);
        speedImg = true;

        Log.i(TAG, "Data " + UserPreferences.getSpeedDaikin02(mContext, mDevice) + " byte " + _speed);

        if((Integer.parseInt(_speed,16) & 0xf0) == 0x10){
            speedFile = speedMap.get(16);
        } else if((Integer.parseInt(_speed,16) & 0xf0) == 0x80){
            speedFile = speedMap.get(128);
        } else if((Integer.parseInt(_speed,16) & 0xf0) == 0x40){
            speedFile = speedMap.get(64);
        } else if((Integer.parseInt(_speed,16) & 0xf0) == 0x20){
            speedFile = speedMap.get(32);
        } else if((Integer.parseInt(_speed,16) & 0xf0) == 0x30){
            // If the stored speed is not one of speedMap's keys, get returns null and speedFile
            // becomes null.
            speedFile = speedMap.get(UserPreferences.getSpeedDaikin02(mContext, mDevice));
        } else if((Integer.parseInt(_speed,16) & 0xf0) == 0x90){
            speedFile = speedMap.get(UserPreferences.getSpeedDaikin02(mContext, mDevice));
        }

        checkTurbo(data);
        checkQuiet(data);

    }

    /**
     * Bit 0 of the last byte is vertical swing; when it is clear, only the flag drops and
     * swingVFile keeps its previous name.
     */
    private void checkSwingVertical(String data){
        String _swing = data.substring(14, 16);

        if((Integer.parseInt(_swing,16) & 0x01) == 0x01){
            swingVImg = true;
            swingVFile = swingVerticalMap.get(1);
        } else if ((Integer.parseInt(_swing,16) & 0x01) == 0x00){
            swingVImg = false;
        }
    }

    @Override
    public int getHeaderMark() {
        return mHeaderMark;
    }

    @Override
    public int getHeaderSpace() {
        return mHeaderSpace;
    }

    @Override
    public int getBitMark() {
        return mBitMark;
    }

    @Override
    public int getOneSpace() {
        return mOneSpace;
    }

    @Override
    public int getZeroSpace() { return mZeroSpace; }

    @Override
    public int getOffsetSpace(){
        return mOffsetSpace;
    }

    @Override
    public int getDelaySpace(){
        return mDelaySpace;
    }

    @Override
    public int getStructMark(){
        return mStructMark;
    }

    @Override
    public int getStructSpace() { return mStructSpace; }

    @Override
    public int getStructStop() { return mStructStop; }

    /**
     * Returns the live map rather than a copy, so changes made through it also change what
     * checkMode reports.
     */
    @Override
    public Map<Integer, String> getModeMap(){
        return modeMap;
    }

    @Override
    public String getDefaultData() {
        return mDefaultData;
    }

    @Override
    public String getDefaultAuto() {
        return mDefaultAuto;
    }

    @Override
    public String getDefaultCool() {
        return mDefaultCool;
    }

    @Override
    public String getDefaultDry() {
        return mDefaultDry;
    }

    @Override
    public String getDefaultFan() {
        return mDefaultFan;
    }

    @Override
    public String getDefaultHeat() {
        return mDefaultHeat;
    }

    @Override
    public String getDefaultFloorHeating() {
        return mDefaultFloorHeating;
    }

    @Override
    public String getDefaultQuickHeating() {
        return mDefaultQuickHeating;
    }

    @Override
    public String getTimerOn(){ return mTimerOn; }

    @Override
    public String getTimerOff(){ return mTimerOff; }

    @Override
    public String getStandByButton() {
        return mStandByButton;
    }

    @Override
    public String getUpButton() {
        return mUpButton;
    }

    @Override
    public String getDownButton() {
        return mDownButton;
    }

    @Override
    public String getCoolButton() {
        return mCoolButton;
    }

    @Override
    public String getHeatButton() {
        return mHeatButton;
    }

    @Override
    public String getModeButton() {
        return mModeButton;
    }

    @Override
    public String getSwingVerticalButton() {
        return mSwingVerticalButton;
    }

    @Override
    public String getSwingHorizontalButton() {
        return mSwingHorizontalButton;
    }

    @Override
    public String getTurboButton() {
        return mTurboButton;
    }

    @Override
    public String getSpeedButton() {
        return mSpeedButton;
    }

    @Override
    public String getXFanButton() {
        return mXFanButton;
    }

    @Override
    public String getTimerOnButton() {
        return mTimerOnButton;
    }

    @Override
    public String getTimerOffButton() {
        return mTimerOffButton;
    }

    @Override
    public String getTempButton() {
        return mTempButton;
    }

    @Override
    public String getCelciusFahrenheitButton() {
        return mCelciusFahrenheitButton;
    }

    @Override
    public String getLampButton() {
        return mLampButton;
    }

    @Override
    public String getIFeelButton() {
        return mIFeelButton;
    }

    @Override
    public String getIonizerButton() {
        return mIonizerButton;
    }

    @Override
    public String getQuietButton() {
        return mQuietButton;
    }

    @Override
    public String getSleepButton() {
        return mSleepButton;
    }

    @Override
    public String getHumidityButton() {
        return mHumidityButton;
    }

    @Override
    public String getAbsenseButton() {
        return mAbsenseButton;
    }

    @Override
    public String getAirFuncButton() {
        return mAirFuncButton;
    }

    @Override
    public boolean isAutoImg() {
        return autoImg;
    }

    @Override
    public boolean isCoolImg() {
        return coolImg;
    }

    @Override
    public boolean isDryImg() {
        return dryImg;
    }

    @Override
    public boolean isFanImg() {
        return fanImg;
    }

    @Override
    public boolean isHeatImg() {
        return heatImg;
    }

    @Override
    public boolean isFloorHeatingImg() {
        return floorHeatingImg;
    }

    @Override
    public boolean isQuickHeatingImg() {
        return quickHeatingImg;
    }

    @Override
    public boolean isSpeedImg() {
        return speedImg;
    }

    @Override
    public boolean isQuietImg() {
        return quietImg;
    }

    @Override
    public boolean isTurboImg() {
        return turboImg;
    }

    @Override
    public boolean isWifiImg() {
        return wifiImg;
    }

    @Override
    public boolean isIntelligentText() {
        return intelligentText;
    }

    @Override
    public boolean isHumidityImg() {
        return humidityImg;
    }

    @Override
    public boolean isIonizerImg() {
        return ionizerImg;
    }

    @Override
    public boolean isAirFuncImg() {
        return airFuncImg;
    }

    @Override
    public boolean isMainTemperatureText() {
        return mainTemperatureText;
    }

    @Override
    public boolean isMainDegreeCelciusText() {
        return mainDegreeCelciusText;
    }

    @Override
    public boolean isMainDegreeFahrenheitText() {
        return mainDegreeFahrenheitText;
    }

    @Override
    public boolean isClockImg() {
        return clockImg;
    }

    @Override
    public boolean isClockText() {
        return clockText;
    }

    @Override
    public boolean isTimerOnText() {
        return timerOnText;
    }

    @Override
    public boolean isStatusOnText() {
        return statusOnText;
    }

    @Override
    public boolean isTimerOffText() {
        return timerOffText;
    }

    @Override
    public boolean isStatusOffText() {
        return statusOffText;
    }

    @Override
    public boolean isAbsenseImg() {
        return absenseImg;
    }

    @Override
    public boolean isSwingVImg() {
        return swingVImg;
    }

    @Override
    public boolean isSwingHImg() {
        return swingHImg;
    }

    @Override
    public boolean isEcoImg() {
        return ecoImg;
    }

    @Override
    public boolean isxFanImg() {
        return xFanImg;
    }

    @Override
    public boolean isTempImg() {
        return tempImg;
    }

    @Override
    public boolean isiFeelImg() {
        return iFeelImg;
    }

    @Override
    public boolean isLampImg() {
        return lampImg;
    }

    @Override
    public boolean isSleepImg() {
        return sleepImg;
    }

    @Override
    public boolean isSleepCountText() {
        return sleepCountText;
    }

    @Override
	public int getStatusRemote(){ return statusRemote; }
	
	@Override
	public boolean isStandByBtn() {
        return standByBtn;
    }

    @Override
    public boolean isUpBtn() {
        return upBtn;
    }

    @Override
    public boolean isDownBtn() {
        return downBtn;
    }

    @Override
    public boolean isCoolBtn() {
        return coolBtn;
    }

    @Override
    public boolean isHeatBtn() {
        return heatBtn;
    }

    @Override
    public boolean isModeBtn() {
        return modeBtn;
    }

    @Override
    public boolean isSwingVBtn() {
        return swingVBtn;
    }

    @Override
    public boolean isSwingHBtn() {
        return swingHBtn;
    }

    @Override
    public boolean isTurboBtn() {
        return turboBtn;
    }

    @Override
    public boolean isSpeedBtn() {
        return speedBtn;
    }

    @Override
    public boolean isxFanBtn() {
        return xFanBtn;
    }

    @Override
    public boolean isTimerOnBtn() {
        return timerOnBtn;
    }

    @Override
    public boolean isTimerOffBtn() {
        return timerOffBtn;
    }

    @Override
    public boolean isTempBtn() {
        return tempBtn;
    }

    @Override
    public boolean isCelciusFahrenheitBtn() {
        return celciusFahrenheitBtn;
    }

    @Override
    public boolean isLampBtn() {
        return lampBtn;
    }

    @Override
    public boolean isiFeelBtn() {
        return iFeelBtn;
    }

    @Override
    public boolean isIonizerBtn() {
        return ionizerBtn;
    }

    @Override
    public boolean isQuietBtn() {
        return quietBtn;
    }

    @Override
    public boolean isSleepBtn() {
        return sleepBtn;
    }

    @Override
    public boolean isHumidityBtn() {
        return humidityBtn;
    }

    @Override
    public boolean isAbsenseBtn() {
        return absenseBtn;
    }

    @Override
    public boolean isAirFuncBtn() {
        return airFuncBtn;
    }
	
	@Override
    public int getCelcius(){
        return celcius;
    }

    @Override
    public String getMode(){
        return mode;
    }

    @Override
    public void setMode(String _mode){
        this.mode = _mode;
    }

    /**
     * Always 0; nothing in this class stores or reads a Fahrenheit value.
     */
    @Override
    public int getFahrenheit(){
        return 0;
    }

    @Override
    public int getSleepCount(){
        return 0;
    }

    @Override
    public String getTempFile() { return null; }

    @Override
    public String getSpeedFile(){
        return speedFile;
    }

    @Override
    public String getSwingVFile(){
        return swingVFile;
    }

    @Override
    public String getSwingHFile(){
        return null;
    }

    @Override
    public String getFinalPattern() {
        return finalPattern;
    }

    @Override
    public String getFinalData() {
        return finalData;
    }

    /**
     * Returns null without reading its arguments, as do the two timer update methods below.
     */
    @Override
    public String setDefaultData(String _mode, String _data){
        return null;
    }

    @Override
    public String updateTimerOn(String data, long timer){
        return null;
    }

    @Override
    public String updateTimerOff(String data, long timer){
        return null;
    }

    /**
     * Sets, rather than toggles, bit 0x08 of the last byte; every other frame-building setter here
     * clears that bit, so it appears only in frames built by this method. byte08 is read before
     * calculateClock rewrites the checksum nibble, but checkSumData replaces that high nibble
     * again, so reading it early changes nothing.
     */
    @Override
    public String setStandByButton(String _data, long _clock){
        String data = _data;
        String byte08 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int standbyButton = Integer.parseInt(byte08, 16) | 0x08;

        // Integer.toHexString drops leading zeros, so values up to 0x0f get a '0' in front to keep
        // each byte two digits wide; the same pattern recurs in every setter below.
        if(standbyButton <= 0x0f){
            byte08 =  "0" + Integer.toHexString(standbyButton).toUpperCase();
        } else {
            byte08 =  Integer.toHexString(standbyButton).toUpperCase();
        }

        data = data.substring(0,14) + byte08;
        data = checkSumData(data);
        finalData = dataConversion(data);

        return data;
    }

    /**
     * Steps the temperature to the next key in map order, wrapping from 30 °C back to 16 °C. If
     * the current bits match no key, indexOf gives -1 and the step lands on the first key, 16 °C.
     * Example: bits 0x19 (19 °C) sit at index 3, so the next key is 0x20 and the byte becomes its
     * kept top two bits plus 0x20, for 20 °C.
     */
    @Override
    public String setUpButton(String _data, long _clock){
        String data = _data;
        String byte06 = data.substring(12, 14);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int celciusKeys = Integer.parseInt(byte06, 16) & 0x3f;

        Set<Integer> keys = temperatureCelciusMap.keySet();
        Integer[] arrayCelciusKeys = keys.toArray(new Integer[keys.size()]);
        int idx = new ArrayList<>(temperatureCelciusMap.keySet()).indexOf(celciusKeys);
        int next = ++idx < arrayCelciusKeys.length ? idx : 0;

        // The button flags follow the new temperature: up is disabled once the step reaches 30 °C,
        // and down is always enabled.
        if (temperatureCelciusMap.get(arrayCelciusKeys[next]) >= 30){
            upBtn = false;
            downBtn = true;
        } else {
            upBtn = true;
            downBtn = true;
        }

        // XOR acts as OR here, because every key fits in the six low bits that the 0xc0 mask
        // leaves clear.
        int upButton = (Integer.parseInt(byte06, 16) & 0xc0) ^ arrayCelciusKeys[next];

        if(upButton <= 0x0f){
            byte06 =  "0" + Integer.toHexString(upButton).toUpperCase();
        } else {
            byte06 =  Integer.toHexString(upButton).toUpperCase();
        }

        // Clears bit 0x08 so the frame is not marked as a standby press.
        int upButton07 = Integer.parseInt(byte07, 16) & 0xf7;

        if(upButton07 <= 0x0f){
            byte07 =  "0" + Integer.toHexString(upButton07).toUpperCase();
        } else {
            byte07 =  Integer.toHexString(upButton07).toUpperCase();
        }

        // The first twelve digits come from the clocked frame, so the new clock survives; the
        // stale checksum nibble in byte07 is replaced by the checksum call that follows.
        data = data.substring(0,12) + byte06 + byte07;

        data = checkSumData(data);

        // Re-reads the frame so that celcius matches the value just written.
        checkMainTemperature(data);

        finalData = dataConversion(data);

        return data;
    }

    /**
     * Mirror of setUpButton: steps to the previous key, wrapping from 16 °C to 30 °C. An unmatched
     * current value gives indexOf -1, which decrements to -2 and so wraps to the last key, 30 °C.
     * Example: 0x20 (20 °C) at index 4 steps to key 0x19, 19 °C.
     */
    @Override
    public String setDownButton(String _data, long _clock){
        String data = _data;
        String byte06 = data.substring(12, 14);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int celciusKeys = Integer.parseInt(byte06, 16) & 0x3f;

        Set<Integer> keys = temperatureCelciusMap.keySet();
        Integer[] arrayCelciusKeys = keys.toArray(new Integer[keys.size()]);
        int idx = new ArrayList<>(temperatureCelciusMap.keySet()).indexOf(celciusKeys);
        int previous = --idx >= 0 ? idx : arrayCelciusKeys.length - 1;

        // Down is disabled once the step reaches 16 °C; up is always enabled.
        if (temperatureCelciusMap.get(arrayCelciusKeys[previous]) <= 16){
            upBtn = true;
            downBtn = false;
        } else {
            upBtn = true;
            downBtn = true;
        }

        int downButton = (Integer.parseInt(byte06, 16) & 0xc0) ^ arrayCelciusKeys[previous];

        if(downButton <= 0x0f){
            byte06 =  "0" + Integer.toHexString(downButton).toUpperCase();
        } else {
            byte06 =  Integer.toHexString(downButton).toUpperCase();
        }

        int downButton07 = Integer.parseInt(byte07, 16) & 0xf7;

        if(downButton07 <= 0x0f){
            byte07 =  "0" + Integer.toHexString(downButton07).toUpperCase();
        } else {
            byte07 =  Integer.toHexString(downButton07).toUpperCase();
        }

        data = data.substring(0,12) + byte06 + byte07;
        data = checkSumData(data);

        checkMainTemperature(data);

        finalData = dataConversion(data);

        return data;
    }

    @Override
    public String setCoolButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setHeatButton(String _data, long _clock){
        return null;
    }

    /**
     * Keeps the mode bits the incoming frame already holds and rebuilds the rest around them. The
     * swing and sleep bits come from swingVImg and statusSleep, the temperature from the celcius
     * field, and the speed nibble from the stored preference or the current turbo or quiet state.
     * These fields must reflect an earlier decode, because they overwrite the frame's own swing,
     * sleep and temperature bits.
     */
    @Override
    public String setModeButton(String _data, long _clock){
        String data = _data;
        String byte07 = data.substring(14, 16);
        String byte06 = data.substring(12, 14);


        data = calculateClock(data, _clock);

        int swingSleep;

        // Forces bits 0x01 and 0x02 of the last byte to the remembered swing and sleep states; bit
        // 0x08 is then cleared.
        if(swingVImg){
            swingSleep = Integer.parseInt(byte07,16) | 0x01;
        } else {
            swingSleep = Integer.parseInt(byte07,16) & 0xfe;
        }

        if(statusSleep){
            swingSleep = swingSleep | 0x02;
        } else {
            swingSleep = swingSleep & 0xfd;
        }

        int byte07Mode = swingSleep & 0xf7;

        if(byte07Mode <= 0x0f){
            byte07 = "0" + Integer.toHexString(byte07Mode).toUpperCase();
        } else {
            byte07 = Integer.toHexString(byte07Mode).toUpperCase();
        }

        int byte06Temperature = (Integer.parseInt(byte06, 16) & 0xc0);

        // Finds the position of celcius among the map's values and writes the key at that
        // position. A celcius of 0, or any other value absent from the map, gives -1 and the array
        // access throws.
        int idx = new ArrayList<>(temperatureCelciusMap.values()).indexOf(celcius);

        Set<Integer> keys = temperatureCelciusMap.keySet();
        Integer[] arrayCelciusKeys = keys.toArray(new Integer[keys.size()]);

        byte06Temperature = byte06Temperature ^ arrayCelciusKeys[idx];

        if(byte06Temperature <= 0x0f){
            byte06 =  "0" + Integer.toHexString(byte06Temperature).toUpperCase();
        } else {
            byte06 =  Integer.toHexString(byte06Temperature).toUpperCase();
        }

        data = data.substring(0, 12) + byte06 + byte07;
        data = checkSumData(data);

        // Decodes the frame as written, so that mode and its flags are current before the speed
        // nibble is chosen; byte06 then holds the second byte.
        checkMode(data);

        byte06 = data.substring(2, 4);

        // Keeps only the mode bits; the branches below supply a new high nibble.
        int modeIndicator = (Integer.parseInt(byte06, 16) & 0x0f);

        // mode must not be null here. Fan has no auto speed, so a stored 0x10 becomes 0x80: a
        // fan-mode byte of 0x04 with auto stored becomes 0x84.
        if (mode.equals("Fan")) {
            if(UserPreferences.getSpeedDaikin02(mContext, mDevice) == 16){
                modeIndicator = modeIndicator ^ 0x80;
            } else {
                modeIndicator = modeIndicator ^ UserPreferences.getSpeedDaikin02(mContext, mDevice);
            }
        } else if (mode.equals("Dry")) {
            modeIndicator = modeIndicator ^ UserPreferences.getSpeedDaikin02(mContext, mDevice);
        } else if(mode.equals("Cool")){
            // In Cool, turbo or quiet survives the mode press unless setSpeedButton ran since the
            // last press; in that case the stored speed wins and the flag is cleared.
            if((Integer.parseInt(byte06, 16) & 0xf0) == 0x30 || (Integer.parseInt(byte06, 16) & 0xf0) == 0x90){
                if(!speedChange) {
                    if ((Integer.parseInt(byte06, 16) & 0xf0) == 0x30)
                        modeIndicator = modeIndicator ^ 0x30;
                    else if ((Integer.parseInt(byte06, 16) & 0xf0) == 0x90)
                        modeIndicator = modeIndicator ^ 0x90;
                } else {
                    modeIndicator = modeIndicator ^ UserPreferences.getSpeedDaikin02(mContext, mDevice);
                    speedChange = false;
                }
            } else {
                modeIndicator = modeIndicator ^ UserPreferences.getSpeedDaikin02(mContext, mDevice);
            }
        }

        if(modeIndicator <= 0x0f){
            byte06 = "0" + Integer.toHexString(modeIndicator).toUpperCase();
        } else {
            byte06 = Integer.toHexString(modeIndicator).toUpperCase();
        }

        // Splices the new second byte in front of the untouched remainder; the checksum is
        // recomputed afterwards because this byte is part of the sum.
        data = data.substring(0,2) + byte06 + data.substring(4);

        data = checkSumData(data);

        // Dry skips checkSpeed, so speedImg stays false as checkMode left it.
        if(!mode.equals("Dry")) {
            checkSpeed(data);
        }

        finalData = dataConversion(data);

        return data;
    }

    /**
     * Toggles bit 0x01 of the last byte and clears 0x08; for example, 0x51 becomes 0x50 before the
     * checksum is recomputed.
     */
    @Override
    public String setSwingVerticalButton(String _data, long _clock){
        String data = _data;
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int swingV = (Integer.parseInt(byte07,16) ^ 0x01) & 0xf7;

        if(swingV <= 0x0f){
            byte07 = "0" + Integer.toHexString(swingV).toUpperCase();
        } else {
            byte07 = Integer.toHexString(swingV).toUpperCase();
        }

        data = data.substring(0, 14) + byte07;

        data = checkSumData(data);

        checkSwingVertical(data);

        finalData = dataConversion(data);

        return data;
    }

    @Override
    public String setSwingHorizontalButton(String _data, long _clock){
        return null;
    }

    /**
     * Toggles turbo, which lives in the speed nibble: entering turbo writes 0x30 over the speed,
     * and leaving it restores the speed stored in UserPreferences. The current speed is saved
     * first only when the nibble is a plain speed, so a switch from quiet to turbo keeps the speed
     * saved before quiet. Example: 0x42 stores 0x40 and becomes 0x32, and a second press turns
     * 0x32 back into 0x42.
     */
    @Override
    public String setTurboButton(String _data, long _clock){
        String data = _data;
        String byte06 = data.substring(2, 4);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        // remember the current fan speed unless turbo or quiet is active
        if((Integer.parseInt(byte06,16) & 0xf0) != 0x30 && (Integer.parseInt(byte06,16) & 0xf0) != 0x90) {
            UserPreferences.setSpeedDaikin02(mContext, (Integer.parseInt(byte06,16) & 0xf0), mDevice);
        }

        int modeIndicator = (Integer.parseInt(byte06, 16) & 0x0f);

        if ((Integer.parseInt(byte06,16) & 0xf0) == 0x30) {
            modeIndicator = modeIndicator ^ UserPreferences.getSpeedDaikin02(mContext, mDevice);
            if(modeIndicator <= 0x0f){
                byte06 = "0" + Integer.toHexString(modeIndicator).toUpperCase();
            } else {
                byte06 = Integer.toHexString(modeIndicator).toUpperCase();
            }
        } else {
            modeIndicator = modeIndicator ^ 0x30;
            if(modeIndicator <= 0x0f){
                byte06 = "0" + Integer.toHexString(modeIndicator).toUpperCase();
            } else {
                byte06 = Integer.toHexString(modeIndicator).toUpperCase();
            }
        }

        int turboIndicator07 = Integer.parseInt(byte07, 16) & 0xf7;

        if(turboIndicator07 <= 0x0f){
            byte07 = "0" + Integer.toHexString(turboIndicator07).toUpperCase();
        } else {
            byte07 = Integer.toHexString(turboIndicator07).toUpperCase();
        }

        data = data.substring(0,2) + byte06 + data.substring(4, 14) + byte07;
        data = checkSumData(data);

        // Both flags are refreshed because entering turbo also ends quiet.
        checkTurbo(data);

        checkQuiet(data);

        finalData = dataConversion(data);

        return data;
    }

    /**
     * Cycles the fan speed in speedMap order, 0x10 → 0x80 → 0x40 → 0x20, then wraps to 0x10, or to
     * 0x80 in Fan mode so that Fan never gets auto. In turbo or quiet the cycle starts from the
     * stored speed, and writing the new nibble ends turbo or quiet. Example: byte 0x82 is at index
     * 1, so it becomes 0x42 and 0x40 is stored.
     */
    @Override
    public String setSpeedButton(String _data, long _clock){
        String data = _data;
        String byte06 = data.substring(2, 4);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int fanSpeed;

        if ((Integer.parseInt(byte06,16) & 0xf0) == 0x30 || (Integer.parseInt(byte06,16) & 0xf0) == 0x90) {
            fanSpeed = UserPreferences.getSpeedDaikin02(mContext, mDevice);
        } else
            fanSpeed = Integer.parseInt(byte06,16) & 0xf0;

        Set<Integer> keys = speedMap.keySet();
        Integer[] arrayFanSpeedKeys = keys.toArray(new Integer[keys.size()]);
        int idx = new ArrayList<>(speedMap.keySet()).indexOf(fanSpeed);
        // mode is read only when the index wraps; a speed absent from the map gives indexOf -1 and
        // so lands on the first key, 0x10, in any mode.
        int next = ++idx < arrayFanSpeedKeys.length ? idx : mode.equals("Fan") ? 1 : 0;

        int byte06Speed = (Integer.parseInt(byte06, 16) & 0x0f) ^ arrayFanSpeedKeys[next];

        if(byte06Speed <= 0x0f){
            byte06 =  "0" + Integer.toHexString(byte06Speed).toUpperCase();
        } else {
            byte06 =  Integer.toHexString(byte06Speed).toUpperCase();
        }

        // Stores the new speed so that later turbo, quiet and mode presses restore it.
        UserPreferences.setSpeedDaikin02(mContext, arrayFanSpeedKeys[next], mDevice);

        int speed07 = Integer.parseInt(byte07,16) & 0xf7;

        if(speed07 <= 0x0f){
            byte07 =  "0" + Integer.toHexString(speed07).toUpperCase();
        } else {
            byte07 =  Integer.toHexString(speed07).toUpperCase();
        }

        data = data.substring(0,2) + byte06 + data.substring(4, 14) + byte07;
        data = checkSumData(data);

        checkSpeed(data);

        finalData = dataConversion(data);
		
		// Tells the next setModeButton in Cool to use this speed instead of keeping turbo or
		// quiet.
		speedChange = true;

        return data;
    }

    @Override
    public String setXFanButton(String _data, long _clock){
        return null;
    }

    /**
     * A negative _min switches the on-timer off by clearing bit 0x80 and leaves its hour digits as
     * they are. Otherwise it sets 0x80, sets 0x40 when _min is not a whole hour, and writes the
     * whole hours as two BCD digits in the low bits. Example: 150 minutes gives 0x80 | 0x40, hour
     * units (150 % 600) / 60 = 2 and tens 0, so 0xC2.
     */
    @Override
    public String setTimerOnButton(String _data, long _min, long _clock){
        String data = _data;
        String byte04 = data.substring(8, 10);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int hourTens, hourUnits;
        int timerOn;

        if(_min < 0L){
            timerOn = Integer.parseInt(byte04,16) & 0x7f;

            if(timerOn <= 0x0f){
                byte04 = "0" + Integer.toHexString(timerOn).toUpperCase();
            } else {
                byte04 = Integer.toHexString(timerOn).toUpperCase();
            }

            timerOnText = false;
            statusOnText = false;
        } else {
            timerOn = Integer.parseInt(byte04,16) | 0x80;

            if(_min % 60L > 0L){
                timerOn = timerOn | 0x40;
            } else {
                timerOn = timerOn & 0xbf;
            }

            hourUnits = (int) (_min % 600L) / 60;
            // A _min of 2400 or more makes the tens digit 4 or higher, and its bits then land on
            // the 0x40 and 0x80 flags through the XOR below.
            hourTens = (int) _min / 600;

            // Masking with 0xc0 drops the previous hour digits before the new ones are merged in.
            timerOn = (timerOn & 0xc0) ^ ((hourTens << 4) ^ hourUnits);

            if(timerOn <= 0x0f){
                byte04 = "0" + Integer.toHexString(timerOn).toUpperCase();
            } else {
                byte04 = Integer.toHexString(timerOn).toUpperCase();
            }

            timerOnText = true;
            statusOnText = true;
        }

        int timer = Integer.parseInt(byte07,16) & 0xf7;

        if(timer <= 0x0f){
            byte07 =  "0" + Integer.toHexString(timer).toUpperCase();
        } else {
            byte07 =  Integer.toHexString(timer).toUpperCase();
        }

        data = data.substring(0,8) + byte04 + data.substring(10, 14) + byte07;
        data = checkSumData(data);

        finalData = dataConversion(data);

        return data;
    }

    /**
     * Uses the same encoding as setTimerOnButton, applied to the byte at digits 10-11 and to the
     * off-timer flags; for example, 60 minutes gives 0x80 with 0x40 clear and hour units 1, so
     * 0x81.
     */
    @Override
    public String setTimerOffButton(String _data, long _min, long _clock){
        String data = _data;
        String byte05 = data.substring(10, 12);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        int hourTens, hourUnits;
        int timerOff;

        if(_min < 0L){
            timerOff = Integer.parseInt(byte05,16) & 0x7f;

            if(timerOff <= 0x0f){
                byte05 = "0" + Integer.toHexString(timerOff).toUpperCase();
            } else {
                byte05 = Integer.toHexString(timerOff).toUpperCase();
            }

            timerOffText = false;
            statusOffText = false;
        } else {
            timerOff = Integer.parseInt(byte05,16) | 0x80;

            if(_min % 60 > 0){
                timerOff = timerOff | 0x40;
            } else {
                timerOff = timerOff & 0xbf;
            }

            hourUnits = (int) (_min % 600L) / 60;
            hourTens = (int) _min / 600;

            timerOff = (timerOff & 0xc0) ^ ((hourTens << 4) ^ hourUnits);

            if(timerOff <= 0x0f){
                byte05 = "0" + Integer.toHexString(timerOff).toUpperCase();
            } else {
                byte05 = Integer.toHexString(timerOff).toUpperCase();
            }

            timerOffText = true;
            statusOffText = true;
        }

        int timer = Integer.parseInt(byte07,16) & 0xf7;

        if(timer <= 0x0f){
            byte07 =  "0" + Integer.toHexString(timer).toUpperCase();
        } else {
            byte07 =  Integer.toHexString(timer).toUpperCase();
        }

        data = data.substring(0,10) + byte05 + data.substring(12, 14) + byte07;

        data = checkSumData(data);

        finalData = dataConversion(data);

        return data;
    }

    @Override
    public String setTempButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setCelciusFahrenheitButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setLampButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setIFeelButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setIonizerButton(String _data, long _clock){
        return null;
    }

    /**
     * Performs the same toggle as setTurboButton but with 0x90: entering quiet overwrites the
     * speed or turbo nibble, and leaving quiet restores the stored speed. Example: 0x22 stores
     * 0x20 and becomes 0x92.
     */
    @Override
    public String setQuietButton(String _data, long _clock){
        String data = _data;
        String byte06 = data.substring(2, 4);
        String byte07 = data.substring(14, 16);

        data = calculateClock(data, _clock);

        // remember the current fan speed unless turbo or quiet is active
        if((Integer.parseInt(byte06,16) & 0xf0) != 0x30 && (Integer.parseInt(byte06,16) & 0xf0) != 0x90) {
            UserPreferences.setSpeedDaikin02(mContext, (Integer.parseInt(byte06,16) & 0xf0), mDevice);
        }

        int modeIndicator = (Integer.parseInt(byte06, 16) & 0x0f);

        if ((Integer.parseInt(byte06,16) & 0xf0) == 0x90) {
            modeIndicator = modeIndicator ^ UserPreferences.getSpeedDaikin02(mContext, mDevice);
            if(modeIndicator <= 0x0f){
                byte06 = "0" + Integer.toHexString(modeIndicator).toUpperCase();
            } else {
                byte06 = Integer.toHexString(modeIndicator).toUpperCase();
            }
        } else {
            modeIndicator = modeIndicator ^ 0x90;
            if(modeIndicator <= 0x0f){
                byte06 = "0" + Integer.toHexString(modeIndicator).toUpperCase();
            } else {
                byte06 = Integer.toHexString(modeIndicator).toUpperCase();
            }
        }

        int quietIndicator07 = Integer.parseInt(byte07, 16) & 0xf7;

        if(quietIndicator07 <= 0x0f){
            byte07 = "0" + Integer.toHexString(quietIndicator07).toUpperCase();
        } else {
            byte07 = Integer.toHexString(quietIndicator07).toUpperCase();
        }

        data = data.substring(0,2) + byte06 + data.substring(4, 14) + byte07;
        data = checkSumData(data);

        // Both flags are refreshed because entering quiet also ends turbo.
        checkQuiet(data);

        checkTurbo(data);

        finalData = dataConversion(data);

        return data;
    }

    /**
     * Toggles bit 0x02 of the last byte and clears 0x08; checkSleep then updates sleepImg and
     * statusSleep, which setModeButton later writes back into the frame.
     */
    @Override
    public String setSleepButton(String _data, long _clock){
        String data = _data;
        String byte07 = data.substring(14,16);

        data = calculateClock(data, _clock);

        int sleep = (Integer.parseInt(byte07,16) ^ 0x02) & 0xf7;

        if(sleep <= 0x0f){
            byte07 = "0" + Integer.toHexString(sleep).toUpperCase();
        } else {
            byte07 = Integer.toHexString(sleep).toUpperCase();
        }

        data = data.substring(0, 14) + byte07;

        data = checkSumData(data);

        checkSleep(data);

        finalData = dataConversion(data);

        return data;
    }

    @Override
    public String setHumidityButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setAbsenseButton(String _data, long _clock){
        return null;
    }

    @Override
    public String setAirFuncButton(String _data, long _clock){
        return null;
    }

    /**
     * Treats _clock as minutes since midnight and writes BCD minutes at digits 4-5 and BCD hours
     * at digits 6-7, then refreshes the checksum. Example: 754 gives minute units 4, tens (754 %
     * 60) / 10 = 3, hour units (754 % 600) / 60 = 2 and tens 1, so bytes 0x34 and 0x12, which is
     * 12:34.
     */
    private String calculateClock(String _data, long _clock){
        String data = _data;
        String byte02, byte03;

        int minuteUnits =  (int) _clock % 10;
        int minuteTens =  (int) (_clock % 60) / 10;
        int hourUnits =  (int) (_clock % 600) / 60;
        int hourTens =  (int) _clock / 600;

        int clock02 = minuteUnits ^ (minuteTens << 4);

        if(clock02 <= 0x0f){
            byte02 = "0" + Integer.toHexString(clock02).toUpperCase();
        } else {
            byte02 = Integer.toHexString(clock02).toUpperCase();
        }

        int clock03 = hourUnits ^ (hourTens << 4);

        if(clock03 <= 0x0f){
            byte03 = "0" + Integer.toHexString(clock03).toUpperCase();
        } else {
            byte03 = Integer.toHexString(clock03).toUpperCase();
        }

        data = data.substring(0,4) + byte02 + byte03 + data.substring(8);

        data = checkSumData(data);

        return data;
    }

    /**
     * Adds every nibble of bytes one to seven plus the low nibble of the last byte, keeps the low
     * four bits of the sum as the last byte's high nibble, and keeps that byte's low nibble. The
     * old checksum never enters the sum, so calling this twice gives the same frame. Example:
     * 1102000000000003 sums 1 + 1 + 2 + 3 = 7 and so ends in 73; anything past digit 16 is
     * dropped.
     */
    private String checkSumData(String _data){
        String byte1 = _data.substring(0, 2);
        String byte2 = _data.substring(2, 4);
        String byte3 = _data.substring(4, 6);
        String byte4 = _data.substring(6, 8);
        String byte5 = _data.substring(8, 10);
        String byte6 = _data.substring(10, 12);
        String byte7 = _data.substring(12, 14);
        String byte8 = _data.substring(14, 16);

        // The & 0xf keeps the sum modulo 16, so a sum of 0x2B contributes 0xB.
        int checksum = (((((Integer.parseInt(byte1,16) >> 4) +
                (Integer.parseInt(byte1,16) & 0x0f)) +
                (Integer.parseInt(byte2,16) >> 4) +
                (Integer.parseInt(byte2,16) & 0x0f) +
                (Integer.parseInt(byte3,16) >> 4) +
                (Integer.parseInt(byte3,16) & 0x0f) +
                (Integer.parseInt(byte4,16) >> 4) +
                (Integer.parseInt(byte4,16) & 0x0f) +
                (Integer.parseInt(byte5,16) >> 4) +
                (Integer.parseInt(byte5,16) & 0x0f) +
                (Integer.parseInt(byte6,16) >> 4) +
                (Integer.parseInt(byte6,16) & 0x0f) +
                (Integer.parseInt(byte7,16) >> 4) +
                (Integer.parseInt(byte7,16) & 0x0f) +
                (Integer.parseInt(byte8,16) & 0x0f)) & 0xf) << 4)
                ^ (Integer.parseInt(byte8,16) & 0x0f);

        if(checksum <= 0x0f){
            byte8 = "0" + Integer.toHexString(checksum).toUpperCase();
        } else {
            byte8 = Integer.toHexString(checksum).toUpperCase();
        }

        _data = _data.substring(0, 14) + byte8;

        return _data;
    }

    /**
     * Reverses the bit order of each of the first eight bytes and appends a single '1', so the
     * result is 17 characters long. Example: 0x16 is 00010110, and weighting its characters from
     * the left with 1, 2, 4, and so on gives 8 + 32 + 64 = 0x68. The method also sets
     * finalPattern, which receives the same constant on every call.
     */
    private String dataConversion(String _data){
        String data = _data;
        char[] convertArray = data.toCharArray();
        data = "";

        int tempData;
        char[] tempCharData = new char[2];

        char[] binaryChar;
        int binaryData;

        for(int x = 0; x < 8; x++){
            binaryData = 0;

            tempCharData[0] = convertArray[x * 2];
            tempCharData[1] = convertArray[(x * 2) + 1];

            tempData = Integer.parseInt(String.valueOf(tempCharData), 16);

            binaryChar = intToBinary(tempData).toCharArray();

            // reverse the bit order of the byte
            for(int y = 0; y < 8; y++){
                binaryData += (int) Math.pow(2, y) * Integer.parseInt(String.valueOf(binaryChar[y]));
            }

            if(binaryData <= 0x0f){
                data += "0" + Integer.toHexString(binaryData).toUpperCase();
            } else {
                data += Integer.toHexString(binaryData).toUpperCase();
            }

            if(x == 7) {
                data +=  "1";
            }
        }

        finalPattern = "TTHCCCCCCCCBOP";

        return data;
    }

    /**
     * Builds the binary form most significant bit first and pads it with leading zeros to eight
     * characters; 0 yields eight zeros because the loop never runs. Its only caller passes values
     * parsed from two hex digits, so the result never exceeds eight characters.
     */
    private String intToBinary(int _bin){
        int bin = _bin;
        String binary = "";

        while(bin > 0){
            binary = ((bin % 2 != 0) ? "1" : "0") + binary;
            bin = bin / 2;
        }

        String append = "";

        for(int x = 0; x < 8-binary.length(); x++){
            append += "0";
        }

        binary = append + binary;

        return binary;
    }
}
