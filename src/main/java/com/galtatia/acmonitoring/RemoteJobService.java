/*
 * Scheduled job that applies a timer-on or timer-off change to the stored state of one remote,
 * saves the row, and sends the resulting pattern and data over HTTP. onStartJob loads the row for
 * the job's wifiId, chooses a RemoteType from the stored type string and asks it for new data
 * based on the current minute. updateData then merges that data into each mode field, writes the
 * row back and starts the background request. The result is broadcast locally, and the job ends
 * either at once when there is no result or in onPostExecute once the request returns.
 * remoteAcInitialize, remoteType and mDevice carry state from onStartJob to updateData and the
 * request, so they must be set first.
 */
package com.galtatia.acmonitoring;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RemoteJobService extends JobService {
    private static final String TAG = "RemoteJobService";

    /**
     * Opened writable in onCreate and closed in onDestroy; every job run by this service instance
     * shares it for queries and updates.
     */
    private SQLiteDatabase mDatabase;
    private Context mContext;
    private RemoteType remoteType;
    /**
     * The row loaded for the current job. updateData changes it in place before it is saved.
     */
    private RemoteAcInitialize remoteAcInitialize;

    private UserPreferences mUserPreferences;

    /**
     * Read once per service instance and prefixed to every request's query string.
     */
    private String mApiKey;
    private String mDevice;

    // Infra Red Function
    private final String mUrlAddress = "https://device-api.example:4599/";
    /**
     * Relative path ending at "api_key=", so the key is appended directly. The base address goes
     * to updateRequest as a separate argument.
     */
    private final String updateInfraRed = "InfraRed.php?api_key=";
    private String mGetInfraRed;
    HttpParse httpParse = new HttpParse();


    @Override
    public void onCreate() {
        super.onCreate();

        // Reading the logged-in user here means the api key is fixed when the service instance is
        // created.
        mUserPreferences = new UserPreferences(this);
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

        mContext = getApplicationContext();
        mDatabase = new RemoteAcBaseHelper(mContext).getWritableDatabase();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public boolean onStartJob(JobParameters params) {
        String wifiId;
        String dataType;

        String result = "";

        wifiId = params.getExtras().getString("wifiId");
        // The data type is expected to be "timerOn" or "timerOff". Any other value skips the
        // update but still broadcasts an empty defaultData.
        dataType = params.getExtras().getString("data_type");

        // The id is kept in a field because updateData's where clause reads it; the background
        // request is handed its own copy.
        mDevice = wifiId;

        // The id is bound as a parameter rather than pasted into the where clause.
        RemoteAcCursorWrapper cursor = queryRemote(RemoteAcDbSchema.RemoteAcTable.Cols.WIFI_ID + " = ?", new String[]{wifiId});

        try {
            // If several rows share the id, the last one read is the one used.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                remoteAcInitialize = cursor.getRemoteAc();
                cursor.moveToNext();
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        // Exact, case-sensitive matches on the four type strings known to this service.
        if (remoteAcInitialize.getRemoteType().equals("CHANGHONG01")){
            remoteType = new Changhong01();
        }else if (remoteAcInitialize.getRemoteType().equals("DAIKIN01")) {
            remoteType = new Daikin01();
        }else if (remoteAcInitialize.getRemoteType().equals("DAIKIN02")) {
            remoteType = new Daikin02();
        }else if (remoteAcInitialize.getRemoteType().equals("GREE01")) {
            remoteType = new Gree01();
        }

        // Formats the current time as "HH:mm" in the device's default zone, for example "14:30".
        // currentClock then parses that label in its own zone.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String dateLabel = simpleDateFormat.format(date);
        if (dataType.equals("timerOn")) {
            // The encoder gets the stored full data and the minute value, and returns the new full
            // data.
            result = remoteType.updateTimerOn(remoteAcInitialize.getDefaultData(),currentClock(dateLabel));
            Log.i(TAG, "Result " + result);
            // Saves the row and starts the request before the broadcast, which only reports the
            // result string.
            updateData(result, params);
            Log.i(TAG, "Final Data " + remoteType.getFinalData());
            Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());
        } else if (dataType.equals("timerOff")) {
            result = remoteType.updateTimerOff(remoteAcInitialize.getDefaultData(),currentClock(dateLabel));
            Log.i(TAG, "Result " + result);
            updateData(result, params);
            Log.i(TAG, "Final Data " + remoteType.getFinalData());
            Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());
        }
        // Local broadcast, delivered only to receivers registered in this app's process for this
        // action.
        Intent intent = new Intent("com.galtatia.acmonitoring");
        intent.putExtra("defaultData", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // false tells the scheduler that no retry is wanted. A timer update finishes the job when
        // its request has come back.
        if (result.isEmpty()) {
            jobFinished(params, false);
        }

        // Returning true keeps the job open until jobFinished is called, here or after the
        // request.
        return true;
    }

    /// Query Remote Function
    private RemoteAcCursorWrapper queryRemote(String whereClause, String[] whereArgs) {
        // The caller owns the returned wrapper and must close it, as onStartJob does in its
        // finally block.
        Cursor cursor = mDatabase.query(
                RemoteAcDbSchema.RemoteAcTable.NAME,  // Table
                null, // Columns - null selects all columns
                whereClause, // Where Clause
                whereArgs, // Where Args
                null, // groupBy
                null, // having
                null // orderBy
        );
        return new RemoteAcCursorWrapper(cursor);
    }

    @SuppressLint("SimpleDateFormat")
    private long currentClock(String dataLabel){
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("ASIA/BANGKOK"));
            date = sdf.parse(dataLabel);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // toMinutes truncates toward zero; a value in milliseconds that isn't a whole number of
        // minutes loses the remainder.
        return TimeUnit.MILLISECONDS.toMinutes(date.getTime());
    }

    /// Update Data to Infrared
    private void updateData(String FullData, JobParameters params){
        remoteAcInitialize.setDefaultData(FullData);

        // "none" marks a mode to skip. Only fields holding some other value are rebuilt from
        // FullData.
        if (!remoteAcInitialize.getDefaultAuto().equals("none")) {
            remoteAcInitialize.setDefaultAuto(remoteType.setDefaultData(remoteAcInitialize.getDefaultAuto(), FullData));
        }
        if (!remoteAcInitialize.getDefaultCool().equals("none")) {
            remoteAcInitialize.setDefaultCool(remoteType.setDefaultData(remoteAcInitialize.getDefaultCool(), FullData));
        }
        if (!remoteAcInitialize.getDefaultDry().equals("none")) {
            remoteAcInitialize.setDefaultDry(remoteType.setDefaultData(remoteAcInitialize.getDefaultDry(), FullData));
        }
        if (!remoteAcInitialize.getDefaultFan().equals("none")) {
            remoteAcInitialize.setDefaultFan(remoteType.setDefaultData(remoteAcInitialize.getDefaultFan(), FullData));
        }
        if (!remoteAcInitialize.getDefaultHeat().equals("none")) {
            remoteAcInitialize.setDefaultHeat(remoteType.setDefaultData(remoteAcInitialize.getDefaultHeat(), FullData));
        }
        if (!remoteAcInitialize.getDefaultFloorHeating().equals("none")) {
            remoteAcInitialize.setDefaultFloorHeating(remoteType.setDefaultData(remoteAcInitialize.getDefaultFloorHeating(), FullData));
        }
        if (!remoteAcInitialize.getDefaultQuickHeating().equals("none")) {
            remoteAcInitialize.setDefaultQuickHeating(remoteType.setDefaultData(remoteAcInitialize.getDefaultQuickHeating(), FullData));
        }

        ContentValues newValues = getContentValues(remoteAcInitialize);
        // Rewrites every column of the matching row from the in-memory object, including the
        // fields that did not change.
        mDatabase.update(RemoteAcDbSchema.RemoteAcTable.NAME,
                newValues,
                RemoteAcDbSchema.RemoteAcTable.Cols.WIFI_ID + " = ?",
                new String[]{mDevice});

        // getFinalPattern and getFinalData are read after the timer call and the merges, so they
        // reflect this job's update.
        UpdateInfraRedFunction(remoteType.getFinalPattern(), remoteType.getFinalData(), params);
    }

    /**
     * Copies each field into the column of the same meaning. A null field is put as a null value,
     * which the update stores as SQL NULL.
     */
    private static ContentValues getContentValues(RemoteAcInitialize remoteAcInitialize) {

        ContentValues values = new ContentValues();
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.WIFI_ID, remoteAcInitialize.getWifiId());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TYPE, remoteAcInitialize.getRemoteType());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_DATA, remoteAcInitialize.getDefaultData());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_AUTO, remoteAcInitialize.getDefaultAuto());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_COOL, remoteAcInitialize.getDefaultCool());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_DRY, remoteAcInitialize.getDefaultDry());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_FAN, remoteAcInitialize.getDefaultFan());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_HEAT, remoteAcInitialize.getDefaultHeat());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_FLOOR_HEATING, remoteAcInitialize.getDefaultFloorHeating());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DEFAULT_QUICK_HEATING, remoteAcInitialize.getDefaultQuickHeating());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TIMER_ON, remoteAcInitialize.getTimerOn());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TIMER_OFF, remoteAcInitialize.getTimerOff());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.STANDBY_BUTTON, remoteAcInitialize.getStandByButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.UP_BUTTON, remoteAcInitialize.getUpButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.DOWN_BUTTON, remoteAcInitialize.getDownButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.COOL_BUTTON, remoteAcInitialize.getCoolButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.HEAT_BUTTON, remoteAcInitialize.getHeatButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.MODE_BUTTON, remoteAcInitialize.getModeButton());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.SWING_VERTICAL_BUTTON, remoteAcInitialize.getSwingVerticalButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.SWING_HORIZONTAL_BUTTON, remoteAcInitialize.getSwingHorizontalButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TURBO_BUTTON, remoteAcInitialize.getTurboButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.SPEED_BUTTON, remoteAcInitialize.getSpeedButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.XFAN_BUTTON, remoteAcInitialize.getXFanButton());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TIMER_ON_BUTTON, remoteAcInitialize.getTimerOnButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TIMER_OFF_BUTTON, remoteAcInitialize.getTimerOffButton());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.TEMP_BUTTON, remoteAcInitialize.getTempButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.CELCIUS_FAHRENHEIT_BUTTON, remoteAcInitialize.getCelciusFahrenheitButton());

        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.LAMP_BUTTON, remoteAcInitialize.getLampButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.I_FEEL_BUTTON, remoteAcInitialize.getIFeelButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.IONIZER_BUTTON, remoteAcInitialize.getIonizerButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.QUIET_BUTTON, remoteAcInitialize.getQuietButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.SLEEP_BUTTON, remoteAcInitialize.getSleepButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.HUMIDITY_BUTTON, remoteAcInitialize.getHumidityButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.ABSENSE_BUTTON, remoteAcInitialize.getAbsenseButton());
        values.put(RemoteAcDbSchema.RemoteAcTable.Cols.AIR_FUNC_BUTTON, remoteAcInitialize.getAirFuncButton());

        return values;
    }

    /**
     * Runs the HTTP call off the main thread. onPostExecute runs on the main thread and ends the
     * job whatever the response.
     */
    private void UpdateInfraRedFunction(String pattern, String data, JobParameters jobParams) {
        class UpdateInfraRedClass extends AsyncTask<String, Void, String> {

            private boolean connection;

            @Override
            protected String doInBackground(String... params) {

                // pattern and data go into the query string as given, with no encoding. The id is
                // the one taken when this job started, since a later job may change mDevice.
                String updateQueryUrl = updateInfraRed + mApiKey
                        + "&id=" + params[2]
                        + "&pattern=" + params[0]
                        + "&data=" + params[1];

                // Passes the relative query, the base address and the GET method. The response
                // body is kept in mGetInfraRed and returned.
                mGetInfraRed = httpParse.updateRequest(updateQueryUrl, mUrlAddress, "GET");

                connection = httpParse.isRequestUrl;

                return mGetInfraRed;
            }

            @Override
            protected void onPostExecute(String updateInfraRedJson) {

                super.onPostExecute(updateInfraRedJson);
                // Uses the JobParameters captured from this job's start, so it ends the same job
                // that began the request.
                jobFinished(jobParams, false);

            }
        }

        UpdateInfraRedClass updateInfraRedClass = new UpdateInfraRedClass();

        // The argument order (pattern, data, id) matches params[0], params[1] and params[2] in
        // doInBackground.
        updateInfraRedClass.execute(pattern, data, mDevice);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database that was opened in onCreate.
        mDatabase.close();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the scheduler to reschedule the job if the system stops it before jobFinished.
        return true;
    }
}
