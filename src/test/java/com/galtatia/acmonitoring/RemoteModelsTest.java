/*
 * Unit tests for the remote model classes. Each test builds one model with new, gives init the app
 * context, its default cool frame and a device id, then presses one button. A press returns the
 * new frame as a hex string and leaves the data and the signal pattern to send readable through
 * getFinalData and getFinalPattern. The last test writes every column of one remoteList row and
 * reads each back through the cursor wrapper.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The power button of each remote model on its cool frame: the frame it returns (checksum
 * rebuilt), the bit-reversed bytes it sends and the signal pattern. Expected values are worked
 * out by hand from each model's frame layout.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteModelsTest {
    /**
     * All models and the database helper share the Robolectric application as their context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each press starts from the model's default cool frame, so tests do not chain presses. The
     * 825 passed in is a clock time in minutes, 13:45 in the Daikin02 case. getFinalData and
     * getFinalPattern are read after the press because they report what that press left.
     */
    private static void assertPress(RemoteType remote, String frame, String data, String pattern) {
        assertEquals(frame, remote.setStandByButton(remote.getDefaultCool(), 825));
        assertEquals(data, remote.getFinalData());
        assertEquals(pattern, remote.getFinalPattern());
    }

    @Test
    public void changhong01UpStepsTemperatureAndSumsNibbles() {
        Changhong01 remote = new Changhong01();
        remote.init(context, remote.getDefaultCool(), "dev1");
        // 0x74: code 20 (24 °C) steps to 21, keeping 0x60; nibble sum 5+6+7+5+2+14 = 0x27
        assertEquals("56750000200E000000000000000027", remote.setUpButton(remote.getDefaultCool(), 0));
        assertEquals("6AAE00000470" + "0000000000000000" + "E4", remote.getFinalData());
        assertEquals("HCCCCCCCCCCCCCCCS", remote.getFinalPattern());
    }

    @Test
    public void changhong01TimersSurviveBeingEncodedAgainBeforeAPress() {
        Changhong01 remote = new Changhong01();
        remote.init(context, remote.getDefaultCool(), "dev1");
        // The timer-off and timer-on are encoded once here, then encoded again together with a
        // down press. The check shows that the second encoding leaves the same timer digits in
        // place instead of shifting or adding to them.
        String frame = remote.setTimerOnButton(remote.setTimerOffButton(remote.getDefaultCool(), 164, 0), 150, 0);
        // RemoteFragment.updateTimer encodes each active timer again onto the stored frame before a press
        frame = remote.setDownButton(remote.setTimerOnButton(remote.setTimerOffButton(frame, 164, 0), 150, 0), 0);
        // timer-on 150 min: minute 0x1E, hour 0x02 (digits 14-18); timer-off 164 min: 0x2C, 0x02 (18-22)
        assertEquals("1E022C02", frame.substring(14, 22));
    }

    @Test
    public void daikin01PowerFlipsByte12() {
        Daikin01 remote = new Daikin01();
        // The power press changes a single byte, 0x30 to 0x31, and the checksum over bytes 7 to 18
        // goes up by the same 1.
        remote.init(context, remote.getDefaultCool(), "dev1");
        // byte 12: 0x30 ^ 0x01; checksum of bytes 7-18 goes from 0x56 to 0x57
        assertPress(remote, "11DA27F00D000F11DA2700D3311100001E0A0857",
                "885BE40FB000F01885BE400CB8C880000785010EA", "HCCCCCCCBDHCCCCCCCCCCCCCS");
    }

    @Test
    public void daikin02PowerSetsStandbyFlagAndClock() {
        Daikin02 remote = new Daikin02();
        // The 825 given to the press becomes the BCD clock written into the frame.
        remote.init(context, remote.getDefaultCool(), "dev1");
        // 825 minutes is 13:45 in BCD; flag 0x08 in byte 8, whose high nibble is the nibble sum 44 & 0xF
        assertPress(remote, "16224513101024CC", "685223EF0A63A1420", "TTHCCCCCCCCBOP");
    }

    @Test
    public void gree01PowerFlipsBytes0And2() {
        Gree01 remote = new Gree01();
        // Gree01 flips flag bits in two bytes and rebuilds the checksum from the sum shown.
        remote.init(context, remote.getDefaultCool(), "dev1");
        // 0x09 ^ 0x08, 0x60 ^ 0x40; checksum 0x0A + 1 + 9 + 0 + 0 + 0 + 2 + 0 = 0x16
        assertPress(remote, "0109205000200060", "8090040A010000040006", "HCCCCBBBBOCCCCS");
    }

    @Test
    public void remoteListRowReadsBackEveryColumn() {
        // Opening a writable database creates the remoteList table if it is missing.
        SQLiteDatabase db = new RemoteAcBaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        String[] columns = {"wifi_id", "remote_type", "default_data", "default_auto", "default_cool",
                "default_dry", "default_fan", "default_heat", "default_floor_heating", "default_quick_heating",
                "timer_on", "timer_off", "standby_button", "up_button", "down_button", "cool_button",
                "heat_button", "mode_button", "swing_vertical_button", "swing_horizontal_button",
                "turbo_button", "speed_button", "xfan_button", "timer_on_button", "timer_off_button",
                "temp_button", "celcius_fahrenheit_button", "lamp_button", "i_feel_button", "ionizer_button",
                "quiet_button", "sleep_button", "humidity_button", "absense_button", "air_func_button"};
        // Each column gets a value built from its own name, so a getter that reads the wrong
        // column shows in the failure which column it read.
        for (String column : columns) values.put(column, "v:" + column);
        db.insert(RemoteAcDbSchema.RemoteAcTable.NAME, null, values);

        RemoteAcCursorWrapper cursor = new RemoteAcCursorWrapper(db.query(RemoteAcDbSchema.RemoteAcTable.NAME,
                null, "wifi_id = ?", new String[]{"v:wifi_id"}, null, null, null));
        assertTrue(cursor.moveToFirst());
        RemoteAcInitialize row = cursor.getRemoteAc();
        cursor.close();
        // The getters are listed in the same order as the columns, because the check below pairs
        // them by index.
        String[] read = {row.getWifiId(), row.getRemoteType(), row.getDefaultData(), row.getDefaultAuto(),
                row.getDefaultCool(), row.getDefaultDry(), row.getDefaultFan(), row.getDefaultHeat(),
                row.getDefaultFloorHeating(), row.getDefaultQuickHeating(), row.getTimerOn(), row.getTimerOff(),
                row.getStandByButton(), row.getUpButton(), row.getDownButton(), row.getCoolButton(),
                row.getHeatButton(), row.getModeButton(), row.getSwingVerticalButton(),
                row.getSwingHorizontalButton(), row.getTurboButton(), row.getSpeedButton(), row.getXFanButton(),
                row.getTimerOnButton(), row.getTimerOffButton(), row.getTempButton(),
                row.getCelciusFahrenheitButton(), row.getLampButton(), row.getIFeelButton(),
                row.getIonizerButton(), row.getQuietButton(), row.getSleepButton(), row.getHumidityButton(),
                row.getAbsenseButton(), row.getAirFuncButton()};
        // Every column among the 35 must come back unchanged.
        for (int i = 0; i < columns.length; i++) assertEquals("v:" + columns[i], read[i]);
    }
}
