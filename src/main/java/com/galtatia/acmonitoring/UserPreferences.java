/*
 * Wraps one private SharedPreferences file, reached through the application context. An instance
 * handles the stored user, and static helpers read and write the first-run flag, the alarm flag
 * and a fan speed kept per device under a key prefix. Writes use apply, so they land in memory at
 * once and on disk later.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences of the app: the stored user, the first-run flag, the mail alarm state and the
 * fan speed that Daikin02 keeps per device.
 */
public class UserPreferences {
    /**
     * Name of the preferences file every method here reads and writes.
     */
    private static final String PREFS_NAME = "userDetails";
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_API_KEY = "apikey";
    private static final String KEY_FIRST_TIME = "firstTime";
    private static final String KEY_ALARM_ON = "isAlarmOn";
    /**
     * Prefix joined with the device name: device "ac1" is stored under "speedDaikin02_ac1".
     */
    private static final String KEY_SPEED_DAIKIN02 = "speedDaikin02_";
    /** Daikin02's auto fan speed, the first key of its speed cycle. */
    private static final int DEFAULT_SPEED_DAIKIN02 = 16;

    private final SharedPreferences mPreferences;

    public UserPreferences(Context context) {
        mPreferences = preferences(context);
    }

    /**
     * Taking the application context keeps no activity reachable from the preferences object.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void storeUserData(UserData userData) {
        // A null field is stored as null; getLoggedInUser then reads it back as null.
        mPreferences.edit()
                .putString(KEY_USER_NAME, userData.getUserName())
                .putString(KEY_PASSWORD, userData.getPassword())
                .putString(KEY_API_KEY, userData.getApikey())
                .apply();
    }

    /**
     * Never null: when nobody is stored, every field of the returned user is null.
     */
    public UserData getLoggedInUser() {
        UserData userData = new UserData();
        userData.setUserName(mPreferences.getString(KEY_USER_NAME, null));
        userData.setPassword(mPreferences.getString(KEY_PASSWORD, null));
        userData.setApikey(mPreferences.getString(KEY_API_KEY, null));
        return userData;
    }

    public void clearUserData() {
        // Removes only the user keys; the first-run, alarm and speed values stay.
        mPreferences.edit().remove(KEY_USER_NAME).remove(KEY_PASSWORD).remove(KEY_API_KEY).apply();
    }

    public static boolean isFirstTime(Context context) {
        // True until setFirstTime is called once; nothing here sets it back to true.
        return preferences(context).getBoolean(KEY_FIRST_TIME, true);
    }

    public static void setFirstTime(Context context) {
        preferences(context).edit().putBoolean(KEY_FIRST_TIME, false).apply();
    }

    public static boolean isAlarmOn(Context context) {
        // False when never set.
        return preferences(context).getBoolean(KEY_ALARM_ON, false);
    }

    public static void setAlarmOn(Context context, boolean isOn) {
        preferences(context).edit().putBoolean(KEY_ALARM_ON, isOn).apply();
    }

    public static int getSpeedDaikin02(Context context, String device) {
        // A device with no stored speed gets the default, 16.
        return preferences(context).getInt(KEY_SPEED_DAIKIN02 + device, DEFAULT_SPEED_DAIKIN02);
    }

    public static void setSpeedDaikin02(Context context, int speed, String device) {
        preferences(context).edit().putInt(KEY_SPEED_DAIKIN02 + device, speed).apply();
    }
}
