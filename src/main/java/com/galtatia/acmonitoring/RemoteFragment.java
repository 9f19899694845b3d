/*
 * Shows a remote control for one air conditioner and keeps the stored state, the screen and the
 * device in step. onCreate loads the device's row from the SQLite table remoteList and picks an
 * encoder (remoteType) by the row's remote type. It then initialises the encoder with the stored
 * data. Most button presses refresh any running timers, have the encoder compute new data and pass
 * it to updateData, which saves the row, redraws from the encoder's flags and sends the encoder's
 * pattern and data over HTTP in the background. Timer buttons either clear a timer or open a time
 * picker whose result comes back through a fragment result listener, and DAIKIN01 timers also get
 * JobScheduler jobs. A once-a-minute Runnable keeps the "HH:mm" string that serves as the current
 * time, and local broadcasts push new device state into every saved mode.
 */
package com.galtatia.acmonitoring;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The encoder in remoteType holds the protocol state, while remoteAcInitialize holds the persisted
 * row that every change writes back to the database.
 */
public class RemoteFragment extends Fragment {

    // Constants intent name
    public static final String EXTRA_DEVICE_ID = "wifiId";
    /**
     * Extra keys put into the job's PersistableBundle by SetJobScheduler: EXTRA_DEVICE_ID carries
     * mDevice and EXTRA_DATA_TYPE carries "timerOn" or "timerOff", so whatever reads the job
     * extras must use these names.
     */
    public static final String EXTRA_DATA_TYPE = "data_type";

    // Constants variable name
    private static final String TAG = "RemoteFragment";
    /**
     * Argument keys written by newInstance and read in onCreate only when there is no saved state;
     * the value under ARG_POSITION becomes mJobId.
     */
    private static final String ARG_DEVICE_ID = "device_id";
    private static final String ARG_POSITION = "position_id";
    /**
     * Saved-state keys used in pairs by onSaveInstanceState and the restore branch of onCreate;
     * DEVICE has the same text as EXTRA_DEVICE_ID, but the two go into separate bundles.
     */
    private static final String DEVICE = "wifiId";
    private static final String JOB_ID = "job_id";
    /**
     * Both time pickers are shown under this one tag, so only the request key of the registered
     * listener tells an on-timer result from an off-timer result.
     */
    private static final String DIALOG_TIME = "DialogTime";
    private static final String TIMER_ON = "timer_on_picker";
    private static final String TIMER_OFF = "timer_off_picker";
    /**
     * Request keys the picker result is delivered under: resultTimerOn listens on REQUEST_TIMER_ON
     * and resultTimerOff on REQUEST_TIMER_OFF, so the picker must set its result under the
     * matching key for the timer to change.
     */
    public static final String REQUEST_TIMER_ON = "timer_on";
    public static final String REQUEST_TIMER_OFF = "timer_off";

    // android widget variable
    private ImageView mAutoImg, mCoolImg, mDryImg, mFanImg, mHeatImg;
    /**
     * Indicator views; updateUI switches each between VISIBLE and INVISIBLE and never GONE, so the
     * layout keeps the space of hidden indicators.
     */
    private ImageView mFloorHeatingImg, mQuickHeatingImg, mSpeedImg, mQuietImg;
    private ImageView mTurboImg, mWifiImg, mHumidityImg, mIonizerImg, mAirFuncImg;
    private ImageView mClockImg, mAbsenseImg, mSwingVImg, mSwingHImg, mEcoImg;
    private ImageView mXFanImg, mTempImg, mIFeelImg, mLampImg, mSleepImg;
    private TextView mIntelligentText, mMainTemperatureText, mDegreeCelciusText;
    private TextView mDegreeFahrenheitText, mClockText, mTimerOnText, mStatusOnText;
    private TextView mTimerOffText, mStatusOffText, mSleepCountText;
    /**
     * Buttons, and frames that wrap some of them. initializeUpdateUI sets visibility on the frame
     * where there is one and on the bare button otherwise. updateUI changes a button's enabled
     * state only while that frame or button is visible.
     */
    private ImageButton mStandByBtn, mUpBtn, mDownBtn, mCoolBtn, mHeatBtn, mModeBtn;
    private ImageButton mSwingVBtn, mSwingHBtn, mTurboBtn, mSpeedBtn, mXFanBtn, mTimerOnBtn;
    private ImageButton mTimerOffBtn, mTempBtn, mCelciusFahrenheitBtn, mLampBtn, mIFeelBtn;
    private ImageButton mIonizerBtn, mQuietBtn, mSleepBtn, mHumidityBtn, mAbsenseBtn, mAirFuncBtn;
    private FrameLayout mCoolFrame, mHeatFrame, mModeFrame, mTurboFrame, mSpeedFrame, mXFanFrame;
    private FrameLayout mTimerOnFrame, mTimerOffFrame, mTempFrame, mCelciusFahrenheitFrame;
    private FrameLayout mIFeelFrame, mQuietFrame, mSleepFrame;

    // class reference variable
    private RemoteType remoteType;
    /**
     * The row for mDevice loaded in onCreate. Its default data is the current encoded state handed
     * to every remoteType call, and its per-mode slots keep the last state used in each mode.
     */
    private RemoteAcInitialize remoteAcInitialize;
    /**
     * Runs the clock ticks; systemClockTask is posted to and removed from this handler only.
     */
    private Handler mHandler = new Handler();


    // general variable
    private String mDevice, mApiKey;
    /**
     * Mode names from the encoder, keyed by Integer. The mode button walks the keys in iteration
     * order to find the next mode, and the map is taken again whenever the encoder is
     * re-initialised.
     */
    private Map<Integer, String> mModeMap;
    /**
     * Supplies the logged-in user whose API key is added to every request.
     */
    private UserPreferences mUserPreferences;
    /**
     * Current "HH:mm" time, set in onCreateView and by each clock tick. currentClock and setTimer
     * read it as "now", so it can lag the real time by up to a minute.
     */
    private String dateTime;

    // Network request variables
    private final String mUrlAddress = "https://device-api.example:4599/";
    /**
     * Path and first query parameter of the request built in UpdateInfraRedFunction; the key,
     * device id, pattern and data are appended after it.
     */
    private final String updateInfraRed = "InfraRed.php?api_key=";
    /**
     * Reply of the most recent background request, written from the background thread.
     */
    private String mGetInfraRed;
    /**
     * One instance shared by every request of this fragment; its isRequestUrl field is read right
     * after updateRequest returns.
     */
    HttpParse httpParse = new HttpParse();

    // Declare Job Scheduler
    private int mJobId;

    // Picker Status
    private boolean isTimerOnPicker, isTimerOffPicker;

    // SQLite database variable
    private Context mContext;
    /**
     * Writable handle opened in onCreate and closed in onDestroy. Every query and update in this
     * class goes through it on the main thread.
     */
    private SQLiteDatabase mDatabase;


    /**
     * Packs the device id and list position as arguments. The position later becomes mJobId, the
     * base of the two job ids used for this device's timers.
     */
    public static RemoteFragment newInstance(String wifiId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_DEVICE_ID, wifiId);
        bundle.putInt(ARG_POSITION, position);
        RemoteFragment remoteFragment = new RemoteFragment();
        remoteFragment.setArguments(bundle);
        return remoteFragment;
    }

    /**
     * Prepares everything onCreateView uses: the API key, the database, the device and job ids,
     * the stored row and an encoder chosen by the row's remote type. On recreation the ids come
     * from saved state, otherwise from the arguments. onCreateView uses remoteAcInitialize and
     * remoteType with no null checks, so this must find a row whose type is one of the four names
     * checked below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserPreferences = new UserPreferences(getActivity());
        // The result of getLoggedInUser is dereferenced directly, so a user must be logged in
        // before this screen is created.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

        // Opening and creating SQLite database
        mContext = getActivity().getApplicationContext();
        // Uses the application context, so the helper and the handle are not tied to one activity
        // instance.
        mDatabase = new RemoteAcBaseHelper(mContext).getWritableDatabase();

        if (savedInstanceState != null) {
            mDevice = savedInstanceState.getString(DEVICE);
            mJobId = savedInstanceState.getInt(JOB_ID, 0);
            isTimerOnPicker = savedInstanceState.getBoolean(TIMER_ON);
            isTimerOffPicker = savedInstanceState.getBoolean(TIMER_OFF);

            // A picker that was open before recreation can still deliver its result, but the
            // listener registered by the old instance is gone. Registering again here, with this
            // fragment as lifecycle owner, lets the result reach the new instance.
            if (isTimerOnPicker) {
                FragmentManager fm = getParentFragmentManager();
                resultTimerOn(fm);
            }

            if (isTimerOffPicker) {
                FragmentManager fm = getParentFragmentManager();
                resultTimerOff(fm);
            }

        } else {
            // First creation: the device id and the position-based job id come from newInstance,
            // and no picker is open yet.
            mDevice = getArguments().getString(ARG_DEVICE_ID);
            mJobId = getArguments().getInt(ARG_POSITION, 0);
            isTimerOnPicker = false;
            isTimerOffPicker = false;
        }

        // Selects every column of the remoteList rows whose wifi_id equals mDevice; the id is
        // bound as a selection argument, not concatenated into the clause.
        RemoteAcCursorWrapper cursor = queryRemote(
                "wifi_id = ?",
                new String[]{mDevice});

        try {
            // Walks every match and keeps the last one. With no match the loop never runs,
            // remoteAcInitialize stays null, and the type check below dereferences it.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                remoteAcInitialize = cursor.getRemoteAc();

                cursor.moveToNext();
            }

        } finally {
            // Closed in finally, so an exception thrown by getRemoteAc does not leave the cursor
            // open.
            cursor.close();
        }

        // Check type of pattern remote Air Conditioner
        if (remoteAcInitialize.getRemoteType().equals("CHANGHONG01")) {
            remoteType = new Changhong01();
        } else if (remoteAcInitialize.getRemoteType().equals("DAIKIN01")) {
            remoteType = new Daikin01();
        } else if (remoteAcInitialize.getRemoteType().equals("DAIKIN02")) {
            remoteType = new Daikin02();
        } else if (remoteAcInitialize.getRemoteType().equals("GREE01")) {
            remoteType = new Gree01();
        }

        Log.i(TAG, "Default data " + remoteAcInitialize.getDefaultData());
        // The encoder parses the stored data into its own state. From here on, the flags and
        // getters that updateUI reads reflect that data.
        remoteType.init(getActivity(), remoteAcInitialize.getDefaultData(), mDevice);
        // Taken after init because the map comes from the initialised encoder.
        mModeMap = remoteType.getModeMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        // Only local broadcasts with this action are received, and only between onStart and
        // onStop, so state pushed while the screen is stopped does not reach this receiver.
        intentFilter.addAction("com.galtatia.acmonitoring");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Removing pending ticks before the direct run keeps a single tick chain. onCreateView's
     * updateClock has already posted one tick, and run() posts another.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the clock that onPause stopped, from the time as it is now.
        mHandler.removeCallbacks(systemClockTask);
        systemClockTask.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending tick so the clock text and dateTime stop changing while the fragment
        // is paused.
        mHandler.removeCallbacks(systemClockTask);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart on the same activity's LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate. onStop has already unregistered the receiver, so
        // no broadcast writes through the handle after this.
        mDatabase.close();
    }

    /**
     * Saves what onCreate's restore branch reads, including whether a picker is open, so that
     * picker's listener can be registered again.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(DEVICE, mDevice);
        savedInstanceState.putInt(JOB_ID, mJobId);
        savedInstanceState.putBoolean(TIMER_ON, isTimerOnPicker);
        savedInstanceState.putBoolean(TIMER_OFF, isTimerOffPicker);
    }

    /**
     * Queues the next tick 60000 ms out. Any pending tick is removed first so that only one is
     * ever queued.
     */
    private void updateClock() {

        try {

            mHandler.removeCallbacks(systemClockTask);
            mHandler.postDelayed(systemClockTask, 60000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each run formats the current time as "HH:mm", stores it in dateTime, shows it and posts
     * itself again 60000 ms later, so it repeats until its callbacks are removed. Ticks count from
     * when the chain started, not from minute boundaries, so the shown minute can trail the real
     * one by up to a minute.
     */
    private Runnable systemClockTask = new Runnable() {
        @Override
        public void run() {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            dateTime = dateFormat.format(date);
            mClockText.setText(dateTime);
            mHandler.postDelayed(systemClockTask, 60000);
        }
    };

    /**
     * Binds every view, attaches one listener per button, then draws the first state: button
     * visibility from the stored row, indicators from the encoder, the clock text and the first
     * clock tick. Most listeners take the same steps: refresh timers, let the encoder compute new
     * data from the current data and the current minute, then pass the result to updateData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_remote, container, false);

        mAutoImg = view.findViewById(R.id.auto_mode_img);
        mCoolImg = view.findViewById(R.id.cool_mode_img);
        mDryImg = view.findViewById(R.id.dry_mode_img);
        mFanImg = view.findViewById(R.id.fan_mode_img);
        mHeatImg = view.findViewById(R.id.heat_mode_img);
        mFloorHeatingImg = view.findViewById(R.id.floor_heating_mode_img);
        mQuickHeatingImg = view.findViewById(R.id.quick_heating_mode_img);
        mSpeedImg = view.findViewById(R.id.speed_fan_img);
        mQuietImg = view.findViewById(R.id.quiet_img);
        mTurboImg = view.findViewById(R.id.turbo_img);
        mWifiImg = view.findViewById(R.id.wifi_img);
        mHumidityImg = view.findViewById(R.id.humidity_img);
        mIonizerImg = view.findViewById(R.id.ionizer_img);
        mAirFuncImg = view.findViewById(R.id.air_func_img);
        mClockImg = view.findViewById(R.id.clock_img);
        mAbsenseImg = view.findViewById(R.id.eight_degree_img);
        mSwingVImg = view.findViewById(R.id.swing_v_img);
        mSwingHImg = view.findViewById(R.id.swing_h_img);
        mEcoImg = view.findViewById(R.id.eco_img);
        mXFanImg = view.findViewById(R.id.x_fan_img);
        mTempImg = view.findViewById(R.id.temp_display_img);
        mIFeelImg = view.findViewById(R.id.i_feel_img);
        mLampImg = view.findViewById(R.id.lamp_img);
        mSleepImg = view.findViewById(R.id.sleep_img);
        mIntelligentText = view.findViewById(R.id.intelligent_text);
        mMainTemperatureText = view.findViewById(R.id.main_temperature_text);
        mDegreeCelciusText = view.findViewById(R.id.degree_celcius_text);
        mDegreeFahrenheitText = view.findViewById(R.id.degree_fahrenheit_text);
        mClockText = view.findViewById(R.id.clock_text);
        mTimerOnText = view.findViewById(R.id.timer_on_text);
        mStatusOnText = view.findViewById(R.id.on_text);
        mTimerOffText = view.findViewById(R.id.timer_off_text);
        mStatusOffText = view.findViewById(R.id.off_text);
        mSleepCountText = view.findViewById(R.id.sleep_counter_text);

        mStandByBtn = view.findViewById(R.id.stand_by_button);
        mUpBtn = view.findViewById(R.id.temperature_up_button);
        mDownBtn = view.findViewById(R.id.temperature_down_button);
        mCoolFrame = view.findViewById(R.id.cool_frame);
        mCoolBtn = view.findViewById(R.id.cool_button);
        mHeatFrame = view.findViewById(R.id.heat_frame);
        mHeatBtn = view.findViewById(R.id.heat_button);
        mModeFrame = view.findViewById(R.id.mode_frame);
        mModeBtn = view.findViewById(R.id.mode_button);
        mSwingVBtn = view.findViewById(R.id.swing_v_button);
        mSwingHBtn = view.findViewById(R.id.swing_h_button);
        mTurboFrame = view.findViewById(R.id.turbo_frame);
        mTurboBtn = view.findViewById(R.id.turbo_button);
        mSpeedFrame = view.findViewById(R.id.speed_frame);
        mSpeedBtn = view.findViewById(R.id.speed_button);
        mXFanFrame = view.findViewById(R.id.x_fan_frame);
        mXFanBtn = view.findViewById(R.id.x_fan_button);
        mTimerOnFrame = view.findViewById(R.id.timer_on_frame);
        mTimerOnBtn = view.findViewById(R.id.timer_on_button);
        mTimerOffFrame = view.findViewById(R.id.timer_off_frame);
        mTimerOffBtn = view.findViewById(R.id.timer_off_button);
        mTempFrame = view.findViewById(R.id.temp_display_frame);
        mTempBtn = view.findViewById(R.id.temp_display_button);
        mCelciusFahrenheitFrame = view.findViewById(R.id.celcius_fahrenheit_frame);
        mCelciusFahrenheitBtn = view.findViewById(R.id.celcius_fahrenheit_button);
        mLampBtn = view.findViewById(R.id.lamp_button);
        mIFeelFrame = view.findViewById(R.id.i_feel_frame);
        mIFeelBtn = view.findViewById(R.id.i_feel_button);
        mIonizerBtn = view.findViewById(R.id.ionizer_button);
        mQuietFrame = view.findViewById(R.id.quiet_frame);
        mQuietBtn = view.findViewById(R.id.quiet_button);
        mSleepFrame = view.findViewById(R.id.sleep_frame);
        mSleepBtn = view.findViewById(R.id.sleep_button);
        mHumidityBtn = view.findViewById(R.id.humidity_button);
        mAbsenseBtn = view.findViewById(R.id.absense_button);
        mAirFuncBtn = view.findViewById(R.id.air_func_button);

        mStandByBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Refreshes the stored timer countdowns first, so the data handed to the encoder
                // next already carries the minutes remaining as of now.
                updateTimer();

                // The encoder returns the new encoded state and also keeps a final data and
                // pattern pair, which updateData sends to the server.
                String result = remoteType.setStandByButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                // Saves the new state, redraws, and sends the encoder's final pattern and data, in
                // that order.
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        // The up, down, cool and heat buttons repeat the stand-by steps, each calling its own
        // encoder method.
        mUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateTimer();

                String result = remoteType.setUpButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateTimer();

                String result = remoteType.setDownButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mCoolBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setCoolButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mHeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setHeatButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        // Cycles to the next mode and restores the state last saved for that mode, so each mode
        // comes back with its own settings.
        mModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keys are copied into an array in the map's iteration order, and that order
                // is the cycle order.
                Set<Integer> keys = mModeMap.keySet();
                Integer[] modeKeys = keys.toArray(new Integer[keys.size()]);

                // If the current mode name is not found among the values, index stays 0 and the
                // cycle moves to the second key.
                int index = 0;

                // Example: with keys mapping to Auto, Cool and Dry and current mode Dry, the loop
                // stops at index 2. Because 2 is the last index, the next index wraps to 0, which
                // is Auto.
                for (int i = 0; i < modeKeys.length; i++) {

                    if (mModeMap.get(modeKeys[i]).equals(remoteType.getMode())) {
                        index = i;
                        break;
                    }
                }

                // Next mode in the map, wrapping around to the first one
                int nextIndex = index < (modeKeys.length - 1) ? ++index : 0;

                // Loads the saved data of the target mode as the current data before the encoder
                // sees it. A mode name not listed here keeps the current data unchanged.
                if (mModeMap.get(modeKeys[nextIndex]).equals("Auto")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultAuto());
                } else if (mModeMap.get(modeKeys[nextIndex]).equals("Cool")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultCool());
                } else if (mModeMap.get(modeKeys[nextIndex]).equals("Dry")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultDry());
                } else if (mModeMap.get(modeKeys[nextIndex]).equals("Fan")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultFan());
                } else if (mModeMap.get(modeKeys[nextIndex]).equals("Heat")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultHeat());
                } else if (mModeMap.get(modeKeys[nextIndex]).equals("FloorHeating")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultFloorHeating());
                } else if (mModeMap.get(modeKeys[nextIndex]).equals("QuickHeating")) {
                    remoteAcInitialize.setDefaultData(remoteAcInitialize.getDefaultQuickHeating());
                }

                // The mode must be set on the encoder before setModeButton runs. updateDbData also
                // reads getMode to pick the slot the result is saved into.
                remoteType.setMode(mModeMap.get(modeKeys[nextIndex]));

                // Runs after the target mode's saved data is loaded, so the refreshed timer
                // minutes are written into that data.
                updateTimer();

                String result = remoteType.setModeButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        // The swing, turbo, speed and X-fan buttons follow the same steps as the stand-by button,
        // each with its own encoder method.
        mSwingVBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setSwingVerticalButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mSwingHBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setSwingHorizontalButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mTurboBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setTurboButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mSpeedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setSpeedButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mXFanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setXFanButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        // Toggles the on-timer. When the encoder shows it as set, a press clears it; otherwise a
        // time picker opens and the chosen time is applied in resultTimerOn. This listener makes
        // no updateTimer call.
        mTimerOnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (remoteType.isTimerOnText()) {

                    // -1 is the minute value passed when clearing; the rest of the update goes
                    // through updateData like any other press.
                    String result = remoteType.setTimerOnButton(
                            remoteAcInitialize.getDefaultData(),
                            -1,
                            currentClock(dateTime));
                    Log.i(TAG, "Result " + result);
                    updateData(result);

                    Log.i(TAG, "Final Data " + remoteType.getFinalData());
                    Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

                    // Only DAIKIN01 timers have a scheduled job. Its on-timer job id is mJobId *
                    // 2, so position 3 gives job 6.
                    if (remoteAcInitialize.getRemoteType().equals("DAIKIN01")) {
                        CancelJobScheduler((mJobId * 2));
                    }

                } else {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    FragmentManager fragmentManager = getParentFragmentManager();

                    try {
                        // Set before the picker is shown, so that if the screen is recreated while
                        // it is open, onSaveInstanceState records it and onCreate registers the
                        // listener again.
                        isTimerOnPicker = true;

                        // The picker starts at the stored timer time. If that text does not parse,
                        // the catch only prints and no picker is shown, but isTimerOnPicker is
                        // already true.
                        Date date = simpleDateFormat.parse(remoteAcInitialize.getTimerOn());
                        TimePickerFragment dialogFragment = TimePickerFragment.newInstance(date,
                                getResources().getString(R.string.timer_on_button));

                        // Registered before show, so a result cannot arrive while no listener
                        // exists.
                        resultTimerOn(fragmentManager);

                        dialogFragment.show(fragmentManager, DIALOG_TIME);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Same as the on-timer button, for the off-timer: it clears through setTimerOffButton or
        // opens a picker handled by resultTimerOff. For DAIKIN01 it uses job id mJobId * 2 + 1,
        // which is 7 for position 3.
        mTimerOffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (remoteType.isTimerOffText()) {

                    String result = remoteType.setTimerOffButton(
                            remoteAcInitialize.getDefaultData(),
                            -1,
                            currentClock(dateTime));
                    Log.i(TAG, "Result " + result);
                    updateData(result);

                    Log.i(TAG, "Final Data " + remoteType.getFinalData());
                    Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

                    if (remoteAcInitialize.getRemoteType().equals("DAIKIN01")) {
                        CancelJobScheduler((mJobId * 2) + 1);
                    }

                } else {

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    FragmentManager fragmentManager = getParentFragmentManager();

                    try {
                        isTimerOffPicker = true;

                        Date date = simpleDateFormat.parse(remoteAcInitialize.getTimerOff());
                        TimePickerFragment dialogFragment = TimePickerFragment.newInstance(date,
                                getResources().getString(R.string.timer_off_button));

                        resultTimerOff(fragmentManager);

                        dialogFragment.show(fragmentManager, DIALOG_TIME);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // mTempBtn through mAirFuncBtn below follow the same steps as the stand-by button, each
        // calling its own encoder method.
        mTempBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setTempButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mCelciusFahrenheitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setCelciusFahrenheitButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mLampBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setLampButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mIFeelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setIFeelButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mIonizerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setIonizerButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mQuietBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setQuietButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mSleepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setSleepButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mHumidityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setHumidityButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        mAbsenseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                updateTimer();

                String result = remoteType.setAbsenseButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });


        mAirFuncBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateTimer();

                String result = remoteType.setAirFuncButton(
                        remoteAcInitialize.getDefaultData(),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + result);
                updateData(result);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

            }
        });

        // dateTime is set before the first tick because any button press passes it to
        // currentClock, and a null string would not parse.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date();

        dateTime = dateFormat.format(date);

        // Visibility from the stored row is applied first, because updateUI changes the enabled
        // state only of buttons that are visible by then.
        initializeUpdateUI(remoteAcInitialize);
        mClockText.setText(dateTime);
        updateUI();
        // Posts the first tick one minute from now; onResume then replaces it with an immediate
        // run.
        updateClock();

        return view;
    }

    /**
     * Turns an "HH:mm" string into a minute count. Parsing gives a Date on the first epoch day, so
     * its epoch milliseconds in minutes are the minutes from midnight, shifted by the offset of
     * the formatter's zone. With a zero offset, "01:30" gives 90 and "23:50" gives 1430. A string
     * that does not parse leaves timeOfDay null, so getTime throws a NullPointerException after
     * the stack trace is printed.
     */
    private long currentClock(String time) {

        Date timeOfDay = null;
        long minutes = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        try {
            // The zone is set on this formatter only; the other "HH:mm" formatters in this class
            // parse and format in the default zone.
            dateFormat.setTimeZone(TimeZone.getTimeZone("ASIA/BANGKOK"));
            timeOfDay = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long timeOfDayInMillis = timeOfDay.getTime();
        minutes = TimeUnit.MILLISECONDS.toMinutes(timeOfDayInMillis);

        return minutes;
    }


    /**
     * Maps the stored visibility names to View constants and applies them to the buttons. Each
     * stored value must be one of the three keys: any other string makes get return null, and
     * unboxing that for setVisibility throws a NullPointerException. Indicators are left to
     * updateUI.
     */
    private void initializeUpdateUI(RemoteAcInitialize remoteAcInitialize) {


        Map<String, Integer> initialUI = new HashMap<String, Integer>();
        initialUI.put("View.VISIBLE", View.VISIBLE);
        initialUI.put("View.GONE", View.GONE);
        initialUI.put("View.INVISIBLE", View.INVISIBLE);

        mStandByBtn.setVisibility(initialUI.get(remoteAcInitialize.getStandByButton()));
        mUpBtn.setVisibility(initialUI.get(remoteAcInitialize.getUpButton()));
        mDownBtn.setVisibility(initialUI.get(remoteAcInitialize.getDownButton()));
        mCoolFrame.setVisibility(initialUI.get(remoteAcInitialize.getCoolButton()));
        mHeatFrame.setVisibility(initialUI.get(remoteAcInitialize.getHeatButton()));
        mModeFrame.setVisibility(initialUI.get(remoteAcInitialize.getModeButton()));
        mSwingVBtn.setVisibility(initialUI.get(remoteAcInitialize.getSwingVerticalButton()));
        mSwingHBtn.setVisibility(initialUI.get(remoteAcInitialize.getSwingHorizontalButton()));
        mTurboFrame.setVisibility(initialUI.get(remoteAcInitialize.getTurboButton()));
        mSpeedFrame.setVisibility(initialUI.get(remoteAcInitialize.getSpeedButton()));
        mXFanFrame.setVisibility(initialUI.get(remoteAcInitialize.getXFanButton()));
        mTimerOnFrame.setVisibility(initialUI.get(remoteAcInitialize.getTimerOnButton()));
        mTimerOffFrame.setVisibility(initialUI.get(remoteAcInitialize.getTimerOffButton()));
        mTempFrame.setVisibility(initialUI.get(remoteAcInitialize.getTempButton()));
        mCelciusFahrenheitFrame.setVisibility(initialUI.get(remoteAcInitialize.getCelciusFahrenheitButton()));
        mLampBtn.setVisibility(initialUI.get(remoteAcInitialize.getLampButton()));
        mIFeelFrame.setVisibility(initialUI.get(remoteAcInitialize.getIFeelButton()));
        mIonizerBtn.setVisibility(initialUI.get(remoteAcInitialize.getIonizerButton()));
        mQuietFrame.setVisibility(initialUI.get(remoteAcInitialize.getQuietButton()));
        mSleepFrame.setVisibility(initialUI.get(remoteAcInitialize.getSleepButton()));
        mHumidityBtn.setVisibility(initialUI.get(remoteAcInitialize.getHumidityButton()));
        mAbsenseBtn.setVisibility(initialUI.get(remoteAcInitialize.getAbsenseButton()));
        mAirFuncBtn.setVisibility(initialUI.get(remoteAcInitialize.getAirFuncButton()));
    }

    /**
     * Redraws from the encoder's current flags. Each indicator becomes VISIBLE or INVISIBLE, some
     * get a drawable or text from the encoder or the stored row, and each visible button is
     * enabled or disabled. It runs after every state change and after each broadcast, so the
     * encoder and the row must already be updated when it is called.
     */
    private void updateUI() {

        if (remoteType.isAutoImg()) {
            mAutoImg.setVisibility(View.VISIBLE);
        } else {
            mAutoImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isCoolImg()) {
            mCoolImg.setVisibility(View.VISIBLE);
        } else {
            mCoolImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isDryImg()) {
            mDryImg.setVisibility(View.VISIBLE);
        } else {
            mDryImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isFanImg()) {
            mFanImg.setVisibility(View.VISIBLE);
        } else {
            mFanImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isHeatImg()) {
            mHeatImg.setVisibility(View.VISIBLE);
        } else {
            mHeatImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isFloorHeatingImg()) {
            mFloorHeatingImg.setVisibility(View.VISIBLE);
        } else {
            mFloorHeatingImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isQuickHeatingImg()) {
            mQuickHeatingImg.setVisibility(View.VISIBLE);
        } else {
            mQuickHeatingImg.setVisibility(View.INVISIBLE);
        }

        // The drawable is looked up by the name the encoder returns. A name with no matching
        // drawable gives identifier 0, and getDrawable then throws Resources.NotFoundException;
        // the swing and temperature images below work the same way.
        if (remoteType.isSpeedImg()) {

            mSpeedImg.setVisibility(View.VISIBLE);
            mSpeedImg.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("drawable/" + remoteType.getSpeedFile(), null,
                            getActivity().getPackageName())));

        } else {
            mSpeedImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isQuietImg()) {
            mQuietImg.setVisibility(View.VISIBLE);
        } else {
            mQuietImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isTurboImg()) {
            mTurboImg.setVisibility(View.VISIBLE);
        } else {
            mTurboImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isWifiImg()) {
            mWifiImg.setVisibility(View.VISIBLE);
        } else {
            mWifiImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isIntelligentText()) {
            mIntelligentText.setVisibility(View.VISIBLE);
        } else {
            mIntelligentText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isHumidityImg()) {
            mHumidityImg.setVisibility(View.VISIBLE);
        } else {
            mHumidityImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isIonizerImg()) {
            mIonizerImg.setVisibility(View.VISIBLE);
        } else {
            mIonizerImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isAirFuncImg()) {
            mAirFuncImg.setVisibility(View.VISIBLE);
        } else {
            mAirFuncImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isMainTemperatureText()) {
            mMainTemperatureText.setVisibility(View.VISIBLE);
        } else {
            mMainTemperatureText.setVisibility(View.INVISIBLE);
        }

        // When both the Celsius and Fahrenheit flags are set, the Fahrenheit value written next
        // replaces this one. When neither is set, the number text keeps its previous value.
        if (remoteType.isMainDegreeCelciusText()) {
            mDegreeCelciusText.setVisibility(View.VISIBLE);
            mMainTemperatureText.setText(String.valueOf(remoteType.getCelcius()));
        } else {
            mDegreeCelciusText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isMainDegreeFahrenheitText()) {
            mDegreeFahrenheitText.setVisibility(View.VISIBLE);
            mMainTemperatureText.setText(String.valueOf(remoteType.getFahrenheit()));
        } else {
            mDegreeFahrenheitText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isClockImg()) {
            mClockImg.setVisibility(View.VISIBLE);
        } else {
            mClockImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isClockText()) {
            mClockText.setVisibility(View.VISIBLE);
        } else {
            mClockText.setVisibility(View.INVISIBLE);
        }

        // The timer texts show the stored clock times from the row, not remaining minutes; for
        // DAIKIN02 these are the labels already rounded up to a 30-minute step.
        if (remoteType.isTimerOnText()) {
            mTimerOnText.setVisibility(View.VISIBLE);
            mTimerOnText.setText(remoteAcInitialize.getTimerOn());
        } else {
            mTimerOnText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isStatusOnText()) {
            mStatusOnText.setVisibility(View.VISIBLE);
        } else {
            mStatusOnText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isTimerOffText()) {
            mTimerOffText.setVisibility(View.VISIBLE);
            mTimerOffText.setText(remoteAcInitialize.getTimerOff());
        } else {
            mTimerOffText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isStatusOffText()) {
            mStatusOffText.setVisibility(View.VISIBLE);
        } else {
            mStatusOffText.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isAbsenseImg()) {
            mAbsenseImg.setVisibility(View.VISIBLE);
        } else {
            mAbsenseImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isSwingVImg()) {
            mSwingVImg.setVisibility(View.VISIBLE);
            mSwingVImg.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("drawable/" + remoteType.getSwingVFile(), null,
                            getActivity().getPackageName())));
        } else {
            mSwingVImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isSwingHImg()) {
            mSwingHImg.setVisibility(View.VISIBLE);
            mSwingHImg.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("drawable/" + remoteType.getSwingHFile(), null,
                            getActivity().getPackageName())));
        } else {
            mSwingHImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isEcoImg()) {
            mEcoImg.setVisibility(View.VISIBLE);
        } else {
            mEcoImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isxFanImg()) {
            mXFanImg.setVisibility(View.VISIBLE);
        } else {
            mXFanImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isTempImg()) {
            mTempImg.setVisibility(View.VISIBLE);
            mTempImg.setImageDrawable(getResources().getDrawable(
                    getResources().getIdentifier("drawable/" + remoteType.getTempFile(), null,
                            getActivity().getPackageName())));
        } else {
            mTempImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isiFeelImg()) {
            mIFeelImg.setVisibility(View.VISIBLE);
        } else {
            mIFeelImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isLampImg()) {
            mLampImg.setVisibility(View.VISIBLE);
        } else {
            mLampImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isSleepImg()) {
            mSleepImg.setVisibility(View.VISIBLE);
        } else {
            mSleepImg.setVisibility(View.INVISIBLE);
        }

        if (remoteType.isSleepCountText()) {
            mSleepCountText.setVisibility(View.VISIBLE);
            mSleepCountText.setText(String.valueOf(remoteType.getSleepCount()));
        } else {
            mSleepCountText.setVisibility(View.INVISIBLE);
        }

        // Enabled state is updated only for visible buttons, so a hidden button keeps whatever
        // state it had. The icon follows the encoder's status: 1, 0 and -1 each select a drawable,
        // and any other value leaves the icon unchanged.
        if (mStandByBtn.getVisibility() == View.VISIBLE) {

            mStandByBtn.setEnabled(remoteType.isStandByBtn());

            if (remoteType.getStatusRemote() == 1) {
                mStandByBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_online));
            } else if (remoteType.getStatusRemote() == 0) {
                mStandByBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_stand_by));
            } else if (remoteType.getStatusRemote() == -1) {
                mStandByBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_ambient));
            }
        }

        if (mUpBtn.getVisibility() == View.VISIBLE) {
            mUpBtn.setEnabled(remoteType.isUpBtn());
        }

        if (mDownBtn.getVisibility() == View.VISIBLE) {
            mDownBtn.setEnabled(remoteType.isDownBtn());
        }

        if (mCoolFrame.getVisibility() == View.VISIBLE) {
            mCoolBtn.setEnabled(remoteType.isCoolBtn());
        }

        if (mHeatFrame.getVisibility() == View.VISIBLE) {
            mHeatBtn.setEnabled(remoteType.isHeatBtn());
        }

        if (mModeFrame.getVisibility() == View.VISIBLE) {
            mModeBtn.setEnabled(remoteType.isModeBtn());
        }

        if (mSwingVBtn.getVisibility() == View.VISIBLE) {
            mSwingVBtn.setEnabled(remoteType.isSwingVBtn());
        }

        if (mSwingHBtn.getVisibility() == View.VISIBLE) {
            mSwingHBtn.setEnabled(remoteType.isSwingHBtn());
        }

        if (mTurboFrame.getVisibility() == View.VISIBLE) {
            mTurboBtn.setEnabled(remoteType.isTurboBtn());
        }

        if (mSpeedFrame.getVisibility() == View.VISIBLE) {
            mSpeedBtn.setEnabled(remoteType.isSpeedBtn());
        }

        if (mXFanFrame.getVisibility() == View.VISIBLE) {
            mXFanBtn.setEnabled(remoteType.isxFanBtn());
        }

        if (mTimerOnFrame.getVisibility() == View.VISIBLE) {
            mTimerOnBtn.setEnabled(remoteType.isTimerOnBtn());
        }

        if (mTimerOffFrame.getVisibility() == View.VISIBLE) {
            mTimerOffBtn.setEnabled(remoteType.isTimerOffBtn());
        }

        if (mTempBtn.getVisibility() == View.VISIBLE) {
            mTempBtn.setEnabled(remoteType.isTempBtn());
        }

        if (mCelciusFahrenheitFrame.getVisibility() == View.VISIBLE) {
            mCelciusFahrenheitBtn.setEnabled(remoteType.isCelciusFahrenheitBtn());
        }

        if (mLampBtn.getVisibility() == View.VISIBLE) {
            mLampBtn.setEnabled(remoteType.isLampBtn());
        }

        if (mIFeelFrame.getVisibility() == View.VISIBLE) {
            mIFeelBtn.setEnabled(remoteType.isiFeelBtn());
        }

        if (mIonizerBtn.getVisibility() == View.VISIBLE) {
            mIonizerBtn.setEnabled(remoteType.isIonizerBtn());
        }

        if (mQuietFrame.getVisibility() == View.VISIBLE) {
            mQuietBtn.setEnabled(remoteType.isQuietBtn());
        }

        if (mSleepFrame.getVisibility() == View.VISIBLE) {
            mSleepBtn.setEnabled(remoteType.isSleepBtn());
        }

        if (mHumidityBtn.getVisibility() == View.VISIBLE) {
            mHumidityBtn.setEnabled(remoteType.isHumidityBtn());
        }

        if (mAbsenseBtn.getVisibility() == View.VISIBLE) {
            mAbsenseBtn.setEnabled(remoteType.isAbsenseBtn());
        }

        if (mAirFuncBtn.getVisibility() == View.VISIBLE) {
            mAirFuncBtn.setEnabled(remoteType.isAirFuncBtn());
        }


    }


    /**
     * Sends the encoder's pattern and data for mDevice as a GET query on a background thread. The
     * reply is kept in mGetInfraRed and the request flag in connection; onPostExecute only calls
     * super.
     */
    private void UpdateInfraRedFunction(String pattern, String data) {

        class UpdateInfraRedClass extends AsyncTask<String, Void, String> {

            private boolean connection;

            @Override
            protected String doInBackground(String... params) {

                // The query carries api_key, id, pattern and data in that order. params[0] is the
                // pattern and params[1] the data, matching the order of the execute call below.
                mGetInfraRed = httpParse.updateRequest(
                        updateInfraRed + mApiKey
                                + "&id=" + mDevice
                                + "&pattern=" + params[0]
                                + "&data=" + params[1],
                        mUrlAddress,
                        "GET"
                );

                // Read on the same background thread right after updateRequest returns, so it
                // describes this request.
                connection = httpParse.isRequestUrl;

                return mGetInfraRed;
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);
            }
        }

        // A new task for each call, because an AsyncTask instance can be executed only once.
        UpdateInfraRedClass updateInfraRedClass = new UpdateInfraRedClass();
        updateInfraRedClass.execute(pattern, data);
    }

    /**
     * Registers the listener for the on-timer picker, with this fragment as lifecycle owner, so
     * the result is delivered only while the fragment is at least started. On a result it stores
     * the chosen time as the timer label and has the encoder apply the timer with minutes from
     * setTimer. It then saves, redraws and sends, schedules a job for DAIKIN01, and clears the
     * picker flag.
     */
    private void resultTimerOn(FragmentManager FM) {

        // adding Fragment Result
        FM.setFragmentResultListener(REQUEST_TIMER_ON, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {

                // The picker's Date comes under the key "timePickerFragment"; format below needs
                // it to be present.
                Date newDate = (Date) result.getSerializable("timePickerFragment");

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String newTimeLabel = sdf.format(newDate);

                // DAIKIN02 timer labels are rounded up to 30-minute steps. With a zero-offset
                // zone, "07:10" is 430 minutes; 430 / 30 = 14.33, ceil gives 15, and times 30 is
                // 450, shown as "07:30". "23:50" is 1430, which rounds to 1440, and the % 24 turns
                // hour 24 into "00:00".
                if (remoteAcInitialize.getRemoteType().equals("DAIKIN02")) {

                    int interval = 30; //Interval Per Minutes
                    //need int for roundedAlarmTime
                    int roundedAlarmTime = (int) (Math.ceil(currentClock(newTimeLabel)
                            / ((float) interval)) * interval);
                    int hours = (roundedAlarmTime / 60) % 24;
                    int minutes = (roundedAlarmTime % 60);
                    newTimeLabel = hours < 10 ? "0" + hours : String.valueOf(hours);
                    newTimeLabel += ":";
                    newTimeLabel += minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                }

                // Only the label is rounded; setTimer below still works from the unrounded picker
                // Date.
                remoteAcInitialize.setTimerOn(newTimeLabel);

                // Minutes are computed here and again for the job, both from the same Date and the
                // same dateTime, so both calls give the same value.
                String newResult = remoteType.setTimerOnButton(
                        remoteAcInitialize.getDefaultData(),
                        setTimer(newDate),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + newResult);
                updateData(newResult);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

                if (remoteAcInitialize.getRemoteType().equals("DAIKIN01")) {
                    // The job is delayed by the same number of minutes that was encoded. Ids 2 *
                    // mJobId and 2 * mJobId + 1 keep the on-timer and off-timer jobs of each
                    // position apart.
                    SetJobScheduler((mJobId * 2), setTimer(newDate), "timerOn");
                }

                // Cleared only when a result arrives. If the picker closes without setting one,
                // the flag stays true and the listener is registered again after a recreation.
                isTimerOnPicker = false;
            }
        });

    }

    /**
     * Same as resultTimerOn, for the off-timer: it stores the off label, calls setTimerOffButton,
     * and schedules job id mJobId * 2 + 1 with data type "timerOff".
     */
    private void resultTimerOff(FragmentManager FM) {

        // adding Fragment Result
        FM.setFragmentResultListener(REQUEST_TIMER_OFF, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {

                Date newDate = (Date) result.getSerializable("timePickerFragment");

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String newTimeLabel = sdf.format(newDate);

                if (remoteAcInitialize.getRemoteType().equals("DAIKIN02")) {
                    int interval = 30; //Interval Per Minutes
                    //need int for roundedAlarmTime
                    int roundedAlarmTime = (int) (Math.ceil(currentClock(newTimeLabel)
                            / ((float) interval)) * interval);
                    int hours = (roundedAlarmTime / 60) % 24;
                    int minutes = (roundedAlarmTime % 60);
                    newTimeLabel = hours < 10 ? "0" + hours : String.valueOf(hours);
                    newTimeLabel += ":";
                    newTimeLabel += minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                }

                remoteAcInitialize.setTimerOff(newTimeLabel);

                String newResult = remoteType.setTimerOffButton(
                        remoteAcInitialize.getDefaultData(),
                        setTimer(newDate),
                        currentClock(dateTime));
                Log.i(TAG, "Result " + newResult);
                updateData(newResult);

                Log.i(TAG, "Final Data " + remoteType.getFinalData());
                Log.i(TAG, "Final Pattern " + remoteType.getFinalPattern());

                if (remoteAcInitialize.getRemoteType().equals("DAIKIN01")) {
                    SetJobScheduler((mJobId * 2) + 1, setTimer(newDate), "timerOff");
                }

                isTimerOffPicker = false;
            }
        });
    }

    /**
     * Returns the minute value the encoder is given for a timer. For DAIKIN02 it is the timer's
     * time of day as a minute count from currentClock. For other types it is the minutes from
     * dateTime until the timer time, kept in the range 1 to 1440.
     */
    private long setTimer(Date timerSetTime) {

        // New data is the timer which user create
        long newData;
        Date currentTime = null; // System Times

        // Date Format type Hours & Minutes in 24 Hours time
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

        try {

            // Parsed in the default zone, like the timer Dates that updateTimer builds from
            // "HH:mm" strings, so both fall on the same day and their difference is a whole number
            // of minutes. A parse failure leaves currentTime null, which the non-DAIKIN02 branch
            // dereferences.
            currentTime = dateFormat.parse(dateTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (remoteAcInitialize.getRemoteType().equals("DAIKIN02")) {

            // A time of day, not a countdown: with a zero-offset zone, 07:10 gives 430 whatever
            // the current time is.
            newData = currentClock(dateFormat.format(timerSetTime));

        } else {
            // Difference between Hour which user create timer and current time
            long dayDiffMillis = timerSetTime.getTime() - currentTime.getTime();
            // Change day difference millis to Minutes format
            newData = TimeUnit.MILLISECONDS.toMinutes(dayDiffMillis);

            // A timer at or before now means the next day. With now at 23:00 and the timer at
            // 01:00, the difference is -1320, plus 1440 gives 120; a timer equal to now gives 0
            // and becomes 1440, a full day.
            if (newData <= 0) {
                newData += 1440;
            }

        }

        return newData;
    }

    /**
     * Re-encodes each active timer with its remaining minutes as of dateTime and saves the result
     * before a button press builds on the current data. Each call reads getDefaultData after the
     * previous save, so the off-timer is applied on top of the on-timer result. These results are
     * only saved; the redraw and send happen later in updateData, after the button's own encoding.
     */
    private void updateTimer() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        if (remoteType.isTimerOnText()) {
            try {

                // A stored timer string that fails to parse is skipped with a stack trace, and
                // that timer is not refreshed for this press.
                String timerOnResult = remoteType.setTimerOnButton(
                        remoteAcInitialize.getDefaultData(),
                        setTimer(simpleDateFormat.parse(remoteAcInitialize.getTimerOn())),
                        currentClock(dateTime));
                updateDbData(timerOnResult);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (remoteType.isTimerOffText()) {
            try {

                String timerOffResult = remoteType.setTimerOffButton(
                        remoteAcInitialize.getDefaultData(),
                        setTimer(simpleDateFormat.parse(remoteAcInitialize.getTimerOff())),
                        currentClock(dateTime));
                updateDbData(timerOffResult);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateData(String result) {

        // Saves first, then redraws from the encoder state, then sends the encoder's final pattern
        // and data, so all three reflect the same press.
        updateDbData(result);
        updateUI();
        UpdateInfraRedFunction(remoteType.getFinalPattern(), remoteType.getFinalData());
    }

    private RemoteAcCursorWrapper queryRemote(String whereClause, String[] whereArgs) {

        // The same table and wifi_id filter are used by updateDbData and the receiver. The caller
        // owns the wrapped cursor and must close it, as onCreate does.
        Cursor cursor = mDatabase.query(
                "remoteList",
                null, // select all fields
                whereClause,
                whereArgs,
                null, // groupBy
                null, // having
                null  //orderBy
        );

        return new RemoteAcCursorWrapper(cursor);
    }

    /**
     * Makes result the current data and also the saved data of the encoder's current mode, then
     * writes the whole row for mDevice. A mode name outside the seven listed updates only the
     * current data.
     */
    private void updateDbData(String result) {

        remoteAcInitialize.setDefaultData(result);

        if (remoteType.getMode().equals("Auto")) {
            remoteAcInitialize.setDefaultAuto(result);
        } else if (remoteType.getMode().equals("Cool")) {
            remoteAcInitialize.setDefaultCool(result);
        } else if (remoteType.getMode().equals("Dry")) {
            remoteAcInitialize.setDefaultDry(result);
        } else if (remoteType.getMode().equals("Fan")) {
            remoteAcInitialize.setDefaultFan(result);
        } else if (remoteType.getMode().equals("Heat")) {
            remoteAcInitialize.setDefaultHeat(result);
        } else if (remoteType.getMode().equals("FloorHeating")) {
            remoteAcInitialize.setDefaultFloorHeating(result);
        } else if (remoteType.getMode().equals("QuickHeating")) {
            remoteAcInitialize.setDefaultQuickHeating(result);
        }

        ContentValues values = getContentValues(remoteAcInitialize);
        // This is an update, not an insert, so the row for mDevice must already exist; the
        // returned row count is not checked.
        mDatabase.update(
                "remoteList",
                values,
                "wifi_id = ?",
                new String[]{mDevice}
        );
    }

    /**
     * Copies every field of the row object into a column set, so each save rewrites all columns,
     * including wifi_id with its unchanged value.
     */
    private static ContentValues getContentValues(RemoteAcInitialize remoteAc) {

        ContentValues values = new ContentValues();
        values.put("wifi_id", remoteAc.getWifiId());
        values.put("remote_type", remoteAc.getRemoteType());
        values.put("default_data", remoteAc.getDefaultData());
        values.put("default_auto", remoteAc.getDefaultAuto());
        values.put("default_cool", remoteAc.getDefaultCool());
        values.put("default_dry", remoteAc.getDefaultDry());
        values.put("default_fan", remoteAc.getDefaultFan());
        values.put("default_heat", remoteAc.getDefaultHeat());
        values.put("default_floor_heating", remoteAc.getDefaultFloorHeating());
        values.put("default_quick_heating", remoteAc.getDefaultQuickHeating());
        values.put("timer_on", remoteAc.getTimerOn());
        values.put("timer_off", remoteAc.getTimerOff());
        values.put("standby_button", remoteAc.getStandByButton());
        values.put("up_button", remoteAc.getUpButton());
        values.put("down_button", remoteAc.getDownButton());
        values.put("cool_button", remoteAc.getCoolButton());
        values.put("heat_button", remoteAc.getHeatButton());
        values.put("mode_button", remoteAc.getModeButton());
        values.put("swing_vertical_button", remoteAc.getSwingVerticalButton());
        values.put("swing_horizontal_button", remoteAc.getSwingHorizontalButton());
        values.put("turbo_button", remoteAc.getTurboButton());
        values.put("speed_button", remoteAc.getSpeedButton());
        values.put("xfan_button", remoteAc.getXFanButton());
        values.put("timer_on_button", remoteAc.getTimerOnButton());
        values.put("timer_off_button", remoteAc.getTimerOffButton());
        values.put("temp_button", remoteAc.getTempButton());
        values.put("celcius_fahrenheit_button", remoteAc.getCelciusFahrenheitButton());
        values.put("lamp_button", remoteAc.getLampButton());
        values.put("i_feel_button", remoteAc.getIFeelButton());
        values.put("ionizer_button", remoteAc.getIonizerButton());
        values.put("quiet_button", remoteAc.getQuietButton());
        values.put("sleep_button", remoteAc.getSleepButton());
        values.put("humidity_button", remoteAc.getHumidityButton());
        values.put("absense_button", remoteAc.getAbsenseButton());
        values.put("air_func_button", remoteAc.getAirFuncButton());


        return values;
    }

    // Schedules a job that fires after the given number of minutes
    private void SetJobScheduler(int jobId, long alarmTime, String dataType) {

        // Builds a persisted job for RemoteJobService that carries the device id and "timerOn" or
        // "timerOff". alarmTime is in minutes and is converted to milliseconds, so 120 gives
        // 7,200,000. Scheduling an id that already has a pending job replaces that job.
        ComponentName componentName = new ComponentName(getActivity(), RemoteJobService.class);

        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString(EXTRA_DEVICE_ID, mDevice);
        persistableBundle.putString(EXTRA_DATA_TYPE, dataType);

        JobInfo jobInfo = null;

        // From API 24 the job runs once after at least the given delay. Below that it is periodic
        // with the same interval, so it repeats until it is cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Any network is required, so the job waits for connectivity as well as for the delay.
            // setPersisted keeps it across reboots, which the platform allows only when the app
            // holds the RECEIVE_BOOT_COMPLETED permission.
            jobInfo = new JobInfo.Builder(jobId, componentName)
                    .setExtras(persistableBundle)
                    .setMinimumLatency(alarmTime * 60 * 1000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .build();

        } else {

            jobInfo = new JobInfo.Builder(jobId, componentName)
                    .setExtras(persistableBundle)
                    .setPeriodic(alarmTime * 60 * 1000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .build();
        }

        JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    /**
     * Cancels a pending job by id; cancelling an id with no pending job has no effect.
     */
    private void CancelJobScheduler(int jobId) {

        JobScheduler jobScheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(jobId);
    }


    /**
     * Takes device state pushed under the action "com.galtatia.acmonitoring". It
     * re-initialises the encoder, merges the new data into every saved mode, stores the row and
     * redraws. Nothing is sent back to the device.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra gives null, which is passed on to init unchanged.
            String defaultData = intent.getStringExtra("defaultData");

            Log.i(TAG, "Receive broadcast " + defaultData);
            // Re-initialising resets the encoder from the pushed data, so indicators drawn
            // afterwards follow the device rather than the last button press.
            remoteType.init(getActivity(), defaultData, mDevice);
            mModeMap = remoteType.getModeMap();

            remoteAcInitialize.setDefaultData(defaultData);

            // "none" marks a mode slot that this remote does not use; such slots stay "none" and
            // receive no merged data.
            if (!remoteAcInitialize.getDefaultAuto().equals("none")) {
                remoteAcInitialize.setDefaultAuto(remoteType.setDefaultData(remoteAcInitialize.getDefaultAuto(), defaultData));
            }

            if (!remoteAcInitialize.getDefaultCool().equals("none")) {
                remoteAcInitialize.setDefaultCool(remoteType.setDefaultData(remoteAcInitialize.getDefaultCool(), defaultData));
            }

            if (!remoteAcInitialize.getDefaultDry().equals("none")) {
                remoteAcInitialize.setDefaultDry(remoteType.setDefaultData(remoteAcInitialize.getDefaultDry(), defaultData));
            }

            if (!remoteAcInitialize.getDefaultFan().equals("none")) {
                remoteAcInitialize.setDefaultFan(remoteType.setDefaultData(remoteAcInitialize.getDefaultFan(), defaultData));
            }

            if (!remoteAcInitialize.getDefaultHeat().equals("none")) {
                remoteAcInitialize.setDefaultHeat(remoteType.setDefaultData(remoteAcInitialize.getDefaultHeat(), defaultData));
            }

            if (!remoteAcInitialize.getDefaultFloorHeating().equals("none")) {
                remoteAcInitialize.setDefaultFloorHeating(remoteType.setDefaultData(remoteAcInitialize.getDefaultFloorHeating(), defaultData));
            }

            if (!remoteAcInitialize.getDefaultQuickHeating().equals("none")) {
                remoteAcInitialize.setDefaultQuickHeating(remoteType.setDefaultData(remoteAcInitialize.getDefaultQuickHeating(), defaultData));
            }

            // The same full-row write as in updateDbData, done here because the per-mode slots
            // were set directly rather than through that method.
            ContentValues values = getContentValues(remoteAcInitialize);
            mDatabase.update(
                    "remoteList",
                    values,
                    "wifi_id = ?",
                    new String[]{mDevice}
            );

            // LocalBroadcastManager delivers on the main thread, so updating views here is
            // allowed.
            updateUI();

        }
    };
}
