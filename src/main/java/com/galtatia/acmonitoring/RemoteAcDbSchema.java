/*
 * String constants naming the SQLite table that holds one row per remote-controlled unit, and
 * every column of that row. Code that reads or writes the table builds its queries and
 * ContentValues from these names, so a column is renamed here once for all of its readers and
 * writers.
 */
package com.galtatia.acmonitoring;

public class RemoteAcDbSchema {
    /**
     * Holds the table name and its columns; the enclosing class holds nothing else.
     */
    public static final class RemoteAcTable {
        public static final String NAME = "remoteList";

        /**
         * One constant per stored field, in the order the job service writes them back, with the
         * same spellings as the stored column names.
         */
        public static final class Cols {
            /**
             * Key column. RemoteJobService selects and updates rows with "wifi_id = ?" bound to
             * the device id.
             */
            public static final String WIFI_ID = "wifi_id";
            public static final String TYPE = "remote_type";
            /**
             * Current full state string for the remote, replaced by each timer update.
             */
            public static final String DEFAULT_DATA = "default_data";
            /**
             * The seven DEFAULT_ mode columns may hold "none", which the job service treats as a
             * mode to leave unchanged.
             */
            public static final String DEFAULT_AUTO = "default_auto";
            public static final String DEFAULT_COOL = "default_cool";
            public static final String DEFAULT_DRY = "default_dry";
            public static final String DEFAULT_FAN = "default_fan";
            public static final String DEFAULT_HEAT = "default_heat";
            public static final String DEFAULT_FLOOR_HEATING = "default_floor_heating";
            public static final String DEFAULT_QUICK_HEATING = "default_quick_heating";
            public static final String TIMER_ON = "timer_on";
            public static final String TIMER_OFF = "timer_off";
            public static final String STANDBY_BUTTON = "standby_button";
            public static final String UP_BUTTON = "up_button";
            public static final String DOWN_BUTTON = "down_button";
            public static final String COOL_BUTTON = "cool_button";
            public static final String HEAT_BUTTON = "heat_button";
            public static final String MODE_BUTTON = "mode_button";
            public static final String SWING_VERTICAL_BUTTON = "swing_vertical_button";
            public static final String SWING_HORIZONTAL_BUTTON = "swing_horizontal_button";
            public static final String TURBO_BUTTON = "turbo_button";
            public static final String SPEED_BUTTON = "speed_button";
            public static final String XFAN_BUTTON = "xfan_button";
            public static final String TIMER_ON_BUTTON = "timer_on_button";
            public static final String TIMER_OFF_BUTTON = "timer_off_button";
            public static final String TEMP_BUTTON = "temp_button";
            public static final String CELCIUS_FAHRENHEIT_BUTTON = "celcius_fahrenheit_button";
            public static final String LAMP_BUTTON = "lamp_button";
            public static final String I_FEEL_BUTTON = "i_feel_button";
            public static final String IONIZER_BUTTON = "ionizer_button";
            public static final String QUIET_BUTTON = "quiet_button";
            public static final String SLEEP_BUTTON = "sleep_button";
            public static final String ABSENSE_BUTTON = "absense_button";
            public static final String HUMIDITY_BUTTON = "humidity_button";
            public static final String AIR_FUNC_BUTTON = "air_func_button";

        }

    }
}
