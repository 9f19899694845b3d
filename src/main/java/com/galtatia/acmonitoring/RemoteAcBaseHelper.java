/*
 * Creates and opens the local SQLite database that holds one remoteList row per wifi_id. Each row
 * stores the remote type, default data per mode, timer values and one column per remote button.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RemoteAcBaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "remoteAcBase.db";

    public RemoteAcBaseHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily; onCreate runs only when the file does not exist
        // yet, and onUpgrade only when VERSION exceeds the stored version.
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns are declared without types, which SQLite accepts. wifi_id is the primary key, so
        // a second row with the same wifi_id is rejected. RemoteAcCursorWrapper reads these same
        // 35 column names.
        db.execSQL("create table remoteList(" +
                "wifi_id primary key, " +
                "remote_type, " +
                "default_data, " +
                "default_auto, " +
                "default_cool, " +
                "default_dry, " +
                "default_fan, " +
                "default_heat, " +
                "default_floor_heating, " +
                "default_quick_heating, " +
                "timer_on, " +
                "timer_off, " +
                "standby_button, " +
                "up_button, " +
                "down_button, " +
                "cool_button, " +
                "heat_button, " +
                "mode_button, " +
                "swing_vertical_button, " +
                "swing_horizontal_button, " +
                "turbo_button, " +
                "speed_button, " +
                "xfan_button, " +
                "timer_on_button, " +
                "timer_off_button, " +
                "temp_button, " +
                "celcius_fahrenheit_button, " +
                "lamp_button, " +
                "i_feel_button, " +
                "ionizer_button, " +
                "quiet_button, " +
                "sleep_button, " +
                "humidity_button, " +
                "absense_button, " +
                "air_func_button)");
    }

    /**
     * Makes no schema change, so an edit to the table above reaches only fresh installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
