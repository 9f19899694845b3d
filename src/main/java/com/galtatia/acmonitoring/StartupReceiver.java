/*
 * Broadcast receiver that, on each broadcast, reads the alarm setting from UserPreferences and,
 * when it is on, schedules the MailService alarm again. When the setting is off, nothing is
 * scheduled.
 */
package com.galtatia.acmonitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StartupReceiver extends BroadcastReceiver {
    private static final String TAG = "StartupReceiver";
    private SQLiteDatabase mDatabase;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Received broadcast intent: " + intent.getAction());
        boolean isOn = UserPreferences.isAlarmOn(context);
        // The writable database is opened on every broadcast, whether or not the alarm is on, and
        // closed again once it is ready.
        mDatabase = new RemoteAcBaseHelper(context).getWritableDatabase();
        mDatabase.close();
        // When the setting is off, the receiver only logs the action and opens and closes the
        // database.
        if (isOn) {
            MailService.setServiceAlarm(context, isOn);
        }
    }

    private RemoteAcCursorWrapper queryRemote(String whereClause, String[] whereArgs) {
        Cursor cursor = mDatabase.query(
                "remoteList",
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null
        );

        return new RemoteAcCursorWrapper(cursor);
    }
}
