/*
 * Wraps a cursor over remoteList rows and turns the current row into a RemoteAcInitialize.
 * getRemoteAc looks up each of the table's 35 columns by name, reads it as a string and passes it
 * to the matching setter. The column names here must therefore stay identical to those created in
 * RemoteAcBaseHelper. The caller owns the cursor: it must move to a row before each call and close
 * the wrapper afterwards.
 */
package com.galtatia.acmonitoring;

import android.database.Cursor;
import android.database.CursorWrapper;

public class RemoteAcCursorWrapper extends CursorWrapper {
    /**
     * Delegates every cursor call to the given cursor; getRemoteAc is the only method added.
     */
    public RemoteAcCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the row the cursor currently points at, so a caller iterating a query calls
     * moveToNext before each call; nothing here moves or checks the position.
     */
    public RemoteAcInitialize getRemoteAc(){

        // Every column is read as a string whatever SQLite stored, and a NULL cell comes back as
        // null.
        String wifiId = getString(getColumnIndex("wifi_id"));
        String remoteType = getString(getColumnIndex("remote_type"));
        String defaultData = getString(getColumnIndex("default_data"));
        String defaultAuto = getString(getColumnIndex("default_auto"));
        String defaultCool = getString(getColumnIndex("default_cool"));
        String defaultDry = getString(getColumnIndex("default_dry"));
        String defaultFan = getString(getColumnIndex("default_fan"));
        String defaultHeat = getString(getColumnIndex("default_heat"));
        String defaultFloorHeating = getString(getColumnIndex("default_floor_heating"));
        String defaultQuickHeating = getString(getColumnIndex("default_quick_heating"));
        // These timer values are stored apart from the timer_on_button and timer_off_button
        // columns read below.
        String timerOn = getString(getColumnIndex("timer_on"));
        String timerOff = getString(getColumnIndex("timer_off"));
        // From here on there is one column per remote button, in the same order as the table
        // definition.
        String standByButton = getString(getColumnIndex("standby_button"));
        String upButton = getString(getColumnIndex("up_button"));
        String downButton = getString(getColumnIndex("down_button"));
        String coolButton = getString(getColumnIndex("cool_button"));
        String heatButton = getString(getColumnIndex("heat_button"));
        String modeButton = getString(getColumnIndex("mode_button"));
        String swingVerticalButton = getString(getColumnIndex("swing_vertical_button"));
        String swingHorizontalButton = getString(getColumnIndex("swing_horizontal_button"));
        String turboButton = getString(getColumnIndex("turbo_button"));
        String speedButton = getString(getColumnIndex("speed_button"));
        String xfanButton = getString(getColumnIndex("xfan_button"));
        String timerOnButton = getString(getColumnIndex("timer_on_button"));
        String timerOffButton = getString(getColumnIndex("timer_off_button"));
        String tempButton = getString(getColumnIndex("temp_button"));
        String celciusFahrenheitButton = getString(getColumnIndex("celcius_fahrenheit_button"));
        String lampButton = getString(getColumnIndex("lamp_button"));
        String iFeelButton = getString(getColumnIndex("i_feel_button"));
        String ionizerButton = getString(getColumnIndex("ionizer_button"));
        String quietButton = getString(getColumnIndex("quiet_button"));
        String sleepButton = getString(getColumnIndex("sleep_button"));
        String humidityButton = getString(getColumnIndex("humidity_button"));
        String absenseButton = getString(getColumnIndex("absense_button"));
        String airFuncButton = getString(getColumnIndex("air_func_button"));

        // A new object is built for every call, so returned objects share no state with each other
        // or with the cursor.
        RemoteAcInitialize remoteAc = new RemoteAcInitialize();

        // Each setter receives the value from the column of the same name; setXFanButton and
        // setIFeelButton take xfan_button and i_feel_button.
        remoteAc.setWifiId(wifiId);
        remoteAc.setRemoteType(remoteType);
        remoteAc.setDefaultData(defaultData);
        remoteAc.setDefaultAuto(defaultAuto);
        remoteAc.setDefaultCool(defaultCool);
        remoteAc.setDefaultDry(defaultDry);
        remoteAc.setDefaultFan(defaultFan);
        remoteAc.setDefaultHeat(defaultHeat);
        remoteAc.setDefaultFloorHeating(defaultFloorHeating);
        remoteAc.setDefaultQuickHeating(defaultQuickHeating);
        remoteAc.setTimerOn(timerOn);
        remoteAc.setTimerOff(timerOff);
        remoteAc.setStandByButton(standByButton);
        remoteAc.setUpButton(upButton);
        remoteAc.setDownButton(downButton);
        remoteAc.setCoolButton(coolButton);
        remoteAc.setHeatButton(heatButton);
        remoteAc.setModeButton(modeButton);
        remoteAc.setSwingVerticalButton(swingVerticalButton);
        remoteAc.setSwingHorizontalButton(swingHorizontalButton);
        remoteAc.setTurboButton(turboButton);
        remoteAc.setSpeedButton(speedButton);
        remoteAc.setXFanButton(xfanButton);
        remoteAc.setTimerOnButton(timerOnButton);
        remoteAc.setTimerOffButton(timerOffButton);
        remoteAc.setTempButton(tempButton);
        remoteAc.setCelciusFahrenheitButton(celciusFahrenheitButton);
        remoteAc.setLampButton(lampButton);
        remoteAc.setIFeelButton(iFeelButton);
        remoteAc.setIonizerButton(ionizerButton);
        remoteAc.setQuietButton(quietButton);
        remoteAc.setSleepButton(sleepButton);
        remoteAc.setHumidityButton(humidityButton);
        remoteAc.setAbsenseButton(absenseButton);
        remoteAc.setAirFuncButton(airFuncButton);

        // The cursor stays open and on the same row after this returns.
        return remoteAc;
    }
}
