/*
 * Decodes and edits a 20-byte infrared air conditioner frame, kept as 40 hex characters, for the
 * RemoteType interface. init and the private check methods read five parts of the frame: byte 12
 * (power bit 0x01, timer bits 0x04 and 0x08, mode bits 0x70), the high nibble of byte 13 (vertical
 * swing), the low six bits of byte 16 (temperature) and the low nibble of byte 17 (fan speed).
 * From these they set mode, celcius, the icon names and the visibility flags the getters return.
 * Each working button setter edits one or two of those bytes in the hexCode it is given,
 * recomputes the checksum in byte 19, stores a bit-reversed copy in finalData and returns the
 * frame in unreversed order. Most setters also re-decode the result. Setters start only from their
 * argument, so chained presses need the previous return value passed back in, while the decoded
 * state lives in this instance and each call overwrites it.
 */
package com.galtatia.acmonitoring;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance carries decoded state between calls, so decoding two different frames on the same
 * instance makes the second overwrite the first one's flags, celcius and icon names. Flags that no
 * branch sets keep their last value.
 */
public class Daikin01 implements RemoteType {

    private static final String TAG = "Daikin01";

    private Context mContext;
    /**
     * Mode name from modeMap as set by the last checkMode. It is null when bits 0x70 of byte 12
     * hold anything but 0x30, 0x20 or 0x60. A value given through setMode lasts only until the
     * next decode.
     */
    private String mode;
    private String mDevice;

    //IR signal timing
    private int mHeaderMark = 5000;
    private int mHeaderSpace = 2200;
    private int mBitMark = 400;
    private int mOneSpace = 1700;
    private int mZeroSpace = 700;
    private int mOffsetSpace = 0;
    private int mDelaySpace = 27700;
    /**
     * No method in the class changes any timing value, so the getters hand out the same figures
     * for every frame, and the three struct values stay 0.
     */
    private int mStructMark = 0;
    private int mStructSpace = 0;
    private int mStructStop = 0;

    //Default data for updating reference value
    private String mDefaultData = "11DA27F00D000F11DA2700D3301100001E0A0856"; //Resetting default data or testing (data sample: A/C off)
    /**
     * Modes with no sample frame are marked with the text none rather than null, so these default
     * getters return a string in every case.
     */
    private String mDefaultAuto = "none";
    /**
     * The cool sample is the same text as mDefaultData.
     */
    private String mDefaultCool = "11DA27F00D000F11DA2700D3301100001E0A0856";
    private String mDefaultDry = "11DA27F00D000F11DA2700D320110000800A08A8";
    private String mDefaultFan = "11DA27F00D000F11DA2700D3601100001E0A0886";
    private String mDefaultHeat = "none";
    private String mDefaultFloorHeating = "none";
    private String mDefaultQuickHeating = "none";

    //Timer On and Timer Off in 24hours counting format (default value)
    private String mTimerOn = "08:00";
    /**
     * Returned as they are by getTimerOn and getTimerOff. The timer setters here work from a
     * minute count and never read these strings.
     */
    private String mTimerOff = "17:00";

    //default button visibility
    private String mStandByButton = "View.VISIBLE";
    /**
     * Held as the text of the View constant names, not as the int values of android.view.View, and
     * never changed by the class. Decoding drives the boolean button flags further down instead.
     */
    private String mUpButton = "View.VISIBLE";
    private String mDownButton = "View.VISIBLE";
    private String mCoolButton = "View.INVISIBLE";
    private String mHeatButton = "View.INVISIBLE";
    private String mModeButton = "View.VISIBLE";
    private String mSwingVerticalButton = "View.VISIBLE";
    private String mSwingHorizontalButton = "View.INVISIBLE";
    private String mTurboButton = "View.INVISIBLE";
    private String mSpeedButton = "View.VISIBLE";
    private String mXFanButton = "View.INVISIBLE";
    private String mTimerOnButton = "View.VISIBLE";
    private String mTimerOffButton = "View.VISIBLE";
    private String mTempButton = "View.INVISIBLE";
    private String mCelciusFahrenheitButton = "View.INVISIBLE";
    private String mLampButton = "View.INVISIBLE";
    private String mIFeelButton = "View.INVISIBLE";
    private String mIonizerButton = "View.INVISIBLE";
    private String mQuietButton = "View.INVISIBLE";
    private String mSleepButton = "View.INVISIBLE";
    private String mHumidityButton = "View.INVISIBLE";
    private String mAbsenseButton = "View.INVISIBLE";
    private String mAirFuncButton = "View.INVISIBLE";

    //Dictionary for determining mode selection
    private Map<Integer, String> modeMap = new LinkedHashMap<Integer, String>() {
        {
            // Keys are byte 12 masked with 0x70. Only checkMode looks values up here, and
            // setModeButton passes the mode bits through without changing them.
            put(0x30, "Cool");
            put(0x20, "Dry");
            put(0x60, "Fan");
        }
    };

    //Dictionary for determining speed selection
    private Map<Integer, String> speedMap = new LinkedHashMap<Integer, String>() {
        {
            // Keys are the low nibble of byte 17. Insertion order is the order setSpeedButton
            // steps through: 0xA, then 0x3 up to 0x7, then back to 0xA. Reordering these lines
            // changes the button cycle.
            put(0xA, "ic_speed_auto_5");
            put(0x3, "ic_speed_1_5");
            put(0x4, "ic_speed_2_5");
            put(0x5, "ic_speed_3_5");
            put(0x6, "ic_speed_4_5");
            put(0x7, "ic_speed_5_5");
        }
    };

    //Dictionary for determining swing vertical selection
    private Map<Integer, String> swingVerticalMap = new LinkedHashMap<Integer, String>() {
        {
            // Keys are the high nibble of byte 13. setSwingVerticalButton walks them in this
            // order, 0x10 through 0x50, then 0xF0, then back to 0x10.
            put(0x10, "ic_swing_v_5");
            put(0x20, "ic_swing_v_4");
            put(0x30, "ic_swing_v_3");
            put(0x40, "ic_swing_v_2");
            put(0x50, "ic_swing_v_1");
            put(0xF0, "ic_swing_v_full");
        }
    };

    //Dictionary for determining temperature selection
    private Map<Integer, Integer> temperatureCelciusMap = new LinkedHashMap<Integer, Integer>() {
        {
            // Keys are the low six bits of byte 16, and each value is the shown Celsius figure,
            // key / 2 + 10. So 0x10 gives 0x12 (18) and 0x2C gives 0x20 (32). The up and down
            // setters move one entry at a time in insertion order and wrap at the ends, and the 18
            // and 32 limits they and checkMode test only line up with those ends while the keys
            // stay ascending.
            put(0x10, 0x12);
            put(0x12, 0x13);
            put(0x14, 0x14);
            put(0x16, 0x15);
            put(0x18, 0x16);
            put(0x1A, 0x17);
            put(0x1C, 0x18);
            put(0x1E, 0x19);
            put(0x20, 0x1A);
            put(0x22, 0x1B);
            put(0x24, 0x1C);
            put(0x26, 0x1D);
            put(0x28, 0x1E);
            put(0x2A, 0x1F);
            put(0x2C, 0x20);
        }
    };

    //boolean for visibility selection
    private boolean autoImg = false;
    /**
     * These icon and text flags start false. Only init, the check methods and the timer methods
     * set them. Flags for features this layout lacks, such as autoImg, heatImg or wifiImg, are
     * never set and stay false.
     */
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
     * checkMode enables the buttons each mode uses. setUpButton and setDownButton adjust upBtn and
     * downBtn at the temperature limits, and checkPower ties swingVBtn to the power bit.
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

    //state variable
    private String speedFile;
    /**
     * speedFile and swingVFile keep their previous value when the nibble matches no map key,
     * because checkSpeed and checkSwingVertical assign only on a match.
     */
    private String swingVFile;
    /**
     * finalPattern and finalData are written only by dataConversion. The setters call it and init
     * does not, so both stay null until a setter has run.
     */
    private String finalPattern;
    private String finalData;

    /**
     * 1 when bit 0x01 of byte 12 was set in the last frame checkPower decoded, else 0.
     * setModeButton reads it to force that bit.
     */
    private int statusRemote = 0;
    /**
     * Celsius value taken from temperatureCelciusMap, 0 until a cool-mode frame is decoded. Dry
     * and fan decoding leave it untouched, so it keeps the last cool reading, which setModeButton
     * uses for fan frames.
     */
    private int celcius=0;

    /**
     * Decodes a frame into this instance's flags and timer texts. hexCode needs at least 36 hex
     * characters for the reads here and in the check methods. A cool-mode frame must also carry a
     * temperature key from temperatureCelciusMap. The clock flags are turned on for every frame,
     * and finalData is left as it was because no conversion runs.
     */
    @Override
    public void init(Context context, String hexCode, String device) {

        mContext = context;

        mDevice = device;

        clockImg = true;
        clockText = true;

        // checkPower runs checkMode first, so mode, speed and temperature are already set before
        // the timer bits below are read.
        checkPower(hexCode);

        // The 0x0C mask keeps only the timer bits of byte 12, and the four branches cover every
        // value it can give: 0 for none, 4 for on only, 8 for off only, 12 for both. Example: 0x3D
        // masks to 0x0C and lights both timer texts.
        String bitmode = hexCode.substring(24, 26);

        //Using bit wise operation to determine current timer state
        //12 = 0x0C to determine timer on and timer off

        if ((Integer.parseInt(bitmode, 16) & 0xC) == 0) {
            timerOnText = false;
            statusOnText = false;
            timerOffText = false;
            statusOffText = false;
        } else if ((Integer.parseInt(bitmode, 16) & 0xC) == 4) {
            timerOnText = true;
            statusOnText = true;
            timerOffText = false;
            statusOffText = false;
        } else if ((Integer.parseInt(bitmode, 16) & 0xC) == 8) {
            timerOnText = false;
            statusOnText = false;
            timerOffText = true;
            statusOffText = true;
        } else if ((Integer.parseInt(bitmode, 16) & 0xC) == 12) {
            timerOnText = true;
            statusOnText = true;
            timerOffText = true;
            statusOffText = true;
        }

    }

    /**
     * Mode is decoded first and the power bit decides the swing flags afterwards. In dry mode,
     * therefore, the swingVBtn that checkMode sets is overwritten here by the power state.
     * Example: byte 12 of 0x31 gives cool mode, statusRemote 1 and a swing icon read from byte 13.
     * 0x30 gives the same mode with statusRemote 0 and swing hidden.
     */
    private void checkPower(String hexCode) {

        String bitcode = hexCode.substring(24, 26);

        checkMode(hexCode);

        //Using bit wise operation to determine current state mode
        //01 = 0x01
        if ((Integer.parseInt(bitcode, 16) & 0x1) == 1) {
            // The 0x1 mask leaves only 0 or 1, so this branch or the next always runs and
            // statusRemote is set on every call.
            statusRemote = 1;

            //enable the swing vertical when the air conditioner is set on
            swingVImg = true;
            swingVBtn = true;

            //check swing vertical
            checkSwingVertical(hexCode);


        } else if ((Integer.parseInt(bitcode, 16) & 0x1) == 0) {
            statusRemote = 0;
            swingVImg = false;
            swingVBtn = false;
        }
    }

    /**
     * Reads the low six bits of byte 16 only while mainTemperatureText is on, which checkMode sets
     * just before calling here. The masked value must be a key of temperatureCelciusMap, because
     * get returns null for any other value and unboxing that into celcius throws
     * NullPointerException. Example: 0x5E masks to 0x1E and sets celcius to 0x19 (25).
     */
    private void checkMainTemperature(String hexCode) {

        String bitcode = hexCode.substring(32, 34);

        if (mainTemperatureText) {
            celcius = temperatureCelciusMap.get(Integer.parseInt(bitcode, 16) & 0x3F);
            mainDegreeCelciusText = true;
        }else{
            // Outside cool mode only the degree label is hidden, and celcius stays at its earlier
            // value.
            mainDegreeCelciusText = false;
        }

    }

    /**
     * Clears the three mode icons, then sets the icon and button flags for whichever of cool, dry
     * or fan bits 0x70 of byte 12 holds. Any other mode value changes no other flag, so those keep
     * the previous decode's state, and mode becomes null.
     */
    private void checkMode(String hexCode) {

        String bitmode = hexCode.substring(24, 26);

        coolImg = false;
        dryImg = false;
        fanImg = false;

        //Using bit wise operation to determine current mode
        //112 = 0x70 for AC mode

        if ((Integer.parseInt(bitmode, 16) & 0x70) == 0x30) {

            coolImg = true;
            checkSpeed(hexCode);

            // mainTemperatureText must be set before checkMainTemperature, which reads it. Both
            // must run before the limit checks below, which read the celcius that call produces.
            mainTemperatureText = true;
            checkMainTemperature(hexCode);

            standByBtn = true;
            // At 0x20 (32, the last map value) Up is disabled, and at 0x12 (18, the first) Down is
            // disabled, matching the ends where setUpButton and setDownButton wrap.
            if (celcius >= 0x20){
                upBtn = false;
            } else {
                upBtn = true;
            }

            if (celcius <= 0x12){
                downBtn = false;
            }else{
                downBtn = true;
            }
            modeBtn = true;
            speedBtn = true;
            timerOnBtn = true;
            timerOffBtn = true;

        } else if ((Integer.parseInt(bitmode, 16) & 0x70) == 0x20) {

            // Dry mode shows the speed icon from byte 17 but disables the speed button. It also
            // hides the temperature, so celcius keeps its earlier value.
            dryImg = true;
            checkSpeed(hexCode);

            mainTemperatureText = false;
            checkMainTemperature(hexCode);

            standByBtn = true;
            upBtn = false;
            downBtn = false;
            modeBtn = true;
            // checkPower overwrites this flag from the power bit as soon as checkMode returns.
            swingVBtn = true;
            speedBtn = false;
            timerOnBtn = true;
            timerOffBtn = true;

        } else if ((Integer.parseInt(bitmode, 16) & 0x70) == 0x60) {

            // Fan mode keeps the speed button but hides the temperature and disables both
            // temperature arrows.
            fanImg = true;

            checkSpeed(hexCode);

            turboImg = false; //to set turbo always off

            mainTemperatureText = false;
            checkMainTemperature(hexCode);

            standByBtn = true;
            upBtn = false;
            downBtn = false;
            modeBtn = true;
            speedBtn = true;
            timerOnBtn = true;
            timerOffBtn = true;
        }

        // Looked up after the branches, so an unmatched mode value gives null here. setModeButton
        // calls equals on mode, so it needs one of the three keys.
        mode = modeMap.get(Integer.parseInt(bitmode, 16) & 0x70);
    }

    /**
     * Reads the low nibble of byte 17. The chain tests exactly the six speedMap keys, so it gives
     * the same name as speedMap.get but leaves speedFile unchanged on any other nibble. speedImg
     * is turned on either way. Example: byte 0x35 gives ic_speed_3_5.
     */
    private void checkSpeed(String hexCode) {

        String bitspeed = hexCode.substring(34, 36);

        speedImg = true;

        if ((Integer.parseInt(bitspeed, 16) & 0xF) == 0xA) {
            speedFile = speedMap.get(0xA);
        } else if ((Integer.parseInt(bitspeed, 16) & 0xF) == 0x3) {
            speedFile = speedMap.get(0x3);
        } else if ((Integer.parseInt(bitspeed, 16) & 0xF) == 0x4) {
            speedFile = speedMap.get(0x4);
        } else if ((Integer.parseInt(bitspeed, 16) & 0xF) == 0x5) {
            speedFile = speedMap.get(0x5);
        } else if ((Integer.parseInt(bitspeed, 16) & 0xF) == 0x6) {
            speedFile = speedMap.get(0x6);
        } else if ((Integer.parseInt(bitspeed, 16) & 0xF) == 0x7) {
            speedFile = speedMap.get(0x7);
        }
    }

    /**
     * Reads the high nibble of byte 13 and picks the matching swingVerticalMap name. Any other
     * nibble leaves swingVFile as it was. Example: 0x41 masks to 0x40 and gives ic_swing_v_2.
     */
    private void checkSwingVertical(String hexCode) {

        String bitcode = hexCode.substring(26, 28);
//swingVertical position range
//    0x10 = 5      //0x20 = 4      //0x30 = 3      //0x40 = 2      //0x50 = 1      //0xF0 = full

        swingVImg = true;
        if ((Integer.parseInt(bitcode, 16) & 0xF0) == 0x10) {
            swingVFile = swingVerticalMap.get(0x10);
        } else if ((Integer.parseInt(bitcode, 16) & 0xF0) == 0x20) {
            swingVFile = swingVerticalMap.get(0x20);
        } else if ((Integer.parseInt(bitcode, 16) & 0xF0) == 0x30) {
            swingVFile = swingVerticalMap.get(0x30);
        } else if ((Integer.parseInt(bitcode, 16) & 0xF0) == 0x40) {
            swingVFile = swingVerticalMap.get(0x40);
        } else if ((Integer.parseInt(bitcode, 16) & 0xF0) == 0x50) {
            swingVFile = swingVerticalMap.get(0x50);
        } else if ((Integer.parseInt(bitcode, 16) & 0xF0) == 0xF0) {
            swingVFile = swingVerticalMap.get(0xF0);
        }
    }

    /**
     * Like every timing getter below, this returns a field fixed at declaration.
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
     * Returns the live map, not a copy, so a caller that changes it also changes what checkMode
     * decodes.
     */
    @Override
    public Map<Integer, String> getModeMap() {
        return modeMap;
    }

    /**
     * The sample frame, the same text as mDefaultCool.
     */
    @Override
    public String getDefaultData() {
        return mDefaultData;
    }

    /**
     * Merges two frames. Byte 12 takes its mode bits and bit 0x02 from hexCode (mask 0xF2) and its
     * power and timer bits from value (mask 0x0D). Bytes 14 and 15 come wholly from value, and
     * every other byte from hexCode. value needs at least 32 hex characters and hexCode at least
     * 38 for the checksum, which is recomputed. No flags change and finalData is not touched.
     */
    @Override
    public String setDefaultData(String hexCode, String value) {

        //Determine the byte to be update

        String bytePower = hexCode.substring(24, 26);
        String valuePower = value.substring(24, 26);
        String byte28 = hexCode.substring(28, 30);
        String value28 = value.substring(28, 30);
        String byte30 = hexCode.substring(30, 32);
        String value30 = value.substring(30, 32);

        // xor(^) the current data with reference data for same byte

        int powerOne = Integer.parseInt(bytePower, 16);
        int powerTwo = Integer.parseInt(valuePower, 16);

        // The two masks share no bits, so the XOR below acts as an OR. Example: a hexCode byte of
        // 0x20 and a value byte of 0x3D mask to 0x20 and 0x0D and merge to 0x2D.
        powerOne = powerOne & 0xF2;
        powerTwo = powerTwo & 0xD;

        powerOne = powerOne ^ powerTwo;

        String powerOut;

        // Values up to 0xF are padded to two digits so every byte keeps its two-character slot.
        // The same padding recurs before each splice in this class.
        if (powerOne <= 0xF) {
            powerOut = "0" + Integer.toHexString(powerOne).toUpperCase();
        } else {
            powerOut = Integer.toHexString(powerOne).toUpperCase();
        }

        int byte28One = Integer.parseInt(byte28, 16);
        int byte28Two = Integer.parseInt(value28, 16);

        // ANDing with 0x00 zeroes the hexCode side, so the XOR leaves exactly value's byte 14.
        // Example: 0x7A and 0x05 give 0x05.
        byte28One = byte28One & 0x00;
        byte28Two = byte28Two & 0xFF;

        byte28One = byte28One ^ byte28Two;

        String byte28Out;

        if (byte28One <= 0xF) {
            byte28Out = "0" + Integer.toHexString(byte28One).toUpperCase();
        } else {
            byte28Out = Integer.toHexString(byte28One).toUpperCase();
        }

        int inputThreeOne = Integer.parseInt(byte30, 16);
        int inputThreeTwo = Integer.parseInt(value30, 16);

        // The same zero-then-XOR step, copying value's byte 15.
        inputThreeOne = inputThreeOne & 0x00;
        inputThreeTwo = inputThreeTwo & 0xFF;

        inputThreeOne = inputThreeOne ^ inputThreeTwo;

        String byte30Out;

        if (inputThreeOne <= 0xF) {
            byte30Out = "0" + Integer.toHexString(inputThreeOne).toUpperCase();
        } else {
            byte30Out = Integer.toHexString(inputThreeOne).toUpperCase();
        }

        // Byte 13 and everything from byte 16 on are kept from hexCode. The old checksum in that
        // tail is then replaced by checkSumData.
        String finalUpdatedData = hexCode.substring(0, 24) + powerOut + hexCode.substring(26, 28) + byte28Out + byte30Out + hexCode.substring(32);
        finalUpdatedData = checkSumData(finalUpdatedData);

        return finalUpdatedData;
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

    /**
     * 1 or 0 according to the power bit of the last frame checkPower decoded.
     */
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
     * The last cool-mode Celsius value, or 0 before one has been decoded on this instance.
     */
    @Override
    public int getCelcius() {
        return celcius;
    }

    @Override
    public int getFahrenheit() {
        return 0; //no fahrenheit unit for this remote
    }

    /**
     * null whenever the last decoded mode bits matched no modeMap key.
     */
    @Override
    public String getMode() {
        return mode;
    }

    /**
     * Lasts only until the next call that runs checkMode. setModeButton decodes before it reads
     * mode, so a value set here never reaches that check.
     */
    @Override
    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int getSleepCount() {
        return 0; //no sleep count for this remote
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
     * The same fixed text on every call of dataConversion, null before the first one.
     */
    @Override
    public String getFinalPattern() {
        return finalPattern;
    }

    /**
     * The bit-reversed 41-character frame from the last dataConversion, null before any setter has
     * reached it.
     */
    @Override
    public String getFinalData() {
        return finalData;
    }

    /**
     * Toggles power bit 0x01 of byte 12 and leaves mode and timer bits untouched, e.g. 0x30
     * becomes 0x31 and back. clock is not read.
     */
    @Override
    public String setStandByButton(String hexCode, long clock) {

        String standByByte = hexCode.substring(24, 26);
        String signalByte = hexCode.substring(28, 30);
        String nGateByte = hexCode.substring(30, 32);

        int powerByte = Integer.parseInt(standByByte, 16);

        powerByte = powerByte ^ 0x01;
        String powerOut;

        if (powerByte <= 0xF) {
            powerOut = "0" + Integer.toHexString(powerByte).toUpperCase();
        } else {
            powerOut = Integer.toHexString(powerByte).toUpperCase();
        }


        // Bytes 14 and 15 hold the timer values. updateTimerOn and updateTimerOff write FF there,
        // and this setter, like the other button setters, turns an FF in either byte into 00.
        if (Integer.parseInt(signalByte, 16) == 0xFF){
            signalByte ="00";
        }

        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // The checksum must be recomputed after every splice because it covers bytes 7 to 18,
        // which include all edited bytes.
        String updatedHexCode = hexCode.substring(0, 24) + powerOut + hexCode.substring(26, 28) + signalByte + nGateByte + hexCode.substring(32);
        updatedHexCode = checkSumData(updatedHexCode);

        //get the state
        checkPower(updatedHexCode);
        // finalData holds the bit-reversed frame, while the return value keeps the order every
        // check and set method parses. Only the return value can therefore be fed back into these
        // methods.
        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    /**
     * Moves the temperature key one step forward in temperatureCelciusMap order and keeps the top
     * two bits (0xC0) of byte 16. From the last key 0x2C it wraps to 0x10. A key not in the map
     * (indexOf gives -1) also lands on 0x10, and only the upBtn flag stops a press at the top.
     * Example: 0x1E moves to 0x20, shown as 0x1A (26). clock is not read.
     */
    @Override
    public String setUpButton(String hexCode, long clock) {

        String signalByteTemperature = hexCode.substring(32, 34);
        String signalByte = hexCode.substring(28,30);
        String nGateByte = hexCode.substring(30,32);

        int temperature = Integer.parseInt(signalByteTemperature, 16) & 0x3F;

        Set<Integer> keys = temperatureCelciusMap.keySet();
        // Two views of the same key order: the array gives the key at an index, and the list gives
        // the index of a key. Both follow the map's insertion order.
        Integer[] arrayKeys = keys.toArray(new Integer[keys.size()]);

        int selectedIndex;
        List KeyList = new ArrayList(temperatureCelciusMap.keySet());
        // indexOf boxes temperature and compares with equals, so it finds the Integer key by
        // value.
        selectedIndex = KeyList.indexOf(temperature);

        if (selectedIndex < arrayKeys.length - 1) {
            selectedIndex++;
        } else {

            selectedIndex = 0;
        }

        // The limit is judged on the shown Celsius value of the new entry. Key 0x2C maps to 0x20
        // (32) and disables Up, while any lower step re-enables both arrows.
        if (temperatureCelciusMap.get(arrayKeys[selectedIndex]) >= 0x20){
            upBtn = false;
            downBtn = true;
        } else {
            upBtn = true;
            downBtn = true;
        }

        // & binds tighter than ^, so this is (byte & 0xC0) ^ key, and keys never exceed 0x2C, so
        // the two parts share no bits. arrayKeys is a local array, so overwriting its entry leaves
        // the map's keys unchanged.
        arrayKeys[selectedIndex]= Integer.parseInt(signalByteTemperature, 16) & 0xC0 ^ arrayKeys[selectedIndex];
        String signalByteTemperatureOut;

        if (arrayKeys[selectedIndex] <= 0xF) {
            signalByteTemperatureOut = "0" + Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        } else {
            signalByteTemperatureOut = Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        }

        if (Integer.parseInt(signalByte, 16) == 0xFF){
            signalByte ="00";
        }

        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // Byte 16 gets the new value, and bytes 14 and 15 the normalized copies. Bytes 12 and 13
        // and everything from byte 17 on stay as given.
        String updatedHexCode = hexCode.substring(0, 28) + signalByte + nGateByte + signalByteTemperatureOut + hexCode.substring(34);
        updatedHexCode = checkSumData(updatedHexCode);

        // celcius follows the new value only if the last checkMode left mainTemperatureText on,
        // that is, in cool mode. In other modes the byte moves while the shown temperature stays.
        // The written value masks back to a map key, so the lookup there finds its entry.
        checkMainTemperature(updatedHexCode);
        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    /**
     * Mirror of setUpButton: moves the low six bits of byte 16 one entry back in
     * temperatureCelciusMap order and keeps the top two bits. From the first key 0x10, or from a
     * value not in the map (indexOf gives -1), it wraps to the last key 0x2C. Example: 0x5E (key
     * 0x1E, 25) becomes 0x5C (key 0x1C, 24). clock is not read.
     */
    @Override
    public String setDownButton(String hexCode, long clock) {

        String signalByteTemperature = hexCode.substring(32, 34);
        String signalByte = hexCode.substring(28,30);
        String nGateByte = hexCode.substring(30,32);

        int temperature = Integer.parseInt(signalByteTemperature,16)& 0x3F;

        Set<Integer> keys = temperatureCelciusMap.keySet();
        Integer[] arrayKeys = keys.toArray(new Integer[keys.size()]);

        int selectedIndex;
        List KeyList = new ArrayList(temperatureCelciusMap.keySet());
        selectedIndex = KeyList.indexOf(temperature);

        if (selectedIndex > 0) {
            selectedIndex--;
        } else {

            selectedIndex = arrayKeys.length - 1;
        }

        // Reaching 0x12 (18), the value of key 0x10, disables Down. Up is re-enabled on every step
        // down.
        if (temperatureCelciusMap.get(arrayKeys[selectedIndex]) <= 0x12){
            upBtn = true;
            downBtn = false;
        } else {
            upBtn = true;
            downBtn = true;
        }

        // As in setUpButton, this is (byte & 0xC0) ^ key and writes only into the local array.
        arrayKeys[selectedIndex]= Integer.parseInt(signalByteTemperature, 16) & 0xC0 ^ arrayKeys[selectedIndex];
        String signalByteTemperatureOut;

        if (arrayKeys[selectedIndex] <= 0xF) {
            signalByteTemperatureOut = "0" + Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        } else {
            signalByteTemperatureOut = Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        }

        if (Integer.parseInt(signalByte, 16) == 0xFF){
            signalByte ="00";
        }

        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // The same splice as setUpButton: byte 16 replaced and bytes 14 and 15 normalized.
        String updatedHexCode = hexCode.substring(0, 28) + signalByte + nGateByte + signalByteTemperatureOut + hexCode.substring(34);
        updatedHexCode = checkSumData(updatedHexCode);

        checkMainTemperature(updatedHexCode);
        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    @Override
    public String setCoolButton(String hexCode, long clock) {
        return null; //cool button not available for this remote
    }

    @Override
    public String setHeatButton(String hexCode, long clock) {
        return null; //heat button not available for this remote
    }

    /**
     * Rebuilds the frame with bit 0x01 of byte 12 forced to match statusRemote from the last
     * checkPower, turns FF timer bytes into 00 and recomputes the checksum. The mode bits 0x70
     * pass through as given. After re-decoding, a fan-mode frame gets byte 16 rewritten from the
     * last cool temperature. clock is not read.
     */
    @Override
    public String setModeButton(String hexCode, long clock) {

        String standByByte = hexCode.substring(24, 26);
        String signalByteTemperature = hexCode.substring(32, 34);
        String signalByte = hexCode.substring(28,30);
        String nGateByte = hexCode.substring(30,32);

        int powerByte=0;

        // statusRemote is only ever 0 or 1, so one branch always sets powerByte: OR 0x01 sets the
        // bit and AND 0xFE clears it. Example: 0x60 becomes 0x61 when the last decoded frame was
        // on.
        if(statusRemote == 1){
            powerByte = Integer.parseInt(standByByte, 16) | 0x01;
        } else if (statusRemote == 0) {
            powerByte = Integer.parseInt(standByByte, 16) & 0xFE;
        }

        String powerOut;

        if (powerByte <= 0xF) {
            powerOut = "0" + Integer.toHexString(powerByte).toUpperCase();
        } else {
            powerOut = Integer.toHexString(powerByte).toUpperCase();
        }


        if (Integer.parseInt(signalByte, 16) == 0xFF){
            signalByte ="00";
        }

        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        String signalByteTemperatureOut;

        String updatedHexCode = hexCode.substring(0, 24) + powerOut + hexCode.substring(26, 28) + signalByte + nGateByte + hexCode.substring(32);
        updatedHexCode = checkSumData(updatedHexCode);

        //get current state
        checkPower(updatedHexCode);

        // mode comes from the checkPower just above and must be non-null, so byte 12 must carry a
        // modeMap key. celcius > 0 means a cool frame has been decoded on this instance, because
        // dry and fan decoding never reset it.
        if (mode.equals("Fan") && celcius>0) {

            int signalByteTemperatureValue;
            // The top two bits of byte 16 are kept and the new key is joined below them.
            signalByteTemperatureValue = Integer.parseInt(signalByteTemperature, 16) & 0xC0;

            List KeyList = new ArrayList(temperatureCelciusMap.values());
            // Despite its name, this list holds the map's values. celcius only ever holds a value
            // taken from this map, so when it is above 0 indexOf finds it, and the same index in
            // the key array gives its key. Example: celcius 0x19 (25) sits at index 7, whose key
            // is 0x1E, so a byte of 0x40 becomes 0x5E.
            int indexTemperature = KeyList.indexOf(celcius);

            Set<Integer> keys = temperatureCelciusMap.keySet();
            Integer[] arrayKeys = keys.toArray(new Integer[keys.size()]);

            signalByteTemperatureValue = signalByteTemperatureValue ^ arrayKeys[indexTemperature];

            if (signalByteTemperatureValue <= 0xF) {
                signalByteTemperatureOut = "0" + Integer.toHexString(signalByteTemperatureValue).toUpperCase();
            } else {
                signalByteTemperatureOut = Integer.toHexString(signalByteTemperatureValue).toUpperCase();
            }

            // A second checksum pass is needed because byte 16 changed after the first. The flags
            // are not re-decoded for this change.
            updatedHexCode = updatedHexCode.substring(0,32) + signalByteTemperatureOut + updatedHexCode.substring(34);
            updatedHexCode = checkSumData(updatedHexCode);
        }

        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;

    }

    @Override
    public String setAbsenseButton(String hexCode, long clock) {
        return null; //absense button not available for this remote
    }

    @Override
    public String setAirFuncButton(String hexCode, long clock) {
        return null; //airFunc button not available for this remote
    }

    /**
     * Steps the high nibble of byte 13 to the next swingVerticalMap key, wrapping from 0xF0 to
     * 0x10, and keeps the low nibble. A nibble not in the map (indexOf gives -1) also lands on
     * 0x10. Example: 0x51 becomes 0xF1, and 0xF1 becomes 0x11. The power bit is not checked. clock
     * is not read.
     */
    @Override
    public String setSwingVerticalButton(String hexCode, long clock) {

        String signalByteSwing = hexCode.substring(26,28);
        String signalByte = hexCode.substring(28,30);
        String nGateByte = hexCode.substring(30,32);

        int swingPosition = Integer.parseInt(signalByteSwing, 16) & 0xF0;

        Set<Integer> keys = swingVerticalMap.keySet();
        Integer[] arrayKeys = keys.toArray(new Integer[keys.size()]);

        int selectedIndex;
        List KeyList = new ArrayList(swingVerticalMap.keySet());
        selectedIndex = KeyList.indexOf(swingPosition);

        if (selectedIndex < arrayKeys.length - 1) {
            selectedIndex++;
        } else {
            selectedIndex = 0;
        }

        // & binds tighter than ^, so this is (byte & 0xF) ^ key. Every key has a zero low nibble,
        // so the XOR simply joins the kept low nibble to the new high one.
        arrayKeys[selectedIndex]= Integer.parseInt(signalByteSwing, 16) & 0xF ^ arrayKeys[selectedIndex];
        String signalByteSwingOut;

        if (arrayKeys[selectedIndex] <= 0xF) {
            signalByteSwingOut = "0" + Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        } else {
            signalByteSwingOut = Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        }

        if (Integer.parseInt(signalByte, 16) == 0xFF){
            signalByte ="00";
        }

        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // Bytes 13, 14 and 15 are replaced in one splice. The rest is kept, and the checksum is
        // recomputed after.
        String updatedHexCode = hexCode.substring(0, 26) + signalByteSwingOut + signalByte + nGateByte + hexCode.substring(32);
        updatedHexCode = checkSumData(updatedHexCode);

        checkSwingVertical(updatedHexCode);
        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    @Override
    public String setSwingHorizontalButton(String hexCode, long clock) {
        return null; //swing button not available for this remote
    }

    @Override
    public String setTurboButton(String hexCode, long clock) {
        return null; //turbo button not available for this remote
    }

    /**
     * Steps the low nibble of byte 17 through speedMap order (0xA, 0x3, 0x4, 0x5, 0x6, 0x7, then
     * back to 0xA) and keeps the high nibble. A nibble outside the map lands on 0xA. Example: 0x07
     * becomes 0x0A, and 0x0A becomes 0x03. The mode is not checked. clock is not read.
     */
    @Override
    public String setSpeedButton(String hexCode, long clock) {

        String signalByteSpeed = hexCode.substring(34,36);
        String signalByte = hexCode.substring(28,30);
        String nGateByte = hexCode.substring(30,32);

        int speed = Integer.parseInt(signalByteSpeed, 16) & 0xF;

        Set<Integer> keys = speedMap.keySet();
        Integer[] arrayKeys = keys.toArray(new Integer[keys.size()]);

        int selectedIndex;
        List KeyList = new ArrayList(speedMap.keySet());
        selectedIndex = KeyList.indexOf(speed);

        if (selectedIndex < arrayKeys.length - 1) {
            selectedIndex++;
        } else {
            selectedIndex = 0;
        }

        // This is (byte & 0xF0) ^ key. Every key fits in the low nibble, so the result is the kept
        // high nibble plus the new speed.
        arrayKeys[selectedIndex]= Integer.parseInt(signalByteSpeed, 16) & 0xF0 ^ arrayKeys[selectedIndex];
        String signalByteSpeedOut;

        // Every key is at most 0xA, so with a zero high nibble this branch pads the result, e.g.
        // 0x0A is written as 0A rather than A.
        if (arrayKeys[selectedIndex] <= 0xF) {
            signalByteSpeedOut = "0" + Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        } else {
            signalByteSpeedOut = Integer.toHexString(arrayKeys[selectedIndex]).toUpperCase();
        }

        if (Integer.parseInt(signalByte, 16) == 0xFF){
            signalByte ="00";
        }

        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // Byte 17 is replaced and bytes 14 and 15 normalized. Bytes 12, 13 and 16 are carried
        // through by the substring pieces.
        String updatedHexCode = hexCode.substring(0, 28) + signalByte + nGateByte + hexCode.substring(32,34) + signalByteSpeedOut + hexCode.substring(36);
        updatedHexCode = checkSumData(updatedHexCode);

        checkSpeed(updatedHexCode);
        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    @Override
    public String setXFanButton(String hexCode, long clock) {
        return null; //xFan button not available for this remote
    }

    /**
     * Minutes below zero cancel: bit 0x04 of byte 12 is cleared and byte 14 becomes 00.
     * Otherwise bit 0x04 is set and byte 14 gets the rounded value. minutes must stay at or
     * below 2550; a result above 0xFF would give three hex digits and shift every later byte.
     * timestamp is not read.
     */
    @Override
    public String setTimerOnButton(String hexCode, long minutes, long timestamp) {

        String offTimerByte = hexCode.substring(24, 26); //24 - 26
        String signalByte = hexCode.substring(28,30);
        String nGateByte = hexCode.substring(30,32);

        // Masking with 0xFB clears bit 0x04 first, so the XOR with 0x04 below ends with the bit
        // set, and the XOR with 0x00 leaves it clear.
        int byteTimerOff = Integer.parseInt(offTimerByte, 16) & 0xFB ;
        // ANDing with 0 makes this 0 whatever byte 14 held, so the old timer value never reaches
        // the result.
        int byteSignalByte = Integer.parseInt(signalByte, 16) & 0;

        int byteOffHour =0;
        String byteHourOff;

        // This decodes the incoming frame, not the edited one, so mode, power and swing flags
        // reflect hexCode. Only the timer-on texts are set afterwards, in the branches.
        checkPower(hexCode);

        if (minutes < 0){

            byteTimerOff = byteTimerOff ^ 0x00;

            if (byteTimerOff <= 0xF) {
                offTimerByte = "0" + Integer.toHexString(byteTimerOff).toUpperCase();
            } else {
                offTimerByte = Integer.toHexString(byteTimerOff).toUpperCase();
            }

            byteHourOff = "00";
            timerOnText = false;
            statusOnText = false;

        } else {
            byteTimerOff = byteTimerOff ^ 0x04;

            if (byteTimerOff <= 0xF) {
                offTimerByte = "0" + Integer.toHexString(byteTimerOff).toUpperCase();
            } else {
                offTimerByte = Integer.toHexString(byteTimerOff).toUpperCase();
            }

            // Example: 95 minutes gives ceil(9.5) = 10, written as 0A, and 600 minutes gives 60,
            // written as 3C.
            byteOffHour= (int) Math.ceil((float) minutes / 10); //byte must be rounded up to follow the hexCode pattern
            byteOffHour= byteSignalByte ^ byteOffHour;

            if (byteOffHour <= 0xF) {
                byteHourOff = "0" + Integer.toHexString(byteOffHour).toUpperCase();
            } else {
                byteHourOff = Integer.toHexString(byteOffHour).toUpperCase();
            }

            timerOnText = true;
            statusOnText = true;

        }

        // Only byte 15 is normalized here, because byte 14 is overwritten with the timer value or
        // 00 in both branches.
        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // Byte 12 changes only in bit 0x04, and byte 13 and everything from byte 16 on pass
        // through as given.
        String updatedHexCode = hexCode.substring(0, 24) + offTimerByte + hexCode.substring(26,28) + byteHourOff + nGateByte + hexCode.substring(32);
        updatedHexCode = checkSumData(updatedHexCode);

        // No check method runs on the edited frame, so every flag except the timer-on texts comes
        // from the input frame.
        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    /**
     * Clears the timer-on request. Bit 0x04 of byte 12 is cleared, bit 0x01 is set, and byte 14
     * becomes FF, which the next button setter turns back into 00. Example: byte 12 of 0x34
     * becomes 0x31. timestamp is not read.
     */
    @Override
    public String updateTimerOn(String hexCode, long timestamp) {

        String timerOff = hexCode.substring(24,26);
        String offHexCode = hexCode.substring(28,30);

        // Precedence makes this (byte & 0xFA) ^ 0x01. The 0xFA mask clears bits 0x04 and 0x01, so
        // the XOR always leaves bit 0x01 set.
        int timerOffByte = Integer.parseInt(timerOff, 16)& 0xFA ^ 0x01;
        // ORing with 0xFF gives 0xFF for any byte, so the old timer value is dropped.
        int offHourByte = Integer.parseInt(offHexCode,16) | 0xFF;

        String timerOffOut;
        String offHexCodeOut;


        if(timerOffByte <=0xF){
            timerOffOut = "0" + Integer.toHexString(timerOffByte).toUpperCase();
        } else {
            timerOffOut = Integer.toHexString(timerOffByte).toUpperCase();
        }

        // offHourByte is always 0xFF, so only the else branch runs here.
        if (offHourByte <= 0xF){
            offHexCodeOut = "0" + Integer.toHexString(offHourByte).toUpperCase();
        } else {
            offHexCodeOut = Integer.toHexString(offHourByte).toUpperCase();
        }
//adjust icon to disable
        timerOnText = false;
        statusOnText = false;

        String updatedHexCode = hexCode.substring(0,24) + timerOffOut + hexCode.substring(26,28) + offHexCodeOut + hexCode.substring(30);
        // checkPower only reads bytes 12, 13, 16 and 17, so running it before the checksum gives
        // the same flags. With bit 0x01 set, it reports statusRemote 1.
        checkPower(updatedHexCode);
        updatedHexCode = checkSumData(updatedHexCode);

        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    /**
     * Timer-off counterpart of setTimerOnButton. It uses bit 0x08 of byte 12 and byte 15 instead
     * of bit 0x04 and byte 14, with the same cancel on negative minutes and the same ceil(minutes
     * / 10) value, e.g. 120 minutes gives 0C. Here signalByte names byte 15 and nGateByte byte 14.
     * minutes must stay at or below 2550 for a two-digit byte. timestamp is not read.
     */
    @Override
    public String setTimerOffButton(String hexCode, long minutes, long timestamp) {

        String offTimerByte = hexCode.substring(24, 26); //24 - 26
        String signalByte = hexCode.substring(30,32);
        String nGateByte = hexCode.substring(28,30);

        // The 0xF7 mask clears bit 0x08 before the XOR below either sets it or leaves it clear.
        int byteTimerOff = Integer.parseInt(offTimerByte, 16) & 0xF7;
        int byteSignalByte = Integer.parseInt(signalByte, 16) & 0;

        int byteOffHour =0;
        String byteHourOff;

        checkPower(hexCode);

        if (minutes < 0){

            byteTimerOff = byteTimerOff ^ 0x00;

            if (byteTimerOff <= 0xF) {
                offTimerByte = "0" + Integer.toHexString(byteTimerOff).toUpperCase();
            } else {
                offTimerByte = Integer.toHexString(byteTimerOff).toUpperCase();
            }

            byteHourOff = "00";
            timerOffText = false;
            statusOffText = false;

        } else {
            byteTimerOff = byteTimerOff ^ 0x08;

            if (byteTimerOff <= 0xF) {
                offTimerByte = "0" + Integer.toHexString(byteTimerOff).toUpperCase();
            } else {
                offTimerByte = Integer.toHexString(byteTimerOff).toUpperCase();
            }

            byteOffHour= (int) Math.ceil((float) minutes / 10); //byte must be rounded up to follow the hexCode pattern
            byteOffHour= byteSignalByte ^ byteOffHour;

            if (byteOffHour <= 0xF) {
                byteHourOff = "0" + Integer.toHexString(byteOffHour).toUpperCase();
            } else {
                byteHourOff = Integer.toHexString(byteOffHour).toUpperCase();
            }

            timerOffText = true;
            statusOffText = true;

        }

        // Only byte 14 is normalized, because byte 15 is rewritten in both branches.
        if (Integer.parseInt(nGateByte, 16) == 0xFF){
            nGateByte ="00";
        }

        // Byte 14 goes before byte 15 in this splice, the reverse of the order the variables were
        // read in above.
        String updatedHexCode = hexCode.substring(0, 24) + offTimerByte + hexCode.substring(26,28) + nGateByte + byteHourOff + hexCode.substring(32);
        updatedHexCode = checkSumData(updatedHexCode);

        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;

    }

    /**
     * Clears the timer-off request. The 0xF6 mask clears bit 0x08 and bit 0x01, and byte 15
     * becomes FF. Unlike updateTimerOn it does not set the power bit, so checkPower reports
     * statusRemote 0 afterwards. Example: byte 12 of 0x39 becomes 0x30. timestamp is not read.
     */
    @Override
    public String updateTimerOff(String hexCode, long timestamp) {


        String timerOff = hexCode.substring(24,26);
        String offHexCode = hexCode.substring(30,32);

        int timerOffByte = Integer.parseInt(timerOff, 16)& 0xF6;
        int offHourByte = Integer.parseInt(offHexCode,16) | 0xFF;

        String timerOffOut;
        String offHexCodeOut;


        if(timerOffByte <=0xF){
            timerOffOut = "0" + Integer.toHexString(timerOffByte).toUpperCase();
        } else {
            timerOffOut = Integer.toHexString(timerOffByte).toUpperCase();
        }

        if (offHourByte <= 0xF){
            offHexCodeOut = "0" + Integer.toHexString(offHourByte).toUpperCase();
        } else {
            offHexCodeOut = Integer.toHexString(offHourByte).toUpperCase();
        }

        //adjust icon to disable
        timerOffText = false;
        statusOffText = false;

        // substring(26, 30) keeps bytes 13 and 14, and the FF lands in byte 15.
        String updatedHexCode = hexCode.substring(0,24) + timerOffOut + hexCode.substring(26,30) + offHexCodeOut + hexCode.substring(32);
        checkPower(updatedHexCode);
        updatedHexCode = checkSumData(updatedHexCode);

        String finalHexCode = dataConversion(updatedHexCode);
        finalData = finalHexCode;

        return updatedHexCode;
    }

    @Override
    public String setTempButton(String hexCode, long clock) {
        return null; //temperature button not available for this remote
    }

    @Override
    public String setCelciusFahrenheitButton(String hexCode, long clock) {
        return null; //degree button not available for this remote
    }

    @Override
    public String setLampButton(String hexCode, long clock) {
        return null; //lamp button not available for this remote
    }

    @Override
    public String setIFeelButton(String hexCode, long clock) {
        return null; //iFeel button not available for this remote
    }

    @Override
    public String setIonizerButton(String hexCode, long clock) {
        return null; //ionizer button not available for this remote
    }

    @Override
    public String setQuietButton(String hexCode, long clock) {
        return null; //quiet button not available for this remote
    }

    @Override
    public String setSleepButton(String hexCode, long clock) {
        return null; //sleep button not available for this remote
    }

    @Override
    public String setHumidityButton(String hexCode, long clock) {
        return null; //humidity button not available for this remote
    }

    @Override
    public String getTempFile() {
        return null; //temperature file not available for this remote
    }

    @Override
    public String getSwingHFile() {
        return null; //swingH button not available for this remote
    }

    /**
     * Sums bytes 7 to 18 (hex characters 14 to 37), keeps the low eight bits and writes them as
     * byte 19. Everything after character 38 in data, including the old checksum, is dropped, so
     * the result is always 40 characters. Example: a sum of 0x2A3 gives the checksum A3.
     */
    private String checkSumData(String data) {

        String inputByteTen = data.substring(14, 16);
        String inputByteNine = data.substring(16, 18);
        String inputByteEight = data.substring(18, 20);
        String inputByteSeven = data.substring(20, 22);
        String inputByteSix = data.substring(22, 24);
        String inputByteFive = data.substring(24, 26);
        String inputByteFour = data.substring(26, 28);
        String inputByteThree = data.substring(28, 30);
        String inputByteTwo = data.substring(30, 32);
        String inputByteOne = data.substring(32, 34);
        String inputByteZero = data.substring(34, 36);
        String inputByteInteger = data.substring(36, 38);

        int checksum = Integer.parseInt(inputByteTen, 16) + Integer.parseInt(inputByteNine, 16) + Integer.parseInt(inputByteEight, 16) +
                Integer.parseInt(inputByteSeven, 16) + Integer.parseInt(inputByteSix, 16) + Integer.parseInt(inputByteFive, 16) +
                Integer.parseInt(inputByteFour, 16) + Integer.parseInt(inputByteThree, 16) + Integer.parseInt(inputByteTwo, 16) +
                Integer.parseInt(inputByteOne, 16) + Integer.parseInt(inputByteZero, 16) + Integer.parseInt(inputByteInteger, 16);

        // Twelve bytes can sum to at most 12 × 0xFF = 0xBF4. The mask reduces the sum modulo 256.
        checksum = checksum & 0xFF;

        String byteChecksum;

        if (checksum <= 0xF) {
            byteChecksum = "0" + Integer.toHexString(checksum).toUpperCase();
        } else {
            byteChecksum = Integer.toHexString(checksum).toUpperCase();
        }

        return data.substring(0, 38) + byteChecksum;

    }

    /**
     * Builds the sending form of a frame of at least 40 characters. Each of the 20 bytes has its
     * bit order reversed, and a single 1 is inserted after the seventh byte, giving 41 characters.
     * Example: 11 becomes 88 and 0D becomes B0. It also assigns finalPattern, which is why
     * getFinalPattern stays null until a setter has run.
     */
    private String dataConversion(String data) {

        String bitConversion;
        int resultDec;

        char[] charArray = data.toCharArray();
        String[] stringsArray=new String[20];

        String resultHex ="";

        int i;
        //Copying char to string array and reversing the bit order of each byte
        for(i =0;i<20;i++){

            char[] subArray = new char[2];
            subArray[0] = charArray[2*i];
            subArray[1] = charArray[2*i+1];
            stringsArray[i] = String.valueOf(subArray);

            int intValue = Integer.parseInt(stringsArray[i], 16);
            String bitBinary = intToBinary(intValue);
            char[] bitBechanged = bitBinary.toCharArray();

            resultDec = 0;

            // intToBinary returns the most significant bit first, and here the first character
            // gets weight 1, so the byte is read back with its bits reversed.
            for(int j =0; j<8; j++) {
                int converter = bitBechanged[j]-'0';
                resultDec = resultDec + converter * (int) Math.pow(2,j) ;
            }

            if (resultDec <= 0xF) {
                bitConversion = "0" + Integer.toHexString(resultDec).toUpperCase();
            } else {
                bitConversion = Integer.toHexString(resultDec).toUpperCase();
            }

            resultHex= resultHex + bitConversion;

            // i == 6 is the seventh byte, so the extra character sits between byte 6 and byte 7,
            // the first byte the checksum covers.
            if(i==6){
                resultHex= resultHex + "1";
            }
        }

        // The same constant is assigned on every call and does not depend on data.
        finalPattern = "HCCCCCCCBDHCCCCCCCCCCCCCS";

        return resultHex;

    }

    /**
     * Writes n in binary, most significant bit first, padded on the left with zeros to eight
     * characters, so 0 gives eight zeros and 5 gives 00000101. The padding loop compares with the
     * unchanged length of num, so exactly 8 minus that length zeros are added. dataConversion only
     * passes single byte values, so the result is always eight characters there.
     */
    private String intToBinary(int n) {

        String num = "";
        String out = "";
        while (n > 0) {

            num = (n % 2!= 0 ? "1" : "0") + num;
            n /= 2;
        }

        for (int i =0; i< 8-num.length();i++){

            out = out + "0";
        }

        num = out + num;

        return num;
    }

}
