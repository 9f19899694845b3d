/*
 * Models one air-conditioner remote as a hex state string of 16 characters (one 8-byte frame) or
 * 32 characters (two frames). The second frame repeats the power, speed, swing, sleep, temperature
 * and flag bits of the first and also holds the timer minutes. Each set...Button method flips or
 * cycles bits, rewrites every frame's checksum nibble through checkSumData and re-reads the
 * affected fields through a check... method. It then stores the bit-reversed transmit form in
 * finalData via dataConversion and returns the new hex string, which the caller passes back on the
 * next press. init and checkPower/checkMode fill the shared flags, icon names and temperatures, so
 * the getters reflect whatever the last init or set call decoded. The timing values, default
 * strings and visibility strings are fixed, and the set methods for controls marked INVISIBLE
 * return null.
 */
package com.galtatia.acmonitoring;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance keeps the decoded state of the last string it was given, so the getters depend on
 * which init or set call ran most recently.
 */
public class Gree01 implements RemoteType {

    private static final String TAG = "Gree01";
    private Context mContext;

    private String mDevice;
    /**
     * Fixed timing values returned unchanged by getHeaderMark through getStructStop; no method in
     * this class reads them itself.
     */
    private int mHeaderMark = 9000, mHeaderSpace = 4500, mBitMark = 620,
            mOneSpace = 1600, mZeroSpace = 540, mOffsetSpace = 19980,
            mDelaySpace = 40000, mStructMark = 0, mStructSpace = 0,
            mStructStop = 0;
    /**
     * Maps the mode code in the low three bits of byte 0 to a mode name. Codes 5 to 7 have no
     * entry, so a lookup with them yields null.
     */
    private Map<Integer, String> modeMap = new LinkedHashMap<Integer, String>() {
        {
            put(0, "Auto");
            put(1, "Cool");
            put(2, "Dry");
            put(3, "Fan");
            put(4, "Heat");
        }
    };
    /**
     * Fixed hex state strings handed out by the getDefault... getters; the class only returns them
     * and never parses them.
     */
    private String mDefaultData = "0009205000200050";
    private String mDefaultAuto = "08096050002000D0";
    private String mDefaultCool = "09096050002000E0";
    private String mDefaultDry = "1A096050002000F0";
    private String mDefaultFan = "0B09605000200000";
    private String mDefaultHeat = "0C0C605000200040";

    /**
     * Returned as-is by their getters; nothing in this class parses these strings.
     */
    private String mDefaultFloorHeating = "none";
    private String mDefaultQuickHeating = "none";
    private String mTimerOn = "08:00";
    private String mTimerOff = "17:00";

    /**
     * Fixed visibility strings returned by the get...Button getters. Each INVISIBLE entry pairs
     * with a set...Button method here that returns null, and each VISIBLE entry with one that
     * returns new data.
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
    private String mXFanButton = "View.VISIBLE";
    private String mTimerOnButton = "View.VISIBLE";
    private String mTimerOffButton = "View.VISIBLE";
    private String mTempButton = "View.VISIBLE";
    private String mCelciusFahrenheitButton = "View.VISIBLE";
    private String mLampButton = "View.VISIBLE";
    private String mIFeelButton = "View.INVISIBLE";
    private String mIonizerButton = "View.INVISIBLE";
    private String mQuietButton = "View.INVISIBLE";
    private String mSleepButton = "View.VISIBLE";
    private String mHumidityButton = "View.INVISIBLE";
    private String mAbsenseButton = "View.INVISIBLE";
    private String mAirFuncButton = "View.INVISIBLE";

    /**
     * These hold the last decoded mode name, speed icon, vertical swing icon and
     * temperature-display icon. swingVFile and tempFile are only overwritten when the data selects
     * an entry, so either can keep a value from an earlier string.
     */
    private String mode;
    private String speedFile;
    private String swingVFile;
    private String tempFile;

    /**
     * Keys are byte 0 masked with 0x30, so the four entries cover every case. Insertion order 0,
     * 16, 32, 48 is the order in which setSpeedButton cycles.
     */
    private Map<Integer, String> speedMap = new LinkedHashMap<Integer, String>() {
        {
            put(0, "ic_speed_auto_3");
            put(16, "ic_speed_1_3");
            put(32, "ic_speed_2_3");
            put(48, "ic_speed_3_3");
        }
    };

    /**
     * Keys are the low nibble of byte 4, and 8, 10 and 12 to 15 are absent. Insertion order is the
     * cycle used by setSwingVerticalButton, which wraps from 11 back to 0.
     */
    private Map<Integer, String> swingVerticalMap = new LinkedHashMap<Integer, String>() {
        {
            put(0, "none");
            put(1, "ic_swing_v_full");
            put(2, "ic_swing_v_1");
            put(3, "ic_swing_v_2");
            put(4, "ic_swing_v_3");
            put(5, "ic_swing_v_4");
            put(6, "ic_swing_v_5");
            put(7, "ic_swing_v_bottom");
            put(9, "ic_swing_v_middle");
            put(11, "ic_swing_v_top");
        }
    };

    /**
     * For each swing key, gives the value that setSwingVerticalButton XORs into byte 0 (and byte
     * 8) after clearing bit 6. A value of 64 sets that bit for keys 1, 7, 9 and 11, and 0 leaves
     * it clear. The keys must match swingVerticalMap, because lookups use keys taken from that
     * map.
     */
    private Map<Integer, Integer> swingVerticalAuto = new LinkedHashMap<Integer, Integer>() {
        {
            put(0, 0);
            put(1, 64);
            put(2, 0);
            put(3, 0);
            put(4, 0);
            put(5, 0);
            put(6, 0);
            put(7, 64);
            put(9, 64);
            put(11, 64);
        }
    };

    /**
     * Maps the low nibble of byte 1 to degrees Celsius, 16 to 30; only indices 0 to 14 are mapped.
     */
    private Map<Integer, Integer> temperatureCelciusMap = new LinkedHashMap<Integer, Integer>() {
        {
            put(0, 16);
            put(1, 17);
            put(2, 18);
            put(3, 19);
            put(4, 20);
            put(5, 21);
            put(6, 22);
            put(7, 23);
            put(8, 24);
            put(9, 25);
            put(10, 26);
            put(11, 27);
            put(12, 28);
            put(13, 29);
            put(14, 30);
        }
    };

    /**
     * Maps the same index to degrees Fahrenheit. The gaps, such as 62 to 64, are filled by bit 2
     * of byte 3, which checkMainTemperature adds as one degree (index 2 with the bit reads as 65).
     */
    private Map<Integer, Integer> temperatureFahrenheitMap = new LinkedHashMap<Integer, Integer>() {
        {
            put(0, 61);
            put(1, 62);
            put(2, 64);
            put(3, 66);
            put(4, 68);
            put(5, 69);
            put(6, 71);
            put(7, 73);
            put(8, 75);
            put(9, 77);
            put(10, 78);
            put(11, 80);
            put(12, 82);
            put(13, 84);
            put(14, 86);
        }
    };

    /**
     * Reverses the two tables above, mapping Fahrenheit degrees 61 to 86 to the index written into
     * the low nibble of byte 1 (and byte 9). Example: 63 maps to index 1, which reads back as 62
     * before the extra bit is added.
     */
    private Map<Integer, Integer> temperatureFahrenheitData = new LinkedHashMap<Integer, Integer>() {
        {
            put(61, 0);
            put(62, 1);
            put(63, 1);
            put(64, 2);
            put(65, 2);
            put(66, 3);
            put(67, 3);
            put(68, 4);
            put(69, 5);
            put(70, 5);
            put(71, 6);
            put(72, 6);
            put(73, 7);
            put(74, 7);
            put(75, 8);
            put(76, 8);
            put(77, 9);
            put(78, 10);
            put(79, 10);
            put(80, 11);
            put(81, 11);
            put(82, 12);
            put(83, 12);
            put(84, 13);
            put(85, 13);
            put(86, 14);
        }
    };

    /**
     * For each Fahrenheit degree, gives the bit XORed into byte 3 (and byte 11) after bit 2 is
     * cleared. The value is 4 for degrees the index alone cannot express. Example: 63 gives index
     * 1 (62) plus 4, read back as 62 + 1 = 63.
     */
    private Map<Integer, Integer> temperatureFahrenheitExtra = new LinkedHashMap<Integer, Integer>() {
        {
            put(61, 0);
            put(62, 0);
            put(63, 4);
            put(64, 0);
            put(65, 4);
            put(66, 0);
            put(67, 4);
            put(68, 0);
            put(69, 0);
            put(70, 4);
            put(71, 0);
            put(72, 4);
            put(73, 0);
            put(74, 4);
            put(75, 0);
            put(76, 4);
            put(77, 0);
            put(78, 0);
            put(79, 4);
            put(80, 0);
            put(81, 4);
            put(82, 0);
            put(83, 4);
            put(84, 0);
            put(85, 4);
            put(86, 0);
        }
    };

    /**
     * Maps the low two bits of byte 5 to an icon name; all four values are present, in the order
     * setTempButton cycles them.
     */
    private Map<Integer, String> tempMap = new LinkedHashMap<Integer, String>() {
        {
            put(0, "none");
            put(1, "ic_temp_ambient");
            put(2, "ic_temp_inside");
            put(3, "ic_temp_outside");
        }
    };

    /**
     * Set only by dataConversion, so both describe the last string a set method converted; init
     * leaves them untouched.
     */
    private String finalPattern;
    private String finalData;
    /**
     * Decoded set temperature. checkMainTemperature zeroes the unit not in use, and both values
     * keep their old contents when neither unit flag is set.
     */
    private int celcius, fahrenheit;

    /**
     * Display flags read by the is...() getters. init and the check methods assign them, and any
     * flag in this block that none of them assigns stays false.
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
     * Enable flags for the controls. checkPower and checkMode set them per power state and mode,
     * and the up/down methods adjust upBtn and downBtn after each step.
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
     * Set by checkPower: 1 when bit 3 (0x08) of byte 0 is set, 0 when it is clear.
     */
    private int statusRemote = 0;

    @Override
    public void init(Context context, String data, String device) {
        this.mContext = context;
        this.mDevice = device;
        // The clock icon and text are shown for every state string, whether powered or not.
        clockImg = true;
        clockText = true;
        checkPower(data);
        // A single frame carries no timer frame, so all four timer flags are cleared.
        if (data.length() == 16) {
            timerOnText = false;
            statusOnText = false;
            timerOffText = false;
            statusOffText = false;
        } else if (data.length() == 32) {
            // Characters 30 to 32 are byte 15, the last byte of the second frame.
            String byteB = data.substring(30, 32);
            if ((Integer.parseInt(byteB, 16) & 0x03) == 1) {
                timerOnText = false;
                statusOnText = false;
                timerOffText = true;
                statusOffText = true;
            } else if ((Integer.parseInt(byteB, 16) & 0x03) == 2) {
                timerOnText = true;
                statusOnText = true;
                timerOffText = false;
                statusOffText = false;
            } else if ((Integer.parseInt(byteB, 16) & 0x03) == 3) {
                timerOnText = true;
                statusOnText = true;
                timerOffText = true;
                statusOffText = true;
            }
        }
    }

    /**
     * Splits on bit 3 of byte 0. When set, statusRemote becomes 1 and checkMode fills the
     * mode-specific state. When clear, the mode, speed, turbo, swing, temperature-display and
     * sleep images are hidden, but the set temperature, X-fan and lamp stay decoded. Example: byte
     * 0 of 0x09 decodes as Cool and powered, 0x01 as Cool and off.
     */
    private void checkPower(String data) {
        String byte0 = data.substring(0, 2);
        // The mode name is taken even when the unit is off, so getMode still reports the stored
        // mode.
        mode = modeMap.get(Integer.parseInt(byte0, 16) & 0x07);
        if ((Integer.parseInt(byte0, 16) & 0x08) == 0x08) {
            statusRemote = 1;
            checkMode(data);
        } else if ((Integer.parseInt(byte0, 16) & 0x08) == 0x00) {
            autoImg = false;
            coolImg = false;
            dryImg = false;
            fanImg = false;
            heatImg = false;
            speedImg = false;
            turboImg = false;
            // This must be set before checkMainTemperature, because checkDegree only picks a unit
            // while this flag is true; otherwise both temperature values would keep stale numbers.
            mainTemperatureText = true;
            checkMainTemperature(data);
            swingVImg = false;
            checkXFan(data);
            tempImg = false;
            checkLamp(data);
            sleepImg = false;
            statusRemote = 0;
            // While off, only standby, both timers, the unit switch, the lamp and possibly X-fan
            // remain enabled.
            standByBtn = true;
            upBtn = false;
            downBtn = false;
            modeBtn = false;
            swingVBtn = false;
            turboBtn = false;
            speedBtn = false;
            // xFanBtn follows xFanImg, so the X-fan control is enabled while off only when bit 7
            // of byte 2 is set.
            if (xFanImg) {
                xFanBtn = true;
            } else {
                xFanBtn = false;
            }
            timerOnBtn = true;
            timerOffBtn = true;
            tempBtn = false;
            celciusFahrenheitBtn = true;
            lampBtn = true;
            sleepBtn = false;
        }
    }

    /**
     * Reads bit 7 (0x80) of byte 2. The else-if tests the complement, so one of the two branches
     * always runs; checkLamp, checkTurbo and checkSleep follow the same shape.
     */
    private void checkXFan(String data) {
        String byte2 = data.substring(4, 6);
        if ((Integer.parseInt(byte2, 16) & 0x80) == 0x80) {
            xFanImg = true;
        } else if ((Integer.parseInt(byte2, 16) & 0x80) == 0x00) {
            xFanImg = false;
        }
    }

    /**
     * Reads bit 5 (0x20) of byte 2, the bit that setLampButton toggles.
     */
    private void checkLamp(String data) {
        String byte2 = data.substring(4, 6);
        if ((Integer.parseInt(byte2, 16) & 0x20) == 0x20) {
            lampImg = true;
        } else if ((Integer.parseInt(byte2, 16) & 0x20) == 0x00) {
            lampImg = false;
        }
    }

    /**
     * Reads bit 4 (0x10) of byte 2, the bit that setTurboButton toggles.
     */
    private void checkTurbo(String data) {
        String byte2 = data.substring(4, 6);
        if ((Integer.parseInt(byte2, 16) & 0x10) == 0x10) {
            turboImg = true;
        } else if ((Integer.parseInt(byte2, 16) & 0x10) == 0x00) {
            turboImg = false;
        }
    }

    /**
     * Reads bit 7 (0x80) of byte 0, the bit that setSleepButton toggles.
     */
    private void checkSleep(String data) {
        String byte0 = data.substring(0, 2);
        if ((Integer.parseInt(byte0, 16) & 0x80) == 0x80) {
            sleepImg = true;
        } else if ((Integer.parseInt(byte0, 16) & 0x80) == 0x00) {
            sleepImg = false;
        }
    }

    /**
     * tempImg is set first and cleared only for value 0. Values 1 to 3 select the icon, so
     * tempFile keeps its last value while the icon is hidden.
     */
    private void checkTempDisplay(String data) {
        String byte5 = data.substring(10, 12);
        tempImg = true;
        if ((Integer.parseInt(byte5, 16) & 0x03) == 0x00) {
            tempImg = false;
        } else if ((Integer.parseInt(byte5, 16) & 0x03) == 0x01) {
            tempFile = tempMap.get(1);
        } else if ((Integer.parseInt(byte5, 16) & 0x03) == 0x02) {
            tempFile = tempMap.get(2);
        } else if ((Integer.parseInt(byte5, 16) & 0x03) == 0x03) {
            tempFile = tempMap.get(3);
        }
    }

    /**
     * Calls checkDegree first, because the unit flags it sets decide which table is used. Example:
     * byte 1 of 0x02 gives 18 in Celsius, or 64 in Fahrenheit, which becomes 65 if bit 2 of byte 3
     * is set.
     */
    private void checkMainTemperature(String data) {
        String byte1 = data.substring(2, 4);
        String byte3 = data.substring(6, 8);
        checkDegree(data);

        if (mainDegreeCelciusText) {
            celcius = temperatureCelciusMap.get(Integer.parseInt(byte1, 16) & 0x0F);
            fahrenheit = 0;
        }

        if (mainDegreeFahrenheitText) {
            celcius = 0;
            fahrenheit = temperatureFahrenheitMap.get(Integer.parseInt(byte1, 16) & 0x0F);
            if ((Integer.parseInt(byte3, 16) & 0x04) == 0x04) {
                fahrenheit += 1;
            }
        }
    }

    /**
     * Bit 3 (0x08) of byte 3 selects Fahrenheit when set and Celsius when clear, but only while
     * mainTemperatureText is true. Otherwise both unit flags are cleared, and checkMainTemperature
     * then leaves both degree values unchanged.
     */
    private void checkDegree(String data) {
        String byte3 = data.substring(6, 8);
        if (mainTemperatureText) {
            if ((Integer.parseInt(byte3, 16) & 0x08) == 0x08) {
                mainDegreeCelciusText = false;
                mainDegreeFahrenheitText = true;
            } else if ((Integer.parseInt(byte3, 16) & 0x08) == 0x00) {
                mainDegreeCelciusText = true;
                mainDegreeFahrenheitText = false;
            }

        } else {
            mainDegreeCelciusText = false;
            mainDegreeFahrenheitText = false;
        }

    }

    /**
     * Clears the five mode images, then, for mode codes 0 to 4, shows one of them and sets the
     * images, values and enable flags for that mode. Codes 5 to 7 match no branch, so every mode
     * image stays off and the other flags keep their earlier values. The powered branches other
     * than Auto share the step rule: up is disabled at 30 C or 86 F and down at 16 C or 61 F.
     */
    private void checkMode(String data) {
        String byte0 = data.substring(0, 2);
        autoImg = false;
        coolImg = false;
        dryImg = false;
        fanImg = false;
        heatImg = false;

        // Auto: the set temperature is hidden, and up, down, turbo, X-fan, sleep and the unit
        // switch are disabled, while speed and swing stay adjustable.
        if ((Integer.parseInt(byte0, 16) & 0x07) == 0x00) {
            autoImg = true;
            checkSpeed(data);
            turboImg = false;
            // Cleared before checkMainTemperature so that checkDegree drops both unit flags; this
            // is also why no up/down limit test runs in this branch.
            mainTemperatureText = false;
            checkMainTemperature(data);
            checkSwingVertical(data);
            xFanImg = false;
            checkTempDisplay(data);
            checkLamp(data);
            sleepImg = false;
            standByBtn = true;
            upBtn = false;
            downBtn = false;
            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            speedBtn = true;
            xFanBtn = false;
            timerOnBtn = true;
            timerOffBtn = true;
            tempBtn = true;
            celciusFahrenheitBtn = false;
            lampBtn = true;
            sleepBtn = false;

        } else if ((Integer.parseInt(byte0, 16) & 0x07) == 0x01) {
            // Cool is the only mode that reads turbo, X-fan and sleep from the data and enables
            // all three controls.
            coolImg = true;
            checkSpeed(data);
            checkTurbo(data);
            mainTemperatureText = true;
            checkMainTemperature(data);
            checkSwingVertical(data);
            checkXFan(data);
            checkTempDisplay(data);
            checkLamp(data);
            checkSleep(data);
            standByBtn = true;

            // Example: 30 C disables up, while 85 F leaves it enabled, because only 86 is the top
            // of the Fahrenheit range.
            if ((mainDegreeCelciusText && celcius >= 30) || (mainDegreeFahrenheitText && fahrenheit >= 86)) {
                upBtn = false;
            } else {
                upBtn = true;
            }

            if ((mainDegreeCelciusText && celcius <= 16) || (mainDegreeFahrenheitText && fahrenheit <= 61)) {
                downBtn = false;
            } else {
                downBtn = true;
            }

            modeBtn = true;
            swingVBtn = true;
            turboBtn = true;
            speedBtn = true;
            xFanBtn = true;
            timerOnBtn = true;
            timerOffBtn = true;
            tempBtn = true;
            celciusFahrenheitBtn = false;
            lampBtn = true;
            sleepBtn = true;

        } else if ((Integer.parseInt(byte0, 16) & 0x07) == 0x02) {
            // Dry reads X-fan and sleep but forces the turbo image off. It disables the turbo and
            // speed controls, although speed is still decoded for display.
            dryImg = true;
            checkSpeed(data);
            turboImg = false;
            mainTemperatureText = true;
            checkMainTemperature(data);
            checkSwingVertical(data);
            checkXFan(data);
            checkTempDisplay(data);
            checkLamp(data);
            checkSleep(data);
            standByBtn = true;
            if ((mainDegreeCelciusText && celcius >= 30) || (mainDegreeFahrenheitText && fahrenheit >= 86)) {
                upBtn = false;
            } else {
                upBtn = true;
            }

            if ((mainDegreeCelciusText && celcius <= 16) || (mainDegreeFahrenheitText && fahrenheit <= 61)) {
                downBtn = false;
            } else {
                downBtn = true;
            }

            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            speedBtn = false;
            xFanBtn = true;
            timerOnBtn = true;
            timerOffBtn = true;
            tempBtn = true;
            celciusFahrenheitBtn = false;
            lampBtn = true;
            sleepBtn = true;

        } else if ((Integer.parseInt(byte0, 16) & 0x07) == 0x03) {
            // Fan forces the turbo, X-fan and sleep images off and disables their controls; speed
            // stays adjustable.
            fanImg = true;
            checkSpeed(data);
            turboImg = false;
            mainTemperatureText = true;
            checkMainTemperature(data);
            checkSwingVertical(data);
            xFanImg = false;
            checkTempDisplay(data);
            checkLamp(data);
            sleepImg = false;
            standByBtn = true;
            if ((mainDegreeCelciusText && celcius >= 30) || (mainDegreeFahrenheitText && fahrenheit >= 86)) {
                upBtn = false;
            } else {
                upBtn = true;
            }

            if ((mainDegreeCelciusText && celcius <= 16) || (mainDegreeFahrenheitText && fahrenheit <= 61)) {
                downBtn = false;
            } else {
                downBtn = true;
            }

            modeBtn = true;
            swingVBtn = true;
            turboBtn = false;
            speedBtn = true;
            xFanBtn = false;
            timerOnBtn = true;
            timerOffBtn = true;
            tempBtn = true;
            celciusFahrenheitBtn = false;
            lampBtn = true;
            sleepBtn = false;

        } else if ((Integer.parseInt(byte0, 16) & 0x07) == 0x04) {
            // Heat reads turbo and sleep, forces the X-fan image off and disables the X-fan
            // control.
            heatImg = true;
            checkSpeed(data);
            checkTurbo(data);
            mainTemperatureText = true;
            checkMainTemperature(data);
            checkSwingVertical(data);
            xFanImg = false;
            checkTempDisplay(data);
            checkLamp(data);
            checkSleep(data);
            standByBtn = true;
            if ((mainDegreeCelciusText && celcius >= 30) || (mainDegreeFahrenheitText && fahrenheit >= 86)) {
                upBtn = false;
            } else {
                upBtn = true;
            }

            if ((mainDegreeCelciusText && celcius <= 16) || (mainDegreeFahrenheitText && fahrenheit <= 61)) {
                downBtn = false;
            } else {
                downBtn = true;
            }

            modeBtn = true;
            swingVBtn = true;
            turboBtn = true;
            speedBtn = true;
            xFanBtn = false;
            timerOnBtn = true;
            timerOffBtn = true;
            tempBtn = true;
            celciusFahrenheitBtn = false;
            lampBtn = true;
            sleepBtn = true;

        }
        // Repeats the lookup done in checkPower, so a direct call such as the one from
        // setModeButton also refreshes the mode name.
        mode = modeMap.get(Integer.parseInt(byte0, 16) & 0x07);
    }

    /**
     * Bits 4 and 5 of byte 0 (mask 0x30) select one of the four speedMap keys, so speedFile is
     * always replaced and the speed icon always shown.
     */
    private void checkSpeed(String data) {
        String byte0 = data.substring(0, 2);
        speedImg = true;
        if ((Integer.parseInt(byte0, 16) & 0x30) == 0x00) {
            speedFile = speedMap.get(0);
        } else if ((Integer.parseInt(byte0, 16) & 0x30) == 0x10) {
            speedFile = speedMap.get(16);
        } else if ((Integer.parseInt(byte0, 16) & 0x30) == 0x20) {
            speedFile = speedMap.get(32);
        } else if ((Integer.parseInt(byte0, 16) & 0x30) == 0x30) {
            speedFile = speedMap.get(48);
        }
    }

    /**
     * Reads the low nibble of byte 4. A value of 0 hides the swing icon, and 1 to 7, 9 and 11
     * select an icon. Values 8, 10 and 12 to 15 leave swingVImg true but keep swingVFile at its
     * previous value.
     */
    private void checkSwingVertical(String data) {
        String byte4 = data.substring(8, 10);
        swingVImg = true;
        if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x00) {
            swingVImg = false;
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x01) {
            swingVFile = swingVerticalMap.get(1);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x02) {
            swingVFile = swingVerticalMap.get(2);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x03) {
            swingVFile = swingVerticalMap.get(3);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x04) {
            swingVFile = swingVerticalMap.get(4);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x05) {
            swingVFile = swingVerticalMap.get(5);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x06) {
            swingVFile = swingVerticalMap.get(6);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x07) {
            swingVFile = swingVerticalMap.get(7);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x09) {
            swingVFile = swingVerticalMap.get(9);
        } else if ((Integer.parseInt(byte4, 16) & 0x0F) == 0x0B) {
            swingVFile = swingVerticalMap.get(11);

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
    public int getSleepCount() {
        return 0;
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

    @Override
    public int getCelcius() {
        return celcius;
    }

    @Override
    public int getFahrenheit() {
        return fahrenheit;
    }

    @Override
    public String getMode() {
        return mode;
    }

    /**
     * Overwrites only the decoded mode name, without changing any data bits; the next checkPower
     * or checkMode call replaces it again.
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

    @Override
    public String getSwingHFile() {
        return null;
    }

    @Override
    public String getTempFile() {
        return tempFile;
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
    public String setDefaultData(String mode, String command) {
        return null;
    }

    /**
     * Toggles power by XORing 0x08 into byte 0 and 0x40 into byte 2, and for a two-frame string
     * the same bits into bytes 8 and 10. Each frame is checksummed on its own. checkPower then
     * decodes the result, switching every display and enable flag between the powered and off
     * sets. Example: 0x09 and 0x60 become 0x01 and 0x20, and a second press restores them.
     */
    @Override
    public String setStandByButton(String data, long clock) {
        String byte0 = data.substring(0, 2);
        String byteB = data.substring(4, 6);
        int byte0Int = Integer.parseInt(byte0, 16) ^ 0x08;
        int byteBInt = Integer.parseInt(byteB, 16) ^ 0x40;

        // Pads a single hex digit to two characters so that each byte keeps its two-character
        // slot; the same idiom recurs wherever a byte is written back.
        byte0 = byte0Int <= 0x0F ? "0" + Integer.toHexString(byte0Int).toUpperCase() : Integer.toHexString(byte0Int).toUpperCase();
        byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();

        // substring(0, 0) is empty, so the frame becomes new byte 0, unchanged byte 1, new byte 2
        // and unchanged bytes 3 to 7. checkSumData then rewrites the high nibble of byte 7.
        String byteNew = data.substring(0, 0) + byte0 + data.substring(2, 4) + byteB + data.substring(6, 16);
        byteNew = checkSumData(byteNew);

        // The second frame is rebuilt only when the input has one, so a 16-character input yields
        // 16 characters.
        if (data.length() == 32) {
            String byteD = data.substring(16, 18);
            String byteF = data.substring(20, 22);
            int byteDInt = Integer.parseInt(byteD, 16) ^ 0x08;
            int byteFInt = Integer.parseInt(byteF, 16) ^ 0x40;
            byteD = byteDInt <= 0x0F ? "0" + Integer.toHexString(byteDInt).toUpperCase() : Integer.toHexString(byteDInt).toUpperCase();
            byteF = byteFInt <= 0x0F ? "0" + Integer.toHexString(byteFInt).toUpperCase() : Integer.toHexString(byteFInt).toUpperCase();
            String byteNewOne = byteD + data.substring(18, 20) + byteF + data.substring(22, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNew += byteNewOne;
        }

        //called check power
        checkPower(byteNew);
        // checkPower has already run on the new string here, so the flags and finalData describe
        // the same data.
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Raises the set temperature one step in whichever unit checkDegree reports. The new index
     * goes into the low nibble of byte 1 (byte 9 in frame two) and, in Fahrenheit, the extra bit
     * into bit 2 of byte 3 (byte 11). Celsius steps the index; Fahrenheit steps the degree and
     * maps it back through the two reverse tables. The value must be below 30 C or 86 F on entry,
     * since the tables end there; the up enable flag reports this.
     */
    @Override
    public String setUpButton(String data, long clock) {
        String byte1 = data.substring(2, 4);
        String byte3 = data.substring(6, 8);
        // Re-decodes the input first so that the unit flags and fahrenheit describe this string
        // rather than an earlier one.
        checkMainTemperature(data);
        // The high nibble of byte 1 is kept and bit 2 of byte 3 is cleared, so the XORs below act
        // as plain writes into the emptied fields.
        int temp = Integer.parseInt(byte1, 16) & 0xF0;
        int byteA = Integer.parseInt(byte3, 16) & 0xFB;
        int newTemp;
        if (mainDegreeCelciusText) {
            // Example: index 12 (28 C) becomes 13 (29 C), and up stays enabled. From 13 the new
            // index 14 maps to 30, which is above 29, so up is disabled.
            newTemp = (Integer.parseInt(byte1, 16) & 0x0F) + 1;
            temp = temp ^ newTemp;
            if (temperatureCelciusMap.get(newTemp) > 29) {
                upBtn = false;
                downBtn = true;
            } else {
                upBtn = true;
                downBtn = true;
            }
        } else {
            newTemp = 0;
        }

        if (mainDegreeFahrenheitText) {
            // Example: 64 F (index 2, extra 0) becomes 65 and is written as index 2 with extra bit
            // 4. The next press writes index 3 with no extra bit, which reads back as 66.
            fahrenheit = fahrenheit + 1;
            if (fahrenheit > 85) {
                upBtn = false;
                downBtn = true;
            } else {
                upBtn = true;
                downBtn = true;
            }
            temp = temp ^ temperatureFahrenheitData.get(fahrenheit);
            byteA = byteA ^ temperatureFahrenheitExtra.get(fahrenheit);
        }

        byte1 = temp <= 0x0F ? "0" + Integer.toHexString(temp).toUpperCase() : Integer.toHexString(temp).toUpperCase();
        byte3 = byteA <= 0x0F ? "0" + Integer.toHexString(byteA).toUpperCase() : Integer.toHexString(byteA).toUpperCase();


        String byteNew = data.substring(0, 2) + byte1 + data.substring(4, 6) + byte3 + data.substring(8, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteE = data.substring(18, 20);
            String byteG = data.substring(22, 24);
            int byteEInt = Integer.parseInt(byteE, 16) & 0xF0;
            int byteGInt = Integer.parseInt(byteG, 16) & 0xFB;
            // Frame two gets the same index and extra bit. newTemp is 0 outside Celsius and is
            // only applied under the Celsius flag.
            if (mainDegreeCelciusText) {
                byteEInt = byteEInt ^ newTemp;
            }
            if (mainDegreeFahrenheitText) {
                byteEInt = byteEInt ^ temperatureFahrenheitData.get(fahrenheit);
                byteGInt = byteGInt ^ temperatureFahrenheitExtra.get(fahrenheit);
            }
            byteE = byteEInt <= 0x0F ? "0" + Integer.toHexString(byteEInt).toUpperCase() : Integer.toHexString(byteEInt).toUpperCase();
            byteG = byteGInt <= 0x0F ? "0" + Integer.toHexString(byteGInt).toUpperCase() : Integer.toHexString(byteGInt).toUpperCase();
            String byteNewOne = data.substring(16, 18) + byteE + data.substring(20, 22) + byteG + data.substring(24, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNew += byteNewOne;
        }


        // Decodes the result so that celcius and fahrenheit hold the new value for the getters.
        checkMainTemperature(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Lowers the set temperature one step, following the same layout as setUpButton. Down is
     * disabled once the new value is 16 C or 61 F, and the value must be above those on entry,
     * since the tables stop there. Example: 62 F (index 1) becomes 61, written as index 0 with no
     * extra bit, and down is disabled because 61 is below 62.
     */
    @Override
    public String setDownButton(String data, long clock) {
        String byte1 = data.substring(2, 4);
        String byte3 = data.substring(6, 8);
        checkMainTemperature(data);
        int temp = Integer.parseInt(byte1, 16) & 0xF0;
        int byteA = Integer.parseInt(byte3, 16) & 0xFB;
        int newTemp;
        if (mainDegreeCelciusText) {
            newTemp = (Integer.parseInt(byte1, 16) & 0x0F) - 1;
            temp = temp ^ newTemp;
            // Example: index 2 (18 C) becomes 1 (17 C), and down stays enabled. The next press
            // gives index 0, which maps to 16, below 17, so down is disabled.
            if (temperatureCelciusMap.get(newTemp) < 17) {
                upBtn = true;
                downBtn = false;
            } else {
                upBtn = true;
                downBtn = true;
            }
        } else {
            newTemp = 0;
        }

        if (mainDegreeFahrenheitText) {
            fahrenheit = fahrenheit - 1;
            if (fahrenheit < 62) {
                upBtn = true;
                downBtn = false;
            } else {
                upBtn = true;
                downBtn = true;
            }
            temp = temp ^ temperatureFahrenheitData.get(fahrenheit);
            byteA = byteA ^ temperatureFahrenheitExtra.get(fahrenheit);
        }

        byte1 = temp <= 0x0F ? "0" + Integer.toHexString(temp).toUpperCase() : Integer.toHexString(temp).toUpperCase();
        byte3 = byteA <= 0x0F ? "0" + Integer.toHexString(byteA).toUpperCase() : Integer.toHexString(byteA).toUpperCase();

        String byteNew = data.substring(0, 2) + byte1 + data.substring(4, 6) + byte3 + data.substring(8, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteE = data.substring(18, 20);
            String byteG = data.substring(22, 24);
            int byteEInt = Integer.parseInt(byteE, 16) & 0xF0;
            int byteGInt = Integer.parseInt(byteG, 16) & 0xFB;
            if (mainDegreeCelciusText) {
                byteEInt = byteEInt ^ newTemp;
            }
            if (mainDegreeFahrenheitText) {
                byteEInt = byteEInt ^ temperatureFahrenheitData.get(fahrenheit);
                byteGInt = byteGInt ^ temperatureFahrenheitExtra.get(fahrenheit);
            }
            byteE = byteEInt <= 0x0F ? "0" + Integer.toHexString(byteEInt).toUpperCase() : Integer.toHexString(byteEInt).toUpperCase();
            byteG = byteGInt <= 0x0F ? "0" + Integer.toHexString(byteGInt).toUpperCase() : Integer.toHexString(byteGInt).toUpperCase();
            String byteNewOne = data.substring(16, 18) + byteE + data.substring(20, 22) + byteG + data.substring(24, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNew += byteNewOne;
        }


        checkMainTemperature(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    @Override
    public String setCoolButton(String data, long clock) {
        return null;
    }

    @Override
    public String setHeatButton(String data, long clock) {
        return null;
    }

    /**
     * Writes no bits: the caller passes a string that already carries the chosen mode, and this
     * method only re-decodes it through checkMode and converts it. checkSumData is not called, so
     * the input's checksum nibble is sent as given.
     */
    @Override
    public String setModeButton(String data, long clock) {
        //Auto/Cool/Dry/Fan/Heat
        checkMode(data);
        finalData = dataConversion(data);
        return data;
    }

    /**
     * Advances the low nibble of byte 4 to the next swingVerticalMap key and sets bit 6 of byte 0
     * from swingVerticalAuto for that key. In frame two only bit 6 of byte 8 is updated; the rest
     * is copied. Example: nibble 7 sits at list index 7, so the next key is 9, whose value 64 sets
     * bit 6; nibble 11 is the last key and wraps to 0, clearing the bit.
     */
    @Override
    public String setSwingVerticalButton(String data, long clock) {
        String byte0 = data.substring(0, 2);
        String byte4 = data.substring(8, 10);
        // Bit 6 of byte 0 and the low nibble of byte 4 are cleared so that the XORs below write
        // fresh values.
        int byte0Int =  Integer.parseInt(byte0, 16) & 0xBF;
        int byte4Int = Integer.parseInt(byte4, 16) & 0xF0;
        int byte4x = Integer.parseInt(byte4, 16) & 0x0F;

        // keysArray and listVertical come from the same LinkedHashMap key set, so index i in both
        // names the same key, in insertion order.
        Set<Integer> keys = swingVerticalMap.keySet();
        Integer[] keysArray = keys.toArray(new Integer[keys.size()]);

        List<Integer> listVertical = new ArrayList<Integer>(swingVerticalMap.keySet());
        // A nibble that is not in the map (8, 10, 12 to 15) gives -1, so the increment lands on
        // position 0 and the swing resets to key 0.
        int position = listVertical.indexOf(byte4x);

        if (position < keysArray.length - 1) {
            position++;
        } else {
            position = 0;
        }

        int newVByte0Int = byte0Int ^ swingVerticalAuto.get(keysArray[position]);
        int newVByte4Int = byte4Int ^ keysArray[position];

        byte0 = newVByte0Int <= 0x0F ? "0" + Integer.toHexString(newVByte0Int).toUpperCase() : Integer.toHexString(newVByte0Int).toUpperCase();
        byte4 = newVByte4Int <= 0x0F ? "0" + Integer.toHexString(newVByte4Int).toUpperCase() : Integer.toHexString(newVByte4Int).toUpperCase();

        String byteNewV = byte0 + data.substring(2, 8) + byte4 + data.substring(10, 16);
        byteNewV = checkSumData(byteNewV);

        if (data.length() == 32) {
            String bytB = data.substring(16, 18);
            int bytBInt = (Integer.parseInt(bytB, 16) & 0xBF) ^ swingVerticalAuto.get(keysArray[position]);
            bytB = bytBInt <= 0x0F ? "0" + Integer.toHexString(bytBInt).toUpperCase() : Integer.toHexString(bytBInt).toUpperCase();
            String byteNewOne = bytB + data.substring(18, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNewV += byteNewOne;
        }

        checkSwingVertical(byteNewV);
        finalData = dataConversion(byteNewV);
        return byteNewV;
    }

    @Override
    public String setSwingHorizontalButton(String data, long clock) {
        return null;
    }

    /**
     * Toggles bit 4 (0x10) of byte 2 and, in a two-frame string, of byte 10. Each frame is
     * checksummed on its own, then the turbo flag is re-read from the result.
     */
    @Override
    public String setTurboButton(String data, long clock) {
        String byte2 = data.substring(4, 6);
        int byte2Int = Integer.parseInt(byte2, 16) ^ 0x10;
        byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
        String byteNew = data.substring(0, 4) + byte2 + data.substring(6, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteA = data.substring(20, 22);
            int byteAInt = Integer.parseInt(byteA, 16) ^ 0x10;
            byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
            String byteNewOne = data.substring(16, 20) + byteA + data.substring(22, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNew += byteNewOne;
        }

        checkTurbo(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Cycles bits 4 and 5 of byte 0 through 0, 0x10, 0x20, 0x30 and back to 0, and writes the same
     * value into byte 8 of frame two. Example: byte 0 of 0x19 holds 0x10 at position 1, so the
     * next key, 0x20, gives 0x29.
     */
    @Override
    public String setSpeedButton(String data, long clock) {
        //Auto/Low/Medium/High
        String byte0 = data.substring(0, 2);
        int byte0Int = Integer.parseInt(byte0, 16) & 0xCF;
        Set<Integer> keys = speedMap.keySet();
        Integer[] keysArray = keys.toArray(new Integer[keys.size()]);

        List<Integer> listSpeed = new ArrayList<Integer>(speedMap.keySet());
        // All four masked values are keys, so indexOf never returns -1 here.
        int position = listSpeed.indexOf(Integer.parseInt(byte0, 16) & 0x30);

        if (position < keysArray.length - 1) {
            position++;
        } else {
            position = 0;
        }

        byte0Int = byte0Int ^ keysArray[position];
        byte0 = byte0Int <= 0x0F ? "0" + Integer.toHexString(byte0Int).toUpperCase() : Integer.toHexString(byte0Int).toUpperCase();

        String byteNewS = byte0 + data.substring(2, 16);
        byteNewS = checkSumData(byteNewS);

        if (data.length() == 32) {
            String byteC = data.substring(16, 18);
            int byteCInt = Integer.parseInt(byteC, 16) & 0xCF;
            byteCInt = byteCInt ^ keysArray[position];
            byteC = byteCInt <= 0x0F ? "0" + Integer.toHexString(byteCInt).toUpperCase() : Integer.toHexString(byteCInt).toUpperCase();

            String byteNewSOne = byteC + data.substring(18, 32);
            byteNewSOne = checkSumData(byteNewSOne);
            byteNewS += byteNewSOne;
        }


        checkSpeed(byteNewS);
        finalData = dataConversion(byteNewS);
        return byteNewS;
    }

    /**
     * Toggles bit 7 (0x80) of byte 2 and, in a two-frame string, of byte 10, then re-reads the
     * X-fan flag.
     */
    @Override
    public String setXFanButton(String data, long clock) {
        String byte2 = data.substring(4, 6);
        int byte2Int = Integer.parseInt(byte2, 16) ^ 0x80;
        byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
        String byteNew = data.substring(0, 4) + byte2 + data.substring(6, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteA = data.substring(20, 22);
            int byteAInt = Integer.parseInt(byteA, 16) ^ 0x80;
            byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
            String byteNewOne = data.substring(16, 20) + byteA + data.substring(22, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNew += byteNewOne;
        }

        checkXFan(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Sets or clears the on timer. A 16-character string grows into two frames. Frame one gets the
     * rounded hour count in bytes 1 and 2. Frame two copies bytes 0 to 2, takes byte 3's low
     * nibble with 0x60, stores the minutes in byte 12 and byte 13's low three bits (0x08 set), and
     * sets 2 in byte 15. For 32 characters, bit 0 of byte 15 tells whether an off timer exists,
     * and negative minutes clear the on timer.
     */
    @Override
    public String setTimerOnButton(String data, long minutes, long clock) {
        String byte1 = data.substring(2, 4);
        String byte2 = data.substring(4, 6);
        String byteA;
        String byteNewV = "";

        if (data.length() == 16) {
            int byte1Int = Integer.parseInt(byte1, 16);
            long hourInt = minutes;
            long numHours;

            // Half-hour flag and tens of hours go into byte 1
            if ((hourInt % 60) >= 15 && (hourInt % 60) < 46) {
                // Minutes 15 to 45 past the hour set 0x10 in byte 1. In both branches 0x80 is set
                // and bits 5 and 6 are cleared to receive the tens digit.
                byte1Int = byte1Int | 0x80;
                byte1Int = byte1Int | 0x10;
                byte1Int = byte1Int & 0x9F;
            } else {
                byte1Int = byte1Int | 0x80;
                byte1Int = byte1Int & 0xEF;
                byte1Int = byte1Int & 0x9F;
            }

            // Counts tens of hours, rounding up when more than 585 minutes remain past a multiple
            // of 600. Example: 590 minutes gives tens 1, and 1190 gives tens 2, which is shifted
            // to 0x40.
            if ((hourInt % 600) > 585) {
                numHours = (hourInt / 600) + 1;
            } else {
                numHours = hourInt / 600;
            }
            numHours = numHours << 5;
            byte1Int = byte1Int ^ (int) numHours;
            byte1 = byte1Int <= 0x0F ? "0" + Integer.toHexString(byte1Int).toUpperCase() : Integer.toHexString(byte1Int).toUpperCase();
            // The low nibble of byte 2 gets the units digit of the hours, rounded up when more
            // than 45 minutes remain. Example: 150 minutes (2 h 30) gives 2, with 0x10 set in byte
            // 1; 1190 minutes gives (19 + 1) % 10 = 0, which with tens 2 makes 20 hours.
            int byte2Int = (Integer.parseInt(byte2, 16) & 0xF0) ^ (int) ((hourInt % 60) > 45 ? ((hourInt / 60) + 1) % 10 : (hourInt / 60) % 10);
            byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
            String byteNew = data.substring(0, 2) + byte1 + byte2 + data.substring(6);
            byteNew = checkSumData(byteNew);

            // Frame two is built from the checksummed frame one, so its copied bytes 0 to 2
            // already include the new timer fields.
            int byteAInt = (Integer.parseInt(byteNew.substring(6, 8), 16) & 0x0F) ^ 0x60;
            byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
            int minutesInt = (int) minutes;
            // Example: 150 minutes gives byte 12 = 0x96 and byte 13 = 0 ^ 0x08 = 0x08.
            int byteCInt = minutesInt & 0xFF;
            String byteC = byteCInt <= 0x0F ? "0" + Integer.toHexString(byteCInt).toUpperCase() : Integer.toHexString(byteCInt).toUpperCase();
            int byteBInt = (minutesInt >> 8) ^ 0x08;
            String byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
            // Byte 14 is written as 00 and byte 15 as 02. checkSumData keeps the low nibble 2,
            // which is the on-timer value that init reads.
            String byteNew1 = byteNew.substring(0, 6) + byteA + byteC + byteB + "00" + "02";
            byteNew1 = checkSumData(byteNew1);

            byteNewV = byteNew + byteNew1;

            timerOnText = true;
            statusOnText = true;

        } else if (data.length() == 32) {
            String byte30 = data.substring(30, 32);
            String byteC;
            String byteB;

            // Negative minutes mean the on timer is cleared rather than set.
            if (minutes < 0) {
                // No off timer is stored, so frame one's timer fields (the high nibble of byte 1
                // and the low nibble of byte 2) are zeroed. Only that frame is returned, and the
                // string shrinks to 16 characters.
                if ((Integer.parseInt(byte30, 16) & 0x01) == 0) {
                    int byteAInt = Integer.parseInt(byte1, 16) & 0x0F;
                    byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
                    int byteBInt = Integer.parseInt(byte2, 16) & 0xF0;
                    byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                    byteNewV = data.substring(0, 2) + byteA + byteB + data.substring(6, 16);
                    byteNewV = checkSumData(byteNewV);
                    timerOnText = false;
                    statusOnText = false;

                } else if ((Integer.parseInt(byte30, 16) & 0x01) == 1) {
                    byteC = data.substring(26, 28);
                    int byteCInt = Integer.parseInt(byteC, 16) & 0xF8;
                    byteC = byteCInt <= 0x0F ? "0" + Integer.toHexString(byteCInt).toUpperCase() : Integer.toHexString(byteCInt).toUpperCase();
                    int byteBInt = Integer.parseInt(byte30, 16) & 0xFD;
                    byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                    String byteNewV1 = data.substring(16, 24) + "00" + byteC + data.substring(28, 30) + byteB;
                    byteNewV1 = checkSumData(byteNewV1);
                    byteNewV = data.substring(0, 16) + byteNewV1;
                    timerOnText = false;
                    statusOnText = false;
                }

            } else {
                // No off timer yet, so the encoding matches the single-frame case, but byte 15
                // keeps its other bits and gains bit 1.
                if ((Integer.parseInt(byte30, 16) & 0x01) == 0) {
                    int byte1Int = Integer.parseInt(byte1, 16);
                    long hourInt = minutes;
                    long numHours;

                    if ((hourInt % 60) >= 15 && (hourInt % 60) < 46) {
                        byte1Int = byte1Int | 0x80;
                        byte1Int = byte1Int | 0x10;
                        byte1Int = byte1Int & 0x9F;
                    } else {
                        byte1Int = byte1Int | 0x80;
                        byte1Int = byte1Int & 0xEF;
                        byte1Int = byte1Int & 0x9F;
                    }

                    if ((hourInt % 600) > 585) {
                        numHours = (hourInt / 600) + 1;
                    } else {
                        numHours = hourInt / 600;
                    }

                    numHours = numHours << 5;
                    byte1Int = byte1Int ^ (int) numHours;
                    byte1 = byte1Int <= 0x0F ? "0" + Integer.toHexString(byte1Int).toUpperCase() : Integer.toHexString(byte1Int).toUpperCase();
                    int byte2Int = (Integer.parseInt(byte2, 16) & 0xF0) ^ (int) ((hourInt % 60) > 45 ? ((hourInt / 60) + 1) % 10 : (hourInt / 60) % 10);
                    byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
                    String byteNew = data.substring(0, 2) + byte1 + byte2 + data.substring(6, 16);
                    byteNew = checkSumData(byteNew);

                    int byteAInt = (Integer.parseInt(byteNew.substring(6, 8), 16) & 0x0F) ^ 0x60;
                    byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
                    int minutesInt = (int) minutes;
                    int byteCInt = minutesInt & 0xFF;
                    byteC = byteCInt <= 0x0F ? "0" + Integer.toHexString(byteCInt).toUpperCase() : Integer.toHexString(byteCInt).toUpperCase();
                    int byteBInt = (minutesInt >> 8) ^ 0x08;
                    byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                    int byte30Int = Integer.parseInt(byte30, 16) | 0x02;
                    byte30 = byte30Int <= 0x0F ? "0" + Integer.toHexString(byte30Int).toUpperCase() : Integer.toHexString(byte30Int).toUpperCase();
                    String byteNew1 = byteNew.substring(0, 6) + byteA + byteC + byteB + "00" + byte30;
                    byteNew1 = checkSumData(byteNew1);
                    byteNewV = byteNew + byteNew1;
                    timerOnText = true;
                    statusOnText = true;

                } else if ((Integer.parseInt(byte30, 16) & 0x01) == 1) {
                    byteC = data.substring(26, 28);
                    int minutesInt = (int) minutes;
                    int byteBInt = minutesInt & 0xFF;
                    byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                    int byteCInt = (minutesInt >> 8) ^ (Integer.parseInt(byteC, 16) & 0xF8);
                    byteC = byteCInt <= 0x0F ? "0" + Integer.toHexString(byteCInt).toUpperCase() : Integer.toHexString(byteCInt).toUpperCase();
                    int byte30Int = Integer.parseInt(byte30, 16) | 0x02;
                    byte30 = byte30Int <= 0x0F ? "0" + Integer.toHexString(byte30Int).toUpperCase() : Integer.toHexString(byte30Int).toUpperCase();
                    String byteNewV1 = data.substring(16, 24) + byteB + byteC + data.substring(28, 30) + byte30;
                    byteNewV1 = checkSumData(byteNewV1);
                    byteNewV = data.substring(0, 16) + byteNewV1;
                    timerOnText = true;
                    statusOnText = true;
                }

            }
        }

        // Converts whatever was built; for a length other than 16 or 32 the result is the empty
        // string.
        finalData = dataConversion(byteNewV);

        return byteNewV;
    }

    /**
     * Sets or clears the off timer. The hour fields of frame one use the same rounding as
     * setTimerOnButton. In frame two the low four bits of the minutes go into the high nibble of
     * byte 13 and the rest into byte 14, and bit 0 of byte 15 marks the timer. Example: from a
     * single frame, 150 minutes gives byte 13 = 0x60 ^ 0x08 = 0x68 and byte 14 = 150 >> 4 = 0x09.
     */
    @Override
    public String setTimerOffButton(String data, long minutes, long clock) {

        String byte0;
        String byte1 = data.substring(2, 4);
        String byte2 = data.substring(4, 6);
        String byteA;
        String byteNewV = "";

        if (data.length() == 16) {
            int byte1Int = Integer.parseInt(byte1, 16);
            long hourInt = minutes;
            long numHours;

            // Half-hour flag and tens of hours go into byte 1
            if ((hourInt % 60) >= 15 && (hourInt % 60) < 46) {
                byte1Int = byte1Int | 0x80;
                byte1Int = byte1Int | 0x10;
                byte1Int = byte1Int & 0x9F;
            } else {
                byte1Int = byte1Int | 0x80;
                byte1Int = byte1Int & 0xEF;
                byte1Int = byte1Int & 0x9F;
            }

            if ((hourInt % 600) > 585) {
                numHours = (hourInt / 600) + 1;

            } else {
                numHours = hourInt / 600;
            }

            numHours = numHours << 5;
            byte1Int = byte1Int ^ (int) numHours;
            byte1 = byte1Int <= 0x0F ? "0" + Integer.toHexString(byte1Int).toUpperCase() : Integer.toHexString(byte1Int).toUpperCase();
            int byte2Int = (Integer.parseInt(byte2, 16) & 0xF0) ^ (int) ((hourInt % 60) > 45 ? ((hourInt / 60) + 1) % 10 : (hourInt / 60) % 10);
            byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
            String byteNew = data.substring(0, 2) + byte1 + byte2 + data.substring(6);
            byteNew = checkSumData(byteNew);

            int byteAInt = (Integer.parseInt(byteNew.substring(6, 8), 16) & 0x0F) ^ 0x60;
            byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
            int byte0Int = ((int) (minutes & 0x0F) << 4) ^ 0x08;
            byte0 = byte0Int <= 0x0F ? "0" + Integer.toHexString(byte0Int).toUpperCase() : Integer.toHexString(byte0Int).toUpperCase();
            int byteBInt = (int) minutes >> 4;
            String byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
            // Byte 12 is written as 00 and byte 15 as 01, the off-only value that init reads.
            String byteNew1 = byteNew.substring(0, 6) + byteA + "00" + byte0 + byteB + "01";
            byteNew1 = checkSumData(byteNew1);
            byteNewV = byteNew + byteNew1;

            timerOffText = true;
            statusOffText = true;

        } else if (data.length() == 32) {
            String byte30 = data.substring(30, 32);
            String byteC;
            String byteB;
            String byteD;
            String byteF;
            String byteE;

            // Negative minutes clear the off timer; bit 1 of byte 15 tells whether an on timer
            // must be kept.
            if (minutes < 0) {
                // No on timer is stored, so frame one's timer fields are zeroed and the result is
                // that single frame.
                if ((Integer.parseInt(byte30, 16) & 0x02) == 0) {
                    int byteAInt = Integer.parseInt(byte1, 16) & 0x0F;
                    byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
                    int byteBInt = Integer.parseInt(byte2, 16) & 0xF0;
                    byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                    byteNewV = data.substring(0, 2) + byteA + byteB + data.substring(6, 16);
                    byteNewV = checkSumData(byteNewV);
                    timerOffText = false;
                    statusOffText = false;

                } else if ((Integer.parseInt(byte30, 16) & 0x02) == 2) {
                    // Rebuild the first frame from the on-timer stored in the second frame
                    byteC = data.substring(24, 26);
                    // The stored on-timer minutes are rebuilt from byte 12, with the low three
                    // bits of byte 13 as the high part. Example: byte 12 = 0x96 and byte 13 = 0x68
                    // give 0x96 ^ 0 = 150.
                    byteD = data.substring(26, 28);
                    int byteCInt = Integer.parseInt(byteC, 16);
                    int byteDInt = Integer.parseInt(byteD, 16) & 7;

                    byteCInt = byteCInt ^ (byteDInt << 8);
                    // 0x80 is set here once, then the half-hour, tens and units rounding from the
                    // set path is applied to the on-timer minutes, so frame one now shows them.
                    int byte1Int = Integer.parseInt(byte1, 16) | 0x80;

                    if ((byteCInt % 60) >= 15 && (byteCInt % 60) < 46) {
                        byte1Int = byte1Int | 0x10;
                        byte1Int = byte1Int & 0x9F;
                    } else {
                        byte1Int = byte1Int & 0xEF;
                        byte1Int = byte1Int & 0x9F;
                    }

                    if ((byteCInt % 600) > 585) {
                        byte1Int = byte1Int ^ ((byteCInt / 600) + 1) << 5;

                    } else {
                        byte1Int = byte1Int ^ (byteCInt / 600) << 5;
                    }

                    byteA = byte1Int <= 0x0F ? "0" + Integer.toHexString(byte1Int).toUpperCase() : Integer.toHexString(byte1Int).toUpperCase();
                    int byteBInt = (Integer.parseInt(byte2, 16) & 0xF0) ^ ((byteCInt % 60) > 45 ? ((byteCInt / 60) + 1) % 10 : (byteCInt / 60) % 10);
                    byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                    String byteNewV1 = data.substring(0, 2) + byteA + byteB + data.substring(6, 16);
                    byteNewV1 = checkSumData(byteNewV1);
                    // Frame two is rebuilt from the new frame one. Byte 3 again comes from its low
                    // nibble with 0x60, and byte 12 is copied. Byte 13 keeps only its low nibble,
                    // byte 14 only bit 7, and bit 0 of byte 15 is cleared.
                    byteC = byteNewV1.substring(6, 8);
                    byteE = data.substring(26, 28);
                    byteF = data.substring(28, 30);

                    int byteCNew = (Integer.parseInt(byteC, 16) & 0x0F) ^ 0x60;
                    byteC = byteCNew <= 0x0F ? "0" + Integer.toHexString(byteCNew).toUpperCase() : Integer.toHexString(byteCNew).toUpperCase();
                    int byteENew = Integer.parseInt(byteE, 16) & 0x0F;
                    byteE = byteENew <= 0x0F ? "0" + Integer.toHexString(byteENew).toUpperCase() : Integer.toHexString(byteENew).toUpperCase();
                    int byteFNew = Integer.parseInt(byteF, 16) & 0x80;
                    byteF = byteFNew <= 0x0F ? "0" + Integer.toHexString(byteFNew).toUpperCase() : Integer.toHexString(byteFNew).toUpperCase();
                    int byte30New = Integer.parseInt(byte30, 16) & 0xFE;
                    byte30 = byte30New <= 0x0F ? "0" + Integer.toHexString(byte30New).toUpperCase() : Integer.toHexString(byte30New).toUpperCase();
                    String byteNewV2 = byteNewV1.substring(0, 6) + byteC + data.substring(24, 26) + byteE + byteF + byte30;
                    byteNewV2 = checkSumData(byteNewV2);
                    byteNewV = byteNewV1 + byteNewV2;
                    timerOffText = false;
                    statusOffText = false;
                }

            } else {
                // Setting the off timer always rewrites frame one's timer fields from the new
                // minutes, whether or not an on timer exists. Frame two keeps byte 12, the low
                // nibble of byte 13 and bit 7 of byte 14.
                int byte1Int = Integer.parseInt(byte1, 16);
                long hourInt = minutes;
                long numHours;

                if ((hourInt % 60) >= 15 && (hourInt % 60) < 46) {
                    byte1Int = byte1Int | 0x80;
                    byte1Int = byte1Int | 0x10;
                    byte1Int = byte1Int & 0x9F;

                } else {
                    byte1Int = byte1Int | 0x80;
                    byte1Int = byte1Int & 0xEF;
                    byte1Int = byte1Int & 0x9F;
                }

                if ((hourInt % 600) > 585) {
                    numHours = (hourInt / 600) + 1;

                } else {
                    numHours = hourInt / 600;
                }

                numHours = numHours << 5;
                byte1Int = byte1Int ^ (int) numHours;
                byte1 = byte1Int <= 0x0F ? "0" + Integer.toHexString(byte1Int).toUpperCase() : Integer.toHexString(byte1Int).toUpperCase();
                int byte2Int = (Integer.parseInt(byte2, 16) & 0xF0) ^ (int) ((hourInt % 60) > 45 ? ((hourInt / 60) + 1) % 10 : (hourInt / 60) % 10);
                byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
                String byteNew = data.substring(0, 2) + byte1 + byte2 + data.substring(6, 16);
                byteNew = checkSumData(byteNew);
                byteA = byteNew.substring(6, 8);
                byte0 = data.substring(26, 28);
                byteB = data.substring(28, 30);

                int byteAInt = (Integer.parseInt(byteA, 16) & 0x0F) ^ 0x60;
                byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
                int byte0Int = (Integer.parseInt(byte0, 16) & 0x0F) ^ ((int) (minutes & 0x0F) << 4);
                byte0 = byte0Int <= 0x0F ? "0" + Integer.toHexString(byte0Int).toUpperCase() : Integer.toHexString(byte0Int).toUpperCase();
                int byteBInt = ((int) minutes >> 4) ^ (Integer.parseInt(byteB, 16) & 0x80);
                byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
                // Bit 0 of byte 15 is set, and its other bits, including an on-timer flag, are
                // kept.
                int byte30Int = Integer.parseInt(byte30, 16) | 0x01;
                byte30 = byte30Int <= 0x0F ? "0" + Integer.toHexString(byte30Int).toUpperCase() : Integer.toHexString(byte30Int).toUpperCase();
                String byteNew1 = byteNew.substring(0, 6) + byteA + data.substring(24, 26) + byte0 + byteB + byte30;
                byteNew1 = checkSumData(byteNew1);
                byteNewV = byteNew + byteNew1;
                timerOffText = true;
                statusOffText = true;
            }
        }
        finalData = dataConversion(byteNewV);
        return byteNewV;
    }

    @Override
    public String updateTimerOn(String data, long minutes) {
        return null;
    }

    @Override
    public String updateTimerOff(String data, long minutes) {
        return null;
    }

    /**
     * Cycles the low two bits of byte 5 through tempMap's keys 0, 1, 2, 3 and back to 0; frame two
     * only has its checksum recomputed.
     */
    @Override
    public String setTempButton(String data, long clock) {
        //ambient/inside/outside temperature
        String byteA = data.substring(10, 12);
        int byteAInit = Integer.parseInt(byteA, 16) & 0xFC;

        Set<Integer> keys = tempMap.keySet();
        Integer[] keysArray = keys.toArray(new Integer[keys.size()]);

        List<Integer> listTemp = new ArrayList<Integer>(tempMap.keySet());
        // All four masked values are keys, so the position is never -1, and 3 wraps to 0.
        int position = listTemp.indexOf(Integer.parseInt(byteA, 16) & 0x03);

        if (position < keysArray.length - 1) {
            position++;
        } else {
            position = 0;
        }

        byteAInit = byteAInit ^ keysArray[position];
        byteA = byteAInit <= 0x0F ? "0" + Integer.toHexString(byteAInit).toUpperCase() : Integer.toHexString(byteAInit).toUpperCase();
        String byteNew = data.substring(0, 10) + byteA + data.substring(12, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteNewOne = checkSumData(data.substring(16));
            byteNew += byteNewOne;
        }

        checkTempDisplay(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Toggles bit 3 of byte 3 (and byte 11) without changing the temperature index, so the same
     * index is re-read in the other unit. Example: index 4 shows 20 C, and after the toggle 68 F.
     * Bit 2 of byte 3 is left as it was and still adds one in Fahrenheit.
     */
    @Override
    public String setCelciusFahrenheitButton(String data, long clock) {
        String byte3 = data.substring(6, 8);
        int byte3Int = Integer.parseInt(byte3, 16) ^ 0x08;
        byte3 = byte3Int <= 0x0F ? "0" + Integer.toHexString(byte3Int).toUpperCase() : Integer.toHexString(byte3Int).toUpperCase();
        String byteNew = data.substring(0, 6) + byte3 + data.substring(8, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteB = data.substring(22, 24);
            int byteBInt = Integer.parseInt(byteB, 16) ^ 0x08;
            byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
            String byteNew1 = data.substring(16, 22) + byteB + data.substring(24);
            byteNew1 = checkSumData(byteNew1);
            byteNew += byteNew1;
        }

        checkMainTemperature(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Toggles bit 5 (0x20) of byte 2 and, in a two-frame string, of byte 10, then re-reads the
     * lamp flag.
     */
    @Override
    public String setLampButton(String data, long clock) {
        String byte2 = data.substring(4, 6);
        int byte2Int = Integer.parseInt(byte2, 16) ^ 0x20;
        byte2 = byte2Int <= 0x0F ? "0" + Integer.toHexString(byte2Int).toUpperCase() : Integer.toHexString(byte2Int).toUpperCase();
        String byteNew = data.substring(0, 4) + byte2 + data.substring(6, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteA = data.substring(20, 22);
            int byteAInt = Integer.parseInt(byteA, 16) ^ 0x20;
            byteA = byteAInt <= 0x0F ? "0" + Integer.toHexString(byteAInt).toUpperCase() : Integer.toHexString(byteAInt).toUpperCase();
            String byteNewOne = data.substring(16, 20) + byteA + data.substring(22, 32);
            byteNewOne = checkSumData(byteNewOne);
            byteNew += byteNewOne;
        }

        checkLamp(byteNew);
        finalData = dataConversion(byteNew);
        return byteNew;
    }

    /**
     * Toggles bit 7 (0x80) of byte 0 and, in a two-frame string, of byte 8, then re-reads the
     * sleep flag.
     */
    @Override
    public String setSleepButton(String data, long clock) {
        String byte0 = data.substring(0, 2);
        int byte0Int = Integer.parseInt(byte0, 16) ^ 0x80;
        byte0 = byte0Int <= 0x0F ? "0" + Integer.toHexString(byte0Int).toUpperCase() : Integer.toHexString(byte0Int).toUpperCase();
        String byteNew = byte0 + data.substring(2, 16);
        byteNew = checkSumData(byteNew);

        if (data.length() == 32) {
            String byteB = data.substring(16, 18);
            int byteBInt = Integer.parseInt(byteB, 16) ^ 0x80;
            byteB = byteBInt <= 0x0F ? "0" + Integer.toHexString(byteBInt).toUpperCase() : Integer.toHexString(byteBInt).toUpperCase();
            String byteNew1 = byteB + data.substring(18, 32);
            byteNew1 = checkSumData(byteNew1);
            byteNew += byteNew1;
        }

        checkSleep(byteNew);
        finalData = dataConversion(byteNew);

        return byteNew;
    }

    @Override
    public String setIFeelButton(String data, long clock) {
        return null;
    }

    @Override
    public String setIonizerButton(String data, long clock) {
        return null;
    }

    @Override
    public String setQuietButton(String data, long clock) {
        return null;
    }

    @Override
    public String setHumidityButton(String data, long clock) {
        return null;
    }

    @Override
    public String setAbsenseButton(String data, long clock) {
        return null;
    }

    @Override
    public String setAirFuncButton(String data, long clock) {
        return null;
    }

    /**
     * Rewrites the high nibble of byte 7 with a four-bit checksum of the frame: 0x0A plus the low
     * nibbles of bytes 0 to 3 plus the high nibbles of bytes 4 to 6, masked to four bits. The low
     * nibble of byte 7 is kept, and characters past 16 are dropped, so callers pass one frame at a
     * time. Example: 01 02 03 04 50 60 70 0F sums to 10 + 10 + 18 = 38 = 0x26, so byte 7 becomes
     * 6F.
     */
    private String checkSumData(String byteNew) {
        String byte0, byte1, byte2, byte3, byte4, byte5, byte6, byte7, byteExcess;
        byte0 = byteNew.substring(0, 2);
        byte1 = byteNew.substring(2, 4);
        byte2 = byteNew.substring(4, 6);
        byte3 = byteNew.substring(6, 8);
        byte4 = byteNew.substring(8, 10);
        byte5 = byteNew.substring(10, 12);
        byte6 = byteNew.substring(12, 14);
        byte7 = byteNew.substring(14, 16);

        // Addition binds tighter than &, so the 0x0F mask applies to the whole sum, leaving one
        // hex digit.
        byteExcess = Integer.toHexString(0x0A + (Integer.parseInt(byte0, 16) & 0x0F) + (Integer.parseInt(byte1, 16) & 0x0F)
                + (Integer.parseInt(byte2, 16) & 0x0F) + (Integer.parseInt(byte3, 16) & 0x0F) + (Integer.parseInt(byte4, 16) >> 4)
                + (Integer.parseInt(byte5, 16) >> 4) + (Integer.parseInt(byte6, 16) >> 4)
                & 0x0F).toUpperCase();
        // Both halves are single hex digits after masking, so together they fill the two-character
        // slot without padding.
        byte7 = Integer.toHexString(Integer.parseInt(byte7, 16) & 0x0F).toUpperCase();

        byteExcess = byteExcess + byte7;
        byteNew = byteNew.substring(0, 14) + byteExcess;
        return byteNew;
    }

    /**
     * Converts a 16- or 32-character state string into the transmit form kept in finalData by
     * reversing each byte's bits. A single frame gets the literal "0100" after byte 3; two frames
     * get "0100" after byte 3, "1" after byte 7 and "0100" after byte 11. It also sets
     * finalPattern to the fixed layout string for that length. Any other length returns an empty
     * string and leaves finalPattern unchanged.
     */
    private String dataConversion(String byteNew) {
        char[] ch = byteNew.toCharArray();
        String byteOne = "";
        char[] binNum;
        char[] valChEx;
        int counterEx = 0;

        if (ch.length == 16) {
            for (int j = 0; j < 8; j++) {
                valChEx = new char[2];
                int k = j * 2;
                valChEx[0] = ch[k];
                valChEx[1] = ch[k + 1];
                binNum = intToBinary(Integer.parseInt(String.valueOf(valChEx), 16)).toCharArray();

                // Reverse the bit order of each byte
                for (int i = 0; i < 8; i++) {
                    // intToBinary puts the most significant bit first and position i is weighted
                    // 2^i, so the bit order flips. Example: 0x09 (00001001) becomes 0x90.
                    counterEx += Math.pow(2, i) * Integer.parseInt(String.valueOf(binNum[i]));
                }
                Integer.toHexString(counterEx);
                byteOne += counterEx <= 0x0F ? "0" + Integer.toHexString(counterEx).toUpperCase() : Integer.toHexString(counterEx).toUpperCase();
                // The inserted characters are literals added after the reversed byte and are not
                // themselves reversed.
                if (j == 3) {
                    byteOne += "0100";
                }
                // Reset for each byte; the two-frame loop uses a fresh local instead.
                counterEx = 0;
            }
            finalPattern = "HCCCCBBBBOCCCCS";

        } else if (ch.length == 32) {
            for (int j = 0; j < 16; j++) {
                valChEx = new char[2];
                int k = j * 2;
                valChEx[0] = ch[k];
                valChEx[1] = ch[k + 1];
                binNum = intToBinary(Integer.parseInt(String.valueOf(valChEx), 16)).toCharArray();

                int counter = 0;
                for (int i = 0; i < 8; i++) {
                    counter += Math.pow(2, i) * Integer.parseInt(String.valueOf(binNum[i]));
                }

                byteOne += counter <= 0x0F ? "0" + Integer.toHexString(counter).toUpperCase() : Integer.toHexString(counter).toUpperCase();

                // The insertions fall after bytes 3, 7 and 11, so each frame gets the same "0100"
                // after its fourth byte, and "1" separates the frames.
                if (j == 3) {
                    byteOne += "0100";
                }
                if (j == 7) {
                    byteOne += "1";
                }
                if (j == 11) {
                    byteOne += "0100";
                }
            }

            finalPattern = "HCCCCBBBBOCCCCBDHCCCCBBBBOCCCCS";
        }


        return byteOne;
    }

    /**
     * Returns n as exactly eight binary digits, most significant first, padded with leading zeros.
     * Example: 0 gives 00000000 and 5 gives 00000101. Callers pass values parsed from two hex
     * digits, 0 to 255, so no result is longer than eight digits.
     */
    private String intToBinary(int n) {
        String binary = "";
        while (n > 0) {
            binary = (n % 2 != 0 ? "1" : "0") + binary;
            n = n / 2;
        }

        String extra = "";
        for (int i = 0; i < 8 - binary.length(); i++) {
            extra = extra + "0";
        }

        return extra + binary;
    }
}
