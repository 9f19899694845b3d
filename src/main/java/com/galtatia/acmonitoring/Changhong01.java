/*
 * Models one air-conditioner remote whose state is a 30-digit hex string made of 14 data bytes and
 * a one-byte checksum. init and the private check methods read bit fields from that string into
 * boolean display and button flags, plus the mode, speed, swing and temperature values that the
 * getters expose. Each working set...Button method takes the current string, changes its bit
 * fields, recomputes the checksum with checkSumData, refreshes the affected flags, and stores a
 * bit-reversed copy for sending in finalData through dataConversion, which also sets finalPattern.
 * The returned string is the new state, so callers pass it back into the next setter; the flags
 * carry over between calls and describe the last string handled.
 */
package com.galtatia.acmonitoring;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements RemoteType with fixed pulse timings, default frames and button visibility text, while
 * the mutable fields below describe the last decoded or built frame; methods share these fields
 * without synchronization, so calls on one instance must not overlap.
 */
public class Changhong01 implements RemoteType {
    private static final String TAG = "Changhong01";
    private Context mContext;
    private String mDevice;

    /**
     * Filled from modeMap by checkPower and checkMode using bits 0x70 of the byte at digits 8-10,
     * so it becomes null when those bits match no entry; setMode overwrites it directly.
     */
    private String mode; // mode name: Cool, Dry, Fan
    /**
     * Drawable name from speedMap picked by checkSpeed; it stays null until checkSpeed first runs.
     */
    private String speedFile;
    /**
     * Drawable name from swingVerticalMap picked by checkSwingVertical; it keeps its previous
     * value when the swing bits hold 0x00 or 0x1C, which the map lacks.
     */
    private String swingVFile;
    /**
     * Fixed pattern text written by dataConversion on every conversion and read through
     * getFinalPattern; null until the first setter runs.
     */
    private String finalPattern;
    /**
     * Bit-reversed hex of the last built frame, one output byte per input byte, produced by
     * dataConversion.
     */
    private String finalData;
    /**
     * Temperature in °C looked up from temperatureCelciusMap; checkMainTemperature leaves it
     * unchanged while the temperature text is hidden, so it can hold a value from an earlier frame
     * or the initial 0.
     */
    private int celcius;
    /**
     * Pulse timings returned unchanged by the header, bit, one and zero getters; the offset, delay
     * and struct values below stay zero for this remote.
     */
    private int mHeaderMark = 9000;
    private int mHeaderSpace = 4500;
    private int mBitMark = 620;
    private int mOneSpace = 1600;
    private int mZeroSpace = 540;
    private int mOffsetSpace = 0;
    private int mDelaySpace = 0;
    private int mStructMark = 0;
    private int mStructSpace = 0;
    private int mStructStop = 0;
    /**
     * Fixed frames returned by the getDefault methods; the auto and heating variants hold the text
     * "none" instead of hex digits, so parsing them as hex would throw.
     */
    private String mDefaultData = "5674000020CC000000000000000030";
    private String mDefaultAuto = "none";
    private String mDefaultCool = "56740000200E000000000000000026";
    private String mDefaultDry = "56740000300E000000000000000027";
    private String mDefaultFan = "56740000520E00000000000000002B";
    private String mDefaultHeat = "none";
    private String mDefaultFloorHeating = "none";
    private String mDefaultQuickHeating = "none";

    /**
     * Clock text returned by getTimerOn and getTimerOff; no method here changes it.
     */
    private String mTimerOn = "08:00";
    private String mTimerOff = "17:00";

    /**
     * Visibility names kept as plain strings rather than the View constants; the getters return
     * them as written and no method here changes them.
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
    private String mLampButton = "View.VISIBLE";
    private String mIFeelButton = "View.INVISIBLE";
    private String mIonizerButton = "View.INVISIBLE";
    private String mQuietButton = "View.INVISIBLE";
    private String mSleepButton = "View.VISIBLE";
    private String mHumidityButton = "View.INVISIBLE";
    private String mAbsenseButton = "View.INVISIBLE";
    private String mAirFuncButton = "View.INVISIBLE";

    /**
     * Keyed by bits 0x70 of the byte at digits 8-10; checkPower and checkMode turn that field into
     * a name, and getModeMap hands out this same map.
     */
    private Map<Integer,String> modeMap = new LinkedHashMap<Integer,String>() {{
        put(0x20,"Cool");
        put(0x30,"Dry");
        put(0x50,"Fan");
    }};

    /**
     * Keyed by the two low bits of the byte at digits 8-10; the insertion order 0, 2, 3, 1 is the
     * order setSpeedButton cycles through, so reordering the entries changes the key sequence.
     */
    private Map<Integer,String> speedMap = new LinkedHashMap<Integer,String>() {{
        put(0x0, "ic_speed_auto_3");
        put(0x02, "ic_speed_1_3");
        put(0x03, "ic_speed_2_3");
        put(0x01, "ic_speed_3_3");
    }};

    /**
     * Keyed by bits 0x1C of the byte at digits 10-12, in steps of 4 from 0x04 to 0x18;
     * setSwingVerticalButton walks this insertion order and wraps from 0x18 back to 0x04.
     */
    private Map<Integer,String> swingVerticalMap = new LinkedHashMap<Integer,String>() {{
        put(0x04, "ic_swing_v_5");
        put(0x08, "ic_swing_v_4");
        put(0x0C, "ic_swing_v_3");
        put(0x10, "ic_swing_v_2");
        put(0x14, "ic_swing_v_1");
        put(0x18, "ic_swing_v_full");
    }};

    //temperature celcius
    private Map<Integer,Integer> temperatureCelciusMap = new LinkedHashMap<Integer,Integer>() {{
        // Keys are the five-bit codes in the byte at digits 2-4 and values the °C shown, always
        // key plus 4, from 12 to 16 up to 26 to 30; setUpButton and setDownButton step through
        // this ascending insertion order, and codes outside 12 to 26 have no entry.
        put(12, 16);
        put(13, 17);
        put(14, 18);
        put(15, 19);
        put(16, 20);
        put(17, 21);
        put(18, 22);
        put(19, 23);
        put(20, 24);
        put(21, 25);
        put(22, 26);
        put(23, 27);
        put(24, 28);
        put(25, 29);
        put(26, 30);
    }};

    /**
     * Display and button flags read by the is... getters; the check methods and setters overwrite
     * only the ones they touch, so a flag keeps its last value until a later frame changes it.
     * Several, such as autoImg, heatImg and wifiImg, are never set true by this class.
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
    private boolean statusOnText	= false;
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
     * 1 after checkPower sees the power bit 0x02 set in the byte at digits 10-12, 0 after it sees
     * the bit clear.
     */
    private int statusRemote = 0;
    /**
     * Copy of lampImg saved by setTimerOffButton before it forces the lamp image on; checkLamp
     * derives the image from it while timer-off text is shown.
     */
    private boolean tempLampImg = false;

    /**
     * Creates the instance with field defaults only; init fills the display flags from a decoded
     * frame.
     */
    public Changhong01() {
    }

    /**
     * Records the context and device, always shows the clock, decodes power and mode through
     * checkPower, then reads the timer bits 0x0C of the byte at digits 8-10. originalDecode needs
     * the full frame, since the power-on path reads up to digits 16-18, and every digit pair read
     * must be valid hex or Integer.parseInt throws NumberFormatException.
     */
    @Override
    public void init(Context context, String originalDecode, String device) {
        mContext = context;
        mDevice = device;

        clockImg = true;
        clockText = true;

        checkPower(originalDecode);

        String stringTimerOff;
        // The byte at digits 8-10 holds mode, fan speed and both timer bits together; only the
        // timer bits 0x0C are tested here.
        stringTimerOff = originalDecode.substring(8,10);

        // 0x00 means no timer, 0x04 a timer-off and 0x08 a timer-on; when both bits are set (0x0C)
        // no branch runs and the four timer flags keep their earlier values.
        if ((Integer.parseInt(stringTimerOff, 16) & 0x0C) == 0x00) {
            timerOnText = false;
            statusOnText = false;
            timerOffText = false;
            statusOffText = false;
        } else if ((Integer.parseInt(stringTimerOff, 16) & 0x0C) == 0x04) {
            timerOnText = false;
            statusOnText = false;
            timerOffText = true;
            statusOffText = true;
        } else if ((Integer.parseInt(stringTimerOff, 16) & 0x0C) == 0x08) {
            timerOnText = true;
            statusOnText = true;
            timerOffText = false;
            statusOffText = false;
            // A pending timer-on re-runs checkMode, which fills the mode flags and enables the
            // running-state buttons even when checkPower found the power bit clear and disabled
            // them.
            checkMode(originalDecode);
        }
    }

    /**
     * Picks the power state from bit 0x02 of the byte at digits 10-12: set means running, so all
     * mode flags come from checkMode; clear means standby, so mode images and most buttons go off
     * and only the standby and timer-on buttons stay enabled. The mode name is read first in both
     * cases, so it still reflects the frame while the unit is off.
     */
    private void checkPower(String originalDecode){
        String stringStandBy, stringMode;
        stringStandBy = originalDecode.substring(10,12);
        stringMode = originalDecode.substring(8,10);
        mode = modeMap.get(Integer.parseInt(stringMode,16) & 0x70);

        if((Integer.parseInt(stringStandBy, 16) & 0x02) == 0x02){
            // Standby Off (Power: ON)
            statusRemote = 1;
            checkMode(originalDecode);

        } else if ((Integer.parseInt(stringStandBy, 16) & 0x02) == 0x00){
            // Standby ON (Power OFF) // 0000 0010
            coolImg = false;
            dryImg = false;
            fanImg = false;

            speedImg = false;
            turboImg = false;

            // Clearing mainTemperatureText before checkMainTemperature makes that call hide the
            // degree text and leave celcius at its old value instead of reading the temperature
            // byte.
            mainTemperatureText = false;
            checkMainTemperature(originalDecode);

            swingVImg = false;

            lampImg = false;
            sleepImg = false;

            statusRemote = 0;
            standByBtn = true;
            upBtn = false;
            downBtn = false;
            modeBtn = false;
            swingVBtn = false;
            turboBtn = false;
            speedBtn = false;
            timerOnBtn = true;
            timerOffBtn = false;
            lampBtn = false;
            sleepBtn = false;
        }
    }

    /**
     * Does not read the frame. Without timer-off text it flips lampImg, so two lamp presses bring
     * the image back to where it started; with timer-off text it uses the inverse of tempLampImg,
     * the value setTimerOffButton saved before forcing the image on.
     */
    private void checkLamp (String originalDecode){
        if (!timerOffText){
            lampImg = !lampImg;
        } else {
            lampImg = !tempLampImg;
        }
    }

    /**
     * Bit 0x80 of the byte at digits 16-18 decides turboImg; the two branches cover both values of
     * the bit, so the flag is always reassigned, and the timer-on hour bits in the same byte are
     * masked out.
     */
    private void checkTurbo (String originalDecode){
        String stringTurbo;
        stringTurbo = originalDecode.substring(16,18);

        if ((Integer.parseInt(stringTurbo, 16) & 0x80) == 0x80){
            turboImg = true;
        } else if ((Integer.parseInt(stringTurbo, 16) & 0x80) == 0x00){
            turboImg = false;
        }
    }

    /**
     * Bit 0x08 of the byte at digits 12-14 sets sleepImg; setSleepButton flips that same bit, and
     * both values of the bit are covered.
     */
    private void checkSleep (String originalDecode){
        String stringSleep;
        stringSleep = originalDecode.substring(12,14);

        if ((Integer.parseInt(stringSleep, 16) & 0x8) == 0x08){
            sleepImg = true;
        } else if ((Integer.parseInt(stringSleep, 16) & 0x8) == 0x00){
            sleepImg = false;
        }
    }

    /**
     * Reads only the five low bits (0x1F) of the byte at digits 2-4; for example 0x34 gives 0x14 =
     * 20, which the map turns into 24 °C. The lookup runs only while mainTemperatureText is
     * already true, so callers set that flag first, and the code must be one of the keys 12 to 26,
     * because get returns null for others and unboxing null into celcius throws
     * NullPointerException.
     */
    private void checkMainTemperature(String originalDecode){
        String stringTemperature;
        stringTemperature = originalDecode.substring(2,4);

        if (mainTemperatureText) {
            celcius = temperatureCelciusMap.get(Integer.parseInt(stringTemperature, 16) & 0x1f);
            mainDegreeCelciusText = true;
        } else {
            mainDegreeCelciusText = false;
        }
    }

    /**
     * Clears the three mode images, then fills images and button flags for the mode in bits 0x70
     * of the byte at digits 8-10: 0x20 cool, 0x30 dry, 0x50 fan. Any other value runs no branch,
     * so only those images are cleared, every other flag keeps its previous value and mode becomes
     * null. Cool and dry differ only in turbo, which dry forces off; fan also hides temperature,
     * sleep and the up and down controls.
     */
    private void checkMode(String originalDecode){
        String stringMode;
        stringMode = originalDecode.substring(8,10); //Mode

        coolImg = false;
        dryImg = false;
        fanImg = false;

        if((Integer.parseInt(stringMode, 16) & 0x70) == 0x20) {
            coolImg = true;
            checkSpeed(originalDecode);
            checkTurbo(originalDecode);
            // Set before checkMainTemperature, which reads the temperature byte only while this
            // flag is true; the bound checks below then compare the fresh value.
            mainTemperatureText = true;
            checkMainTemperature(originalDecode);
            checkSwingVertical(originalDecode);
            lampImg = true;
            checkSleep(originalDecode);

            standByBtn = true;

            // Up is disabled at the 30 °C top of the map and down at the 16 °C bottom; for example
            // 24 °C enables both.
            if (celcius >= 30){
                upBtn = false;
            } else {
                upBtn = true;
            }

            if (celcius <= 16){
                downBtn = false;
            } else {
                downBtn = true;
            }

            modeBtn = true;
            swingVBtn = true;
            turboBtn = true;
            speedBtn = true;
            // While running, timer-off is offered and timer-on is not, the reverse of the standby
            // case in checkPower.
            timerOnBtn = false;
            timerOffBtn = true;
            lampBtn = true;
            sleepBtn = true;

        } else if ((Integer.parseInt(stringMode, 16) & 0x70) == 0x30){
            dryImg = true;
            checkSpeed(originalDecode);
            turboImg = false;

            mainTemperatureText = true;
            checkMainTemperature(originalDecode);

            checkSwingVertical(originalDecode);
            lampImg = true;
            checkSleep(originalDecode);

            standByBtn = true;
            if (celcius >= 30){
                upBtn = false;
            } else {
                upBtn = true;
            }
            if (celcius <= 16){
                downBtn = false;
            } else {
                downBtn = true;
            }

            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            speedBtn = true;
            timerOnBtn = false;
            timerOffBtn = true;
            lampBtn = true;
            sleepBtn = true;

        } else if ((Integer.parseInt(stringMode, 16) & 0x70) == 0x50){
            fanImg = true;
            checkSpeed(originalDecode);
            turboImg = false;

            // Fan mode hides the temperature, so checkMainTemperature clears the degree text and
            // celcius keeps its earlier value.
            mainTemperatureText = false;
            checkMainTemperature(originalDecode);

            checkSwingVertical(originalDecode);
            lampImg = true;
            sleepImg = false;

            standByBtn = true;
            upBtn = false;
            downBtn = false;

            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            speedBtn = true;
            timerOnBtn = false;
            timerOffBtn = true;
            lampBtn = true;
            sleepBtn = false;
        }

        // Resolved after the branches from the same bits; bits outside the map give null.
        mode = modeMap.get(Integer.parseInt(stringMode,16) & 0x70);

    }

    /**
     * The two low bits of the byte at digits 8-10 pick the speed drawable; the four branches cover
     * every value from 0 to 3, so an entry is always chosen and speedImg is always shown.
     */
    private void checkSpeed (String originalDecode){
        String stringSpeed;
        stringSpeed = originalDecode.substring(8,10);
        speedImg = true;

        if ((Integer.parseInt(stringSpeed, 16) & 0x03) == 0x0) {
            speedFile = speedMap.get(0x0);
        } else if ((Integer.parseInt(stringSpeed, 16) & 0x03) == 0x02) {
            speedFile = speedMap.get(0x02);
        } else if ((Integer.parseInt(stringSpeed, 16) & 0x03) == 0x03) {
            speedFile = speedMap.get(0x03);
        } else if ((Integer.parseInt(stringSpeed, 16) & 0x03) == 0x01) {
            speedFile = speedMap.get(0x01);
        }
    }

    /**
     * Bits 0x1C of the byte at digits 10-12 pick the swing drawable. swingVImg is set before
     * matching, so the image shows even for 0x00 or 0x1C, where no branch runs and swingVFile
     * keeps its prior name.
     */
    private void checkSwingVertical (String originalDecode){
        String stringSwingVertical;
        stringSwingVertical = originalDecode.substring(10,12);
        swingVImg = true;

        if ((Integer.parseInt(stringSwingVertical, 16) & 0x1C) == 0x04) {
            swingVFile = swingVerticalMap.get(0x04);
        } else if ((Integer.parseInt(stringSwingVertical, 16) & 0x1C) == 0x08) {
            swingVFile = swingVerticalMap.get(0x08);
        } else if ((Integer.parseInt(stringSwingVertical, 16) & 0x1C) == 0x0C) {
            swingVFile = swingVerticalMap.get(0x0C);
        } else if ((Integer.parseInt(stringSwingVertical, 16) & 0x1C) == 0x10) {
            swingVFile = swingVerticalMap.get(0x10);
        } else if ((Integer.parseInt(stringSwingVertical, 16) & 0x1C) == 0x14) {
            swingVFile = swingVerticalMap.get(0x14);
        } else if ((Integer.parseInt(stringSwingVertical, 16) & 0x1C) == 0x18) {
            swingVFile = swingVerticalMap.get(0x18);
        }

    }

    /**
     * The timing getters return the fixed field values; offset, delay and the struct values are
     * zero for this remote.
     */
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
    public int getZeroSpace() {
        return mZeroSpace;
    }

    @Override
    public int getOffsetSpace() {
        return mOffsetSpace;
    }

    @Override
    public int getDelaySpace() {
        return mDelaySpace;
    }

    @Override
    public int getStructMark() {
        return mStructMark;
    }

    @Override
    public int getStructSpace() {
        return mStructSpace;
    }

    @Override
    public int getStructStop() {
        return mStructStop;
    }

    /**
     * Returns the live map rather than a copy, so entries a caller changes also change how
     * checkPower and checkMode name modes.
     */
    @Override
    public Map<Integer, String> getModeMap() {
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
    public String getTimerOn() {
        return mTimerOn;
    }

    @Override
    public String getTimerOff() {
        return mTimerOff;
    }

    /**
     * The button getters return the fixed visibility text from the fields; the per-frame
     * enablement lives in the is...Btn flags instead.
     */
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
    public int getStatusRemote() {
        return statusRemote;
    }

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

    /**
     * Meaningful only after checkMainTemperature ran with the temperature text shown; otherwise it
     * holds an older value or 0.
     */
    @Override
    public int getCelcius() {
        return celcius;
    }

    /**
     * This remote reports no Fahrenheit value and no sleep count, so this getter and getSleepCount
     * both return 0.
     */
    @Override
    public int getFahrenheit() {
        return 0;
    }

    @Override
    public int getSleepCount() {
        return 0;
    }

    @Override
    public String getMode() {
        return mode;
    }

    /**
     * Overwrites the name directly; the next checkPower or checkMode replaces it from the frame
     * bits.
     */
    @Override
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public String getSpeedFile() {
        return speedFile;
    }

    @Override
    public String getSwingVFile() {
        return swingVFile;
    }

    /**
     * This remote has no horizontal swing or temperature drawable, so this getter and getTempFile
     * return null.
     */
    @Override
    public String getSwingHFile() {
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

    @Override
    public String getTempFile() {
        return null;
    }

    /**
     * Builds the frame for the power key. XOR with 0xC2 flips bits 0x80, 0x40 and the power bit
     * 0x02 of the byte at digits 10-12, so 0x02 becomes 0xC0 and 0xC0 becomes 0x02, leaving the
     * swing bits alone. Both timer bits of the mode byte are cleared and the timer minute and hour
     * bytes zeroed, keeping only the turbo bit, so any pending timer ends with the power change.
     */
    @Override
    public String setStandByButton(String originalDecode, long lastKeyTime) {
        String powerValue, modeValue, fanspeedValue, turboValue;
        powerValue = originalDecode.substring(10,12); //Power 10-12
        modeValue = originalDecode.substring(8,10); //Mode 8-10
        turboValue = originalDecode.substring(16,18); //Turbo 16-18
        fanspeedValue = originalDecode.substring(6,8); //6-8

        // toHexString drops leading zeros, so values up to 0xF get a "0" prefix to keep each byte
        // two digits wide; the same padding recurs in every setter.
        int changedInt = (Integer.parseInt(powerValue, 16) ^ 0xC2);
        if(changedInt <= 0xF){
            powerValue = "0"+ Integer.toHexString(changedInt).toUpperCase();
        } else {
            powerValue = Integer.toHexString(changedInt).toUpperCase();
        }

        // Mask 0xF3 clears the timer bits 0x0C of the mode byte while keeping mode and fan speed.
        changedInt = (Integer.parseInt(modeValue, 16) & 0xF3);
        if(changedInt <= 0xF){
            modeValue = "0"+ Integer.toHexString(changedInt).toUpperCase();
        } else {
            modeValue = Integer.toHexString(changedInt).toUpperCase();
        }

        // Keeps only the turbo bit; the timer-on hours that share this byte are dropped.
        changedInt = (Integer.parseInt(turboValue, 16) & 0x80);
        if(changedInt <= 0xF){
            turboValue = "0"+ Integer.toHexString(changedInt).toUpperCase();
        } else {
            turboValue = Integer.toHexString(changedInt).toUpperCase();
        }

        changedInt = (Integer.parseInt(fanspeedValue, 16) & 0xF7);
        if(changedInt <= 0xF){
            fanspeedValue = "0"+ Integer.toHexString(changedInt).toUpperCase();
        } else {
            fanspeedValue = Integer.toHexString(changedInt).toUpperCase();
        }

        // Digits 14-16 (timer-on minutes) and 18-22 (timer-off minutes and hours) become zero; the
        // old checksum at digits 28-30 rides along in substring(22) until checkSumData replaces
        // it.
        String changedData = originalDecode.substring(0,6)
                + fanspeedValue +
                modeValue +
                powerValue +
                originalDecode.substring(12,14) +
                "00" +
                turboValue +
                "0000" +
                originalDecode.substring(22);

        changedData = checkSumData(changedData);

        // Re-decoding the new frame sets the power-dependent flags; the timer flags are cleared
        // afterwards to match the zeroed timer bytes.
        checkPower(changedData);

        timerOnText = false;
        statusOnText = false;
        timerOffText = false;
        statusOffText = false;

        finalData = dataConversion(changedData);


        return changedData;
    }

    /**
     * This setter and each one down to setXFanButton return null without reading the frame or
     * touching state, so this remote builds no data for those keys.
     */
    @Override
    public String setCoolButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setDefaultData(String defaultMode, String originalDecode) {
        return null;
    }

    @Override
    public String setHeatButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setTempButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setCelciusFahrenheitButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setHumidityButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setIonizerButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setAirFuncButton(String originalDecode, long lastKeyTime) {
        return null;
    }



    /**
     * Timers are built only by setTimerOnButton and setTimerOffButton; these two update methods
     * return null.
     */
    @Override
    public String updateTimerOn(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String updateTimerOff(String originalDecode, long lastKeyTime) {
        return null;
    }



    @Override
    public String setAbsenseButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setQuietButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setIFeelButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setSwingHorizontalButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    @Override
    public String setXFanButton(String originalDecode, long lastKeyTime) {
        return null;
    }

    /**
     * Steps the five-bit temperature code to the next key in temperatureCelciusMap and keeps the
     * upper three bits of that byte. After the last key it wraps, so 26 (30 °C) goes to 12 (16
     * °C); a code absent from the map gives indexOf -1, which the increment turns into index 0,
     * again 16 °C. Example: byte 0x34 holds code 20 (24 °C); the next key 21 XORed onto 0x34 &
     * 0xE0 = 0x20 gives 0x35, 25 °C.
     */
    @Override
    public String setUpButton(String originalDecode, long lastKeyTime) {
        //variable awal
        String temperatureValue, fanspeedValue;
        //data value sesuai string
        temperatureValue = originalDecode.substring(2, 4); //Temperature 2-4
        fanspeedValue = originalDecode.substring(6,8); //6-8
        //masukan ke integer agar dapat di masukan ke map di variable get(x)
        int currentTemp = (Integer.parseInt(temperatureValue, 16) & 0x1F);

        //untuk next temperatur
        Set<Integer> keys = temperatureCelciusMap.keySet();
        Integer[] indexKey = keys.toArray(new Integer[keys.size()]);

        List<Integer> listTemp = new ArrayList<Integer>(temperatureCelciusMap.keySet());
        int index = listTemp.indexOf(currentTemp);

        if(index < indexKey.length-1) {
            index++;
        } else {
            index = 0;
        }

        int selectedIndex = index;

        // Button flags follow the new value: reaching 30 °C disables up; otherwise both buttons
        // stay enabled.
        if (temperatureCelciusMap.get(indexKey[selectedIndex]) >= 30){
            upBtn = false;
            downBtn = true;
        } else {
            upBtn = true;
            downBtn = true;
        }

        // Every key is below 0x20, so the XOR onto the masked byte acts as an OR and only fills
        // the cleared low five bits.
        int changedTempInt = (Integer.parseInt(temperatureValue, 16) & 0xE0) ^ indexKey[selectedIndex];
        String changedTemperatureValue;

        if (changedTempInt <= 0xF) {
            changedTemperatureValue = "0"+ Integer.toHexString(changedTempInt).toUpperCase();
        } else {
            changedTemperatureValue = Integer.toHexString(changedTempInt).toUpperCase();
        }

        // Bit 0x08 of the byte at digits 6-8 is cleared here, as in every setter except
        // setModeButton, which copies it, and setLampButton, which sets it.
        int changedFanSpeedInt = (Integer.parseInt(fanspeedValue, 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        String changedData;
        changedData = originalDecode.substring(0,2)
                + changedTemperatureValue
                + originalDecode.substring(4,6)
                + changedFanSpeedValue
                + originalDecode.substring(8);

        changedData = checkSumData(changedData);

        // The lamp image is forced on and the temperature re-read from the new frame; celcius
        // changes only if an earlier decode left mainTemperatureText true, so in fan mode it stays
        // as before.
        lampImg = true;
        checkMainTemperature(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Mirror of setUpButton: steps to the previous key and wraps from 12 (16 °C) to 26 (30 °C). A
     * code missing from the map gives index -1, which fails the index > 0 test and selects the
     * last key, 30 °C. Example: 0x35 (code 21) becomes 0x34 (code 20, 24 °C).
     */
    @Override
    public String setDownButton(String originalDecode, long lastKeyTime) {
        String temperatureValue, fanspeedValue;
        temperatureValue = originalDecode.substring(2, 4); //Temperature 2-4
        fanspeedValue = originalDecode.substring(6,8); //6-8
        int currentTemp = (Integer.parseInt(temperatureValue, 16) & 0x1F);

        //previous temperature, wrapping around to the last one
        Set<Integer> keys = temperatureCelciusMap.keySet();
        Integer[] indexKey = keys.toArray(new Integer[keys.size()]);

        List<Integer> listTemp = new ArrayList<Integer>(temperatureCelciusMap.keySet());
        int index = listTemp.indexOf(currentTemp);

        if(index > 0) {
            index--;
        } else {
            index = indexKey.length-1;
        }

        int selectedIndex = index;

        // Reaching 16 °C disables down; up is enabled in both branches.
        if (temperatureCelciusMap.get(indexKey[selectedIndex]) <= 16){
            upBtn = true;
            downBtn = false;
        } else {
            upBtn = true;
            downBtn = true;
        }

        int changedTempInt = (Integer.parseInt(temperatureValue, 16) & 0xE0) ^ indexKey[selectedIndex];
        String changedTemperatureValue;

        if (changedTempInt <= 0xF) {
            changedTemperatureValue = "0"+ Integer.toHexString(changedTempInt).toUpperCase();
        } else {
            changedTemperatureValue = Integer.toHexString(changedTempInt).toUpperCase();
        }

        int changedFanSpeedInt = (Integer.parseInt(fanspeedValue, 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        String changedData;
        changedData = originalDecode.substring(0,2)
                + changedTemperatureValue
                + originalDecode.substring(4,6)
                + changedFanSpeedValue
                + originalDecode.substring(8);

        changedData = checkSumData(changedData);

        lampImg = true;
        checkMainTemperature(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Changes no bits: the given frame is only re-decoded by checkMode and converted, so its
     * checksum digits are sent as they stand. The returned string equals the input, so a new mode
     * must already be encoded in originalDecode.
     */
    @Override
    public String setModeButton(String originalDecode, long lastKeyTime) {
        String changedData;
        changedData = originalDecode;

        checkMode(changedData);

        finalData = dataConversion(changedData);
        return changedData;
    }

    /**
     * Advances bits 0x1C of the byte at digits 10-12 to the next key in swingVerticalMap, wrapping
     * from 0x18 to 0x04; 0x00 and 0x1C are not keys, so indexOf gives -1 and the step lands on
     * 0x04. Masking with 0xE3 keeps the power bit and the rest. Example: 0xC6 holds swing 0x04;
     * 0xC6 & 0xE3 = 0xC2, and XOR with the next key 0x08 gives 0xCA.
     */
    @Override
    public String setSwingVerticalButton(String originalDecode, long lastKeyTime) {
        //varaible Awal
        String swingVertical, fanSpeedValue;
        int changedSwingInt;
        String changedSwingValue;
        //swingVertical 10-12
        //mengambil data String
        swingVertical = originalDecode.substring(10,12);
        fanSpeedValue = originalDecode.substring(6,8); //6-8
        //merubah data string ke int lalu masukan ke map
        int currentValue = Integer.parseInt(swingVertical, 16) & 0x1C;

        //perhitungan selanjutnya pada map
        Set<Integer> keys = swingVerticalMap.keySet();
        Integer[] indexKey = keys.toArray(new Integer[keys.size()]);

        List<Integer> listTemp = new ArrayList<Integer>(swingVerticalMap.keySet());
        int index = listTemp.indexOf(currentValue);

        if(index < indexKey.length-1) {
            index++;
        } else {
            index = 0;
        }

        int selectedIndex = index;
        changedSwingInt = (Integer.parseInt(swingVertical, 16) & 0xE3) ^ indexKey[selectedIndex];


        if (changedSwingInt <= 0xF) {
            changedSwingValue = "0"+ Integer.toHexString(changedSwingInt).toUpperCase();
        } else {
            changedSwingValue = Integer.toHexString(changedSwingInt).toUpperCase();
        }

        int changedFanSpeedInt = (Integer.parseInt(fanSpeedValue, 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        String changedData;
        changedData = originalDecode.substring(0,6)
                + changedFanSpeedValue
                + originalDecode.substring(8,10)
                + changedSwingValue
                + originalDecode.substring(12);

        changedData = checkSumData(changedData);

        // Only the lamp and swing flags are refreshed; the other flags stay as the previous decode
        // left them.
        lampImg = true;
        checkSwingVertical(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Flips bit 0x80 of the byte at digits 16-18, leaving the timer-on hour bits below it intact,
     * so 0x03 becomes 0x83 and back. It also forces the swing field to 0x0C whatever it held, yet
     * only checkTurbo runs afterwards, so swingVFile keeps naming the previous position until a
     * later checkSwingVertical.
     */
    @Override
    public String setTurboButton(String originalDecode, long lastKeyTime) {
        String turboValue, swingVertical, fanSpeedValue, actualSwingValue;

        turboValue = originalDecode.substring(16,18); //Turbo 16-18
        swingVertical = originalDecode.substring(10,12); //Swing 10-12
        fanSpeedValue = originalDecode.substring(6,8); //6-8

        //ubah menjadi int
        int changedTurboInt = (Integer.parseInt(turboValue, 16) ^ 0x80);
        String changedTurboValue;
        //gengganti variabel string di atas menjadi hex
        if (changedTurboInt <= 0xF) {
            changedTurboValue = "0"+ Integer.toHexString(changedTurboInt).toUpperCase();
        } else {
            changedTurboValue = Integer.toHexString(changedTurboInt).toUpperCase();
        }

        // (x & 0xE3) ^ 0x0C always writes swing code 0x0C, the ic_swing_v_3 entry, into bits 0x1C
        // and keeps the other bits.
        int actualSwingInt = (Integer.parseInt(swingVertical, 16) & 0xE3) ^ 0x0C;
        if (actualSwingInt <= 0xF) {
            actualSwingValue = "0"+ Integer.toHexString(actualSwingInt).toUpperCase();
        } else {
            actualSwingValue = Integer.toHexString(actualSwingInt).toUpperCase();
        }

        int changedFanSpeedInt = (Integer.parseInt(fanSpeedValue, 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        // Gabungkan Data Semua
        String changedData;
        changedData = originalDecode.substring(0,6)
                + changedFanSpeedValue //6 - 8
                + originalDecode.substring(8,10) //8 - 10
                + actualSwingValue //10 - 12
                + originalDecode.substring(12,16) //12 - 16
                + changedTurboValue //16 - 18
                + originalDecode.substring(18);

        changedData = checkSumData(changedData);

        lampImg = true;

        checkTurbo(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Cycles the two low bits of the byte at digits 8-10 through speedMap's insertion order 0, 2,
     * 3, 1 and back to 0; all four values are keys, so indexOf never misses. Example: 0x20 (cool,
     * speed 0) becomes 0x22, then 0x23, 0x21 and 0x20 again. The 0xFC mask keeps the mode and
     * timer bits of that byte.
     */
    @Override
    public String setSpeedButton(String originalDecode, long lastKeyTime) {
        String fanSpeedValue;

        fanSpeedValue = originalDecode.substring(8, 10); //FanSpeed 8-10

        int currentSpeed = (Integer.parseInt(fanSpeedValue, 16) & 0x03);

        //untuk next FanSpeed
        Set<Integer> keys = speedMap.keySet();
        Integer[] indexKey = keys.toArray(new Integer[keys.size()]);

        List<Integer> listTemp = new ArrayList<Integer>(speedMap.keySet());
        int index = listTemp.indexOf(currentSpeed);
        int selectedIndex;
        if(index < indexKey.length-1) {
            index++;
        } else {
            index = 0;
        }
        selectedIndex = index;

        int changedSpeedInt = (Integer.parseInt(fanSpeedValue, 16) & 0xFC) ^ indexKey[selectedIndex];
        String changedSpeedValue;

        if (changedSpeedInt <= 0xF) {
            changedSpeedValue = "0"+ Integer.toHexString(changedSpeedInt).toUpperCase();
        } else {
            changedSpeedValue = Integer.toHexString(changedSpeedInt).toUpperCase();
        }

        int changedFanSpeedInt = (Integer.parseInt(originalDecode.substring(6,8), 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }


        String changedData;
        changedData = originalDecode.substring(0,6)
                + changedFanSpeedValue
                + changedSpeedValue
                + originalDecode.substring(10);

        changedData = checkSumData(changedData);

        lampImg = true;
        // Only the lamp and speed flags are refreshed from the new frame.
        checkSpeed(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * A negative timerOnMins cancels: timer bit 0x08 of the mode byte is cleared, the minute byte
     * at digits 14-16 zeroed and the hour byte at 16-18 cut to its turbo bit. Zero or more sets
     * that bit and writes timerOnMins % 60 and timerOnMins / 60 into those bytes, the hours
     * sharing their byte with turbo, so hours must stay below 128. Flags are refreshed from
     * originalDecode before the new frame is built, checkPower on cancel and checkMode otherwise.
     */
    @Override
    public String setTimerOnButton(String originalDecode, long timerOnMins, long lastKeyTime) {
        String modeValue, hourValue, minuteValue;
        int currentModeInt;
        String modeChangedValue;
        String changedData;

        modeValue = originalDecode.substring(8,10); //Mode 8-10
        minuteValue = originalDecode.substring(14, 16); //minuteValue 14-16
        hourValue = originalDecode.substring(16, 18); //hourValue 16-18

        // Only the turbo bit of the hour byte is kept
        int turboBitInt = Integer.parseInt(hourValue, 16) & 0x80;

        String clockOnValue;

        if (timerOnMins < 0){ //Standby
            checkPower(originalDecode);

            // Clears only the timer-on bit 0x08; a pending timer-off bit 0x04 stays.
            currentModeInt = Integer.parseInt(modeValue, 16) & 0xF7;
            if (currentModeInt <= 0xF) {
                modeChangedValue = "0"+ Integer.toHexString(currentModeInt).toUpperCase();
            } else {
                modeChangedValue = Integer.toHexString(currentModeInt).toUpperCase();
            }

            // The hour byte keeps just the turbo bit, so 0x82 becomes 0x80 and 0x02 becomes 0x00.
            if (turboBitInt <= 0xF) {
                hourValue = "0"+ Integer.toHexString(turboBitInt).toUpperCase();
            } else {
                hourValue = Integer.toHexString(turboBitInt).toUpperCase();
            }

            timerOnText = false;
            statusOnText = false;
            clockOnValue = "00";
        } else {
            // checkMode does not test the power bit, so this enables the running-state buttons
            // even when the old frame is in standby.
            checkMode(originalDecode);

            int timerInt = (int) timerOnMins;
            int modulsMin = 0;
            int actualHourInt = 0;
            int actualMinuteInt = 0;

            // Clearing then XORing 0x08 always leaves bit 0x08 set, marking a pending timer-on;
            // the timer-off bit 0x04 is not touched.
            currentModeInt = (Integer.parseInt(modeValue, 16) & 0xF7) ^ 0x08;

            if (currentModeInt <= 0xF) {
                modeChangedValue = "0"+ Integer.toHexString(currentModeInt).toUpperCase();
            } else {
                modeChangedValue = Integer.toHexString(currentModeInt).toUpperCase();
            }

            modulsMin = timerInt % 60;
            // The minute byte takes timerOnMins % 60 in place of the old one. For example, 150
            // minutes gives 30 (0x1E) here and 2 hours below; with turbo on, the hour byte is 0x82.
            actualMinuteInt = modulsMin;

            if (actualMinuteInt <= 0xF) {
                clockOnValue = "0"+ Integer.toHexString(actualMinuteInt).toUpperCase();
            } else {
                clockOnValue = Integer.toHexString(actualMinuteInt).toUpperCase();
            }

            int centerHour = (int) timerOnMins / 60;
            // XOR acts as OR here because the hour count stays below the turbo bit 0x80.
            actualHourInt = turboBitInt ^ centerHour;
            if (actualHourInt <= 0xF) {
                hourValue = "0"+ Integer.toHexString(actualHourInt).toUpperCase();
            } else {
                hourValue = Integer.toHexString(actualHourInt).toUpperCase();
            }

            timerOnText = true;
            statusOnText = true;
        }

        int changedFanSpeedInt = (Integer.parseInt(originalDecode.substring(6,8), 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        // After either branch the timer-on button is enabled and the timer-off and lamp buttons
        // disabled, overriding what checkPower or checkMode set.
        timerOnBtn = true;
        timerOffBtn = false;
        lampBtn = false;

        changedData = originalDecode.substring(0,6)
                + changedFanSpeedValue //6-8
                + modeChangedValue //8-10
                + originalDecode.substring(10,14) //10-14
                + clockOnValue //14-16
                + hourValue //16-18
                + originalDecode.substring(18);

        changedData = checkSumData(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * A negative timerOffMins clears timer bit 0x04 of the mode byte and zeroes the minute and
     * hour bytes at digits 18-22; otherwise the bit is set and those bytes get timerOffMins % 60
     * and timerOffMins / 60. No check method runs, so only the timer-off text and the lamp flags
     * change here.
     */
    @Override
    public String setTimerOffButton(String originalDecode, long timerOffMins, long lastKeyTime) {
        String modeValue, hourValue, minuteValue;
        minuteValue = originalDecode.substring(18, 20); //minuteValue 18-20
        hourValue = originalDecode.substring(20, 22); //hourValue 20-22
        modeValue = originalDecode.substring(8,10); //Mode 8-10

        String clockOnValue, modeOffValue, changedData;

        if (timerOffMins < 0){ //Standby
            clockOnValue = "00";
            hourValue = "00";
            timerOffText = false;
            statusOffText = false;

            int currentModeInt = Integer.parseInt(modeValue, 16) & 0xFB;
            if (currentModeInt <= 0xF) {
                modeOffValue = "0" + Integer.toHexString(currentModeInt).toUpperCase();
            } else {
                modeOffValue = Integer.toHexString(currentModeInt).toUpperCase();
            }

        } else {

            // Always leaves 0x04 set whatever it held, and bit 0x08 for timer-on is kept, so both
            // timer bits can end up set; init's branches match neither then.
            int currentModeInt = (Integer.parseInt(modeValue, 16) & 0xFB) ^ 0x04;
            if (currentModeInt <= 0xF) {
                modeOffValue = "0" + Integer.toHexString(currentModeInt).toUpperCase();
            } else {
                modeOffValue = Integer.toHexString(currentModeInt).toUpperCase();
            }

            int timerInt = (int) timerOffMins;
            int modulsMin = 0;
            int actualHourInt = 0;
            int actualMinuteInt = 0;

            modulsMin = timerInt % 60;
            actualMinuteInt = modulsMin;

            if (actualMinuteInt <= 0xF) {
                clockOnValue = "0" + Integer.toHexString(actualMinuteInt).toUpperCase();
            } else {
                clockOnValue = Integer.toHexString(actualMinuteInt).toUpperCase();
            }

            int centerHour = (int) timerOffMins / 60;
            // Unlike timer-on, the whole hour byte in digits 20-22 takes the hours. For example,
            // 90 minutes gives minute byte 0x1E and hour byte 0x01.
            actualHourInt = centerHour;
            if (actualHourInt <= 0xF) {
                hourValue = "0" + Integer.toHexString(actualHourInt).toUpperCase();
            } else {
                hourValue = Integer.toHexString(actualHourInt).toUpperCase();
            }

            timerOffText = true;
            statusOffText = true;
        }

        int changedFanSpeedInt = (Integer.parseInt(originalDecode.substring(6,8), 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        // Digits 10-18 pass through, keeping the power and swing byte, sleep byte, timer-on
        // minutes and turbo/hour byte.
        changedData = originalDecode.substring(0,6)
                + changedFanSpeedValue
                + modeOffValue
                + originalDecode.substring(10,18)
                + clockOnValue
                + hourValue
                + originalDecode.substring(22);

        // The lamp image is saved before being forced on so checkLamp can later derive the image
        // from the state before this timer.
        tempLampImg = lampImg;
        lampImg = true;

        changedData = checkSumData(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Clears then flips bit 0x08 of the byte at digits 6-8, so the result always has that bit set:
     * 0x00 and 0x08 both become 0x08, and other bits pass through. lampImg itself is handled by
     * checkLamp, which reads flags rather than the frame.
     */
    @Override
    public String setLampButton(String originalDecode, long lastKeyTime) {
        String lampValue, changedData;
        lampValue = originalDecode.substring(6,8); //Lamp 6-8

        int changedLampInt = (Integer.parseInt(lampValue, 16) & 0xF7) ^ 0x08; //toggle bit 0000 1000
        String changedLampValue;

        if (changedLampInt <= 0xF) {
            changedLampValue = "0"+ Integer.toHexString(changedLampInt).toUpperCase();
        } else {
            changedLampValue = Integer.toHexString(changedLampInt).toUpperCase();
        }

        // Put Together
        changedData = originalDecode.substring(0,6)
                + changedLampValue
                + originalDecode.substring(8);

        changedData = checkSumData(changedData);
        checkLamp(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Flips bit 0x08 of the byte at digits 12-14, so 0x00 becomes 0x08 and 0x08 becomes 0x00, then
     * refreshes sleepImg from the new frame. No mode check runs, so the flip happens even in fan
     * mode, where checkMode hides the sleep image and button.
     */
    @Override
    public String setSleepButton(String originalDecode, long lastKeyTime) {
        String sleepValue, changedData, fanSpeedValue;
        sleepValue = originalDecode.substring(12,14); //Sleep 12-14
        fanSpeedValue = originalDecode.substring(6,8); //6-8

        int changedSleepInt = Integer.parseInt(sleepValue, 16) ^ 0x08;
        String changedSleepValue;

        if (changedSleepInt <= 0xF) {
            changedSleepValue = "0"+ Integer.toHexString(changedSleepInt).toUpperCase();
        } else {
            changedSleepValue = Integer.toHexString(changedSleepInt).toUpperCase();
        }

        int changedFanSpeedInt = (Integer.parseInt(fanSpeedValue, 16) & 0xF7);
        String changedFanSpeedValue;
        if (changedFanSpeedInt <= 0xF) {
            changedFanSpeedValue = "0"+ Integer.toHexString(changedFanSpeedInt).toUpperCase();
        } else {
            changedFanSpeedValue = Integer.toHexString(changedFanSpeedInt).toUpperCase();
        }

        //Mix
        changedData = originalDecode.substring(0,6)
                + changedFanSpeedValue
                + originalDecode.substring(8,12)
                + changedSleepValue
                + originalDecode.substring(14);

        changedData = checkSumData(changedData);

        lampImg = true;

        checkSleep(changedData);

        finalData = dataConversion(changedData);

        return changedData;
    }

    /**
     * Adds the high and low nibbles of the first 14 bytes (digits 0-28) and replaces digits 28-30
     * with that sum in hex, so whatever checksum the input carried is dropped; the input needs at
     * least 28 hex digits. Example: if byte 0 is 0x12 and the other 13 bytes are 0x00, the sum is
     * 1 + 2 = 3 and the frame ends in 03.
     */
    private String checkSumData(String remoteData) {
        String data1 = remoteData.substring(0,2);
        String data2 = remoteData.substring(2,4);
        String data3 = remoteData.substring(4,6);
        String data4 = remoteData.substring(6,8);
        String data5 = remoteData.substring(8,10);
        String data6 = remoteData.substring(10,12);
        String data7 = remoteData.substring(12,14);
        String data8 = remoteData.substring(14,16);
        String data9 = remoteData.substring(16,18);
        String data10 = remoteData.substring(18,20);
        String data11 = remoteData.substring(20,22);
        String data12 = remoteData.substring(22,24);
        String data13 = remoteData.substring(24,26);
        String data14 = remoteData.substring(26,28);

        // Sum of all nibbles of the first 14 bytes
        int FullData = (Integer.parseInt(data1,16) >> 4) + (Integer.parseInt(data1,16) & 0xF)
                + (Integer.parseInt(data2,16) >> 4) + (Integer.parseInt(data2,16) & 0xF)
                + (Integer.parseInt(data3,16) >> 4) + (Integer.parseInt(data3,16) & 0xF)
                + (Integer.parseInt(data4,16) >> 4) + (Integer.parseInt(data4,16) & 0xF)
                + (Integer.parseInt(data5,16) >> 4) + (Integer.parseInt(data5,16) & 0xF)
                + (Integer.parseInt(data6,16) >> 4) + (Integer.parseInt(data6,16) & 0xF)
                + (Integer.parseInt(data7,16) >> 4) + (Integer.parseInt(data7,16) & 0xF)
                + (Integer.parseInt(data8,16) >> 4) + (Integer.parseInt(data8,16) & 0xF)
                + (Integer.parseInt(data9,16) >> 4) + (Integer.parseInt(data9,16) & 0xF)
                + (Integer.parseInt(data10,16) >> 4) + (Integer.parseInt(data10,16) & 0xF)
                + (Integer.parseInt(data11,16) >> 4) + (Integer.parseInt(data11,16) & 0xF)
                + (Integer.parseInt(data12,16) >> 4) + (Integer.parseInt(data12,16) & 0xF)
                + (Integer.parseInt(data13,16) >> 4) + (Integer.parseInt(data13,16) & 0xF)
                + (Integer.parseInt(data14,16) >> 4) + (Integer.parseInt(data14,16) & 0xF);

        if (FullData <= 0xF) {
            return remoteData.substring(0,28) + "0" + Integer.toHexString(FullData).toUpperCase();
        } else {
            return remoteData.substring(0,28) + Integer.toHexString(FullData).toUpperCase();
        }

    }

    /**
     * Turns the first 15 bytes (30 hex digits, checksum included) into the send form by reversing
     * the bit order of each byte, then stores the fixed pattern text in finalPattern. Example:
     * 0x34 is 00110100, read back to front as 00101100 = 0x2C; 0x01 becomes 0x80. Input shorter
     * than 30 digits throws ArrayIndexOutOfBoundsException.
     */
    private String dataConversion(String input){
        char[] data = input.toCharArray();
        int value;
        String emitterByte = "";

        for (int i = 0; i < 15; i++){
            char[] currentData = {data[2*i], data[2*i+1]};
            char[] emitterSubByte = intToBinary(Integer.parseInt(String.valueOf(currentData),16)).toCharArray();


            value = 0;

            // Reverse the bit order of the byte
            for (int x= 0;x < 8;x++){
                // emitterSubByte[0] is the most significant bit, yet it gets weight 2^0 here, so
                // the sum is the mirrored byte.
                value += (int) Math.pow(2, x) * Integer.parseInt(String.valueOf(emitterSubByte[x]));
            }

            if (value <= 0xF) {
                emitterByte = emitterByte + "0" + Integer.toHexString(value).toUpperCase();
            } else {
                emitterByte = emitterByte + Integer.toHexString(value).toUpperCase();
            }
        }

        finalPattern = "HCCCCCCCCCCCCCCCS";

        return emitterByte;
    }

    /**
     * Builds the binary digits most significant first by repeated division by 2, then pads with
     * zeros on the left to eight characters; for example 5 gives "101" and then "00000101", and 0
     * yields "00000000" because the loop never runs and all eight digits come from padding.
     */
    private String intToBinary(int n) {
        String binary = "";
        String nulls ="";

        while(n > 0){
            binary = ((n % 2 != 0) ? "1" : "0") + binary;
            n = n/2;
        }

        // binary does not change inside this loop, so exactly 8 minus its length zeros are added.
        for(int i = 0; i < 8 - binary.length(); i++) {
            nulls = nulls + "0";
        }

        return nulls + binary;
    }
}
