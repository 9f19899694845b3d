/*
 * Shows the logged-in user's monitored devices as a list of gauge cards and drives every request
 * to the remote service through a background HttpHandler. onCreate registers one listener per
 * response type, and each listener turns its response into view updates, toasts or a dialog; after
 * a successful add, remove or settings update, the listener queues the device-data and mail
 * requests again so the list refreshes. A Timer queues those same two requests once a minute while
 * the fragment is resumed; onPause cancels it and onResume starts a new one. Dialog results come
 * back through FragmentResultListeners keyed by request strings, and saved boolean flags let those
 * listeners be registered again after recreation. A local SQLite table, remoteList, holds
 * per-device remote data: saving settings writes it, and binding a card reads it to enable or
 * disable the remote button.
 */
package com.galtatia.acmonitoring;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends VisibleFragment {
    /**
     * Bundle keys for onSaveInstanceState. onCreateView reads the connection state and the
     * pending-dialog flags back under these same keys.
     */
    private static final String CONNECTION = "connection";
    private static final String ADD_DEVICE = "addDevice";
    private static final String REMOVE_DEVICE = "removeDevice";
    private static final String SETTING = "setting";
    private static final String DEVICE_LIST = "deviceList";
    /**
     * Request keys under which the dialogs deliver their results. The four result* methods
     * register listeners for them. REQUEST_CHANGE and CHANGE_PASSWORD hold the same text but are
     * used in different places: one is a fragment-result key and the other a saved-state key.
     */
    public static final String REQUEST_DEVICE = "result";
    public static final String REQUEST_REMOVE = "resultRemove";
    public static final String REQUEST_CHANGE = "changePassword";
    public static final String REQUEST_SETTING = "resultSetting";
    /**
     * One fragment-manager tag is shared by every dialog this fragment shows.
     */
    private static final String DIALOG_DEVICE = "DialogDevice";
    private static final String CHANGE_PASSWORD = "changePassword";
    private static final String TAG = "MainFragment";

    private BottomNavigationView bottomNavigationView;
    /**
     * Bottom-navigation item used only as a status indicator. onCreateView disables it, and
     * updateUI and updateEmptyUI switch its icon and title between online and offline.
     */
    private MenuItem menuOnline;
    private RecyclerView mDeviceRecyclerView;
    private DeviceAdapter mAdapter;
    private TextView mEmptyView;
    /**
     * Holds the parsed device list and the new-mail count across configuration changes.
     * onCreateView treats a non-null list as a sign that data was already loaded, so it can redraw
     * without a request.
     */
    private MainFragmentViewModel modelMain;
    /**
     * Bottom-navigation menu. checkNewMessages looks up the mail item in it to set its title.
     */
    private Menu menu;

    /**
     * Appended straight after each endpoint's "api_key=" suffix to build every request URL.
     */
    private String mApiKey;
    /**
     * Runs the queued requests. It is given a Handler created on the thread that runs onCreate,
     * and its listeners update views directly.
     */
    private HttpHandler mHttpHandler;
    /**
     * startUpdateMain creates a new Timer on each call. A cancelled Timer cannot be scheduled
     * again, so onPause drops the old one and the next start replaces it.
     */
    private Timer mTimer;
    /**
     * Opened in onCreate and closed in onDestroy. remoteObjectData writes it and DeviceHolder.bind
     * reads it.
     */
    private SQLiteDatabase mDatabase;
    private UserPreferences mUserPreferences;
    private Context mContext;

    /**
     * Last connection state passed to updateUI, updateEmptyUI or checkNewMessages. It is saved so
     * a recreated view can redraw in the same state.
     */
    private boolean mConnection;
    /**
     * Each flag is true while its dialog may still return a result. It is set before the dialog is
     * shown (or when the response that opens it arrives), cleared inside the result listener, and
     * saved so onCreateView can register the listener again after recreation.
     */
    private boolean isAddDevice;
    private boolean isRemoveDevice;
    private boolean isChangePassword;
    private boolean isSetting;
    /**
     * True when the last device-data response contained devices. On restore it chooses between
     * updateUI and updateEmptyUI.
     */
    private boolean isDeviceList;

    /**
     * Set in onStop and cleared in onResume. While it is set, a device-data response updates the
     * ViewModel but clears the request queue instead of touching views.
     */
    private boolean mOnStop;
    /**
     * True from onCreate until the first onPause. onResume starts polling only when it is false,
     * because on the first resume onCreateView has already started a Timer.
     */
    private boolean isTimer;

    /**
     * Timing values copied from the chosen remote type in remoteObjectData, or all zero for NONE.
     * resultSetting sends all ten as query parameters, so they must be set before that URL is
     * built.
     */
    private int mHeaderMark;
    private int mHeaderSpace;
    private int mBitMark;
    private int mOneSpace;
    private int mZeroSpace;
    private int mOffsetSpace;
    private int mDelaySpace;
    private int mStructMark;
    private int mStructSpace;
    private int mStructStop;

    /**
     * Recipient and title handed to the compose screen from the information menu item.
     */
    private final String toAddress = "admin";
    private final String nameTitle = "Esp8266 Admin";
    /**
     * Base address. Each endpoint below ends with "api_key=", so the key is appended directly and
     * any extra parameters follow with "&".
     */
    private final String mUrlAddress = "https://api.device-host.example:4599/";
    private final String updateMain = "UpdateData.php?api_key=";
    private final String updateMail = "NewInbox.php?api_key=";
    private final String addDeviceId = "AddDevice.php?api_key=";
    private final String listDeviceId = "ListDevice.php?api_key=";
    private final String removeDeviceId = "RemoveDevice.php?api_key=";
    private final String getDeviceData = "GetData.php?api_key=";
    private final String updateSetting = "UpdateSetting.php?api_key=";
    private final String changePassword = "ChangePassword.php?api_key=";

    /**
     * Parallel arrays: index i gives a band's colour, start and end as fractions of the device's
     * setting hours. For example, with settingHours 10 the bands run 0–8, 8–9.5 and 9.5–10.
     */
    private String[] listPeriodColor = new String[]{"#00b20b", "#E3E500", "#ce0000"};
    private Double[] listPeriodStart = new Double[]{0.0, 0.80, 0.95};
    private Double[] listPeriodEnd = new Double[]{0.80, 0.95, 1.0};

    /**
     * Temperature bands as fractions of the gauge's 0–100 scale: 0–20, 20–25, 25–32, 32–40, 40–60
     * and 60–100, one colour each.
     */
    private String[] listTemperatureColor = new String[]{"#c602fe", "#1402fe", "#02fefb", "#5bfe02", "#feba02", "#fe0202"};
    private Double[] listTemperatureStart = new Double[]{0.0, 0.20, 0.25, 0.32, 0.40, 0.60};
    private Double[] listTemperatureEnd = new Double[]{0.20, 0.25, 0.32, 0.40, 0.60, 1.0};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Turns the MailService alarm on only when it is not already on, so recreating the
        // fragment leaves a running alarm alone.
        if(!MailService.isServiceAlarmOn(getActivity())) MailService.setServiceAlarm(getActivity(), true);

        modelMain = new ViewModelProvider(this).get(MainFragmentViewModel.class);
        mUserPreferences = new UserPreferences(getActivity());
        // getLoggedInUser() must return a user here, because its result is dereferenced at once to
        // read the key.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

        // Created on the thread running onCreate and passed to HttpHandler. Every listener below
        // touches views or shows toasts.
        Handler responseHandler = new Handler();
        mHttpHandler = new HttpHandler(responseHandler);
        mHttpHandler.setMainHandlerListener(new HttpHandler.MainHandlerListener() {
            @Override
            public void onMainHandler(String dataApi, boolean mConnection) {
                // The response is parsed into the ViewModel before the stop check, so the stored
                // data stays current even when the views are not updated.
                modelMain.createHeadersInfo(dataApi);
                if(mOnStop) {
                    mHttpHandler.clearQueue();
                } else {
                    // Marks that the list holds devices. After recreation the list is then redrawn
                    // with updateUI rather than the empty message.
                    isDeviceList = true;
                    updateUI(mConnection);
                }
            }
        });

        mHttpHandler.setEmptyHandlerListener(new HttpHandler.EmptyHandlerListener() {
            @Override
            public void onEmptyHandler(boolean mConnection) {
                isDeviceList = false;
                // Clears the ViewModel's list in place. The removed count is read before clear(),
                // because afterwards the size is 0. For example, three devices give
                // notifyItemRangeRemoved(0, 3).
                if(modelMain.getAirConditionerDatas() != null && modelMain.getAirConditionerDatas().size() > 0) {
                    int removedCount = modelMain.getAirConditionerDatas().size();
                    modelMain.getAirConditionerDatas().clear();
                    mAdapter.notifyItemRangeRemoved(0, removedCount);
                }
                updateEmptyUI(mConnection);
            }
        });

        mHttpHandler.setNewMailHandlerListener(new HttpHandler.NewMailHandlerListener() {
            @Override
            public void onNewMailHandler(int newMail, boolean mConnection) {
                // Stores the count in the ViewModel so a recreated view can show it without a new
                // request.
                modelMain.setNewMail(newMail);
                checkNewMessages(newMail, mConnection);
            }
        });

        mHttpHandler.setAddDeviceHandlerListener(new HttpHandler.AddDeviceHandlerListener() {
            @Override
            public void onAddDeviceHandler(String message, boolean mConnection) {
                if(mConnection) {
                    // Known server messages map to localized toasts, and any other text is shown
                    // as it is. Either way both refresh requests are queued so the list reflects
                    // the change.
                    if(message.equals("Device registration is success")) {
                        Toast.makeText(getActivity(), R.string.regiter_success, Toast.LENGTH_SHORT).show();
                    } else if(message.equals("Device has been registered")) {
                        Toast.makeText(getActivity(), R.string.regiter_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                    mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
                } else {
                    // With no connection the pending requests are dropped; the next timer tick
                    // queues fresh ones.
                    mHttpHandler.clearQueue();
                }
            }
        });

        mHttpHandler.setListDeviceHandlerListener(new HttpHandler.ListDeviceHandlerListener() {
            @Override
            public void onListDeviceHandler(String message, boolean mConnection) {
                // The device list arrives here after the remove-device menu item. The flag is set
                // before the dialog opens, so a recreation while the dialog is showing registers
                // its listener again.
                isRemoveDevice = true;
                removeDevice(message, mConnection);
            }
        });

        mHttpHandler.setRemoveHandlerListener(new HttpHandler.RemoveHandlerListener() {
            @Override
            public void onRemoveHandler(String message, boolean mConnection) {
                if(mConnection) {
                    // Same pattern as the add-device response, keyed on the deletion confirmation
                    // text.
                    if(message.equals("Device has been deleted")) {
                        Toast.makeText(getActivity(), R.string.remove_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                    mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
                } else {
                    mHttpHandler.clearQueue();
                }
            }
        });

        mHttpHandler.setGetDataListener(new HttpHandler.GetDataListener() {
            @Override
            public void onGetDataHandler(String data, boolean mConnection) {
                // The settings dialog opens from this response; its flag is kept for recreation in
                // the same way as the removal dialog's.
                isSetting = true;
                settingDevice(data, mConnection);
            }
        });

        mHttpHandler.setUpdateDataListener(new HttpHandler.UpdateDataListener() {
            @Override
            public void onUpdateDataHandler(String message, boolean mConnection) {
                if (mConnection) {
                    // Same pattern as the add-device response, keyed on the settings confirmation
                    // text.
                    if (message.equals("Update setting is success")) {
                        Toast.makeText(getActivity(), R.string.update_setting, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                    mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
                } else {
                    mHttpHandler.clearQueue();
                }
            }
        });

        mHttpHandler.setChangePasswordListener(new HttpHandler.ChangePasswordListener() {
            @Override
            public void onChangePasswordHandler(String message, boolean mConnection) {
                // Unlike the other write responses, no refresh is queued here, even on success.
                if (mConnection) {
                    if (message.equals("Password has been changed")) {
                        Toast.makeText(getActivity(), R.string.change_success, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Old Password is Not Match")) {
                        Toast.makeText(getActivity(), R.string.change_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mHttpHandler.clearQueue();
                }
            }
        });

        // Every listener is registered before the thread starts.
        mHttpHandler.start();
        mHttpHandler.getLooper();
        // The database helper is given the application context rather than the activity.
        mContext = getActivity().getApplicationContext();
        RemoteAcBaseHelper remoteBaseHelper = new RemoteAcBaseHelper(mContext);
        // One writable database stays open for the fragment's lifetime.
        mDatabase = remoteBaseHelper.getWritableDatabase();
        // onCreateView starts the Timer, so the first onResume must not start a second one.
        isTimer = true;
        Log.i(TAG, "Background thread started");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        bottomNavigationView = v.findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.mail: {
                        Log.i(TAG, "mail: " + modelMain.getNewMail());
                        Intent intent = MailboxActivity.newIntent(getActivity());
                        startActivity(intent);
                        return true;
                    }
                    case R.id.address: {
                        Intent intent = AddressActivity.newIntent(getActivity());
                        startActivity(intent);
                        return true;
                    }
                    case R.id.list: {
                        Intent intent = ServiceActivity.newIntent(getActivity());
                        startActivity(intent);
                        return true;
                    }
                    // Clears the stored user and stops the mail alarm before leaving. finish()
                    // only schedules the activity's end, so getActivity() still works for the
                    // intent and the toast that follow.
                    case R.id.logout: {
                        mUserPreferences.clearUserData();
                        MailService.setServiceAlarm(getActivity(), false);
                        getActivity().finish();

                        Intent intent = LoginActivity.newIntent(getActivity());
                        startActivity(intent);

                        Toast.makeText(getActivity(), R.string.logout_toast, Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                // Any other item, including the status item, is reported as not handled.
                return false;
            }
        });

        // A null tint list keeps the icons' own colours, so the online and offline drawables
        // appear as drawn.
        bottomNavigationView.setItemIconTintList(null);
        menu = bottomNavigationView.getMenu();
        menuOnline = menu.findItem(R.id.online);
        // The status item only shows connection state and cannot be selected.
        menuOnline.setEnabled(false);

        mDeviceRecyclerView = v.findViewById(R.id.device_recycler_view);
        mDeviceRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // A throwaway LinearLayoutManager supplies its default vertical orientation for the
        // divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mDeviceRecyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());
        mDeviceRecyclerView.addItemDecoration(dividerItemDecoration);

        mEmptyView = v.findViewById(R.id.empty_device);

        // Recreation: the flags are restored first because the branches below depend on
        // isDeviceList and the dialog flags.
        if(savedInstanceState != null) {
            mConnection = savedInstanceState.getBoolean(CONNECTION);
            isAddDevice = savedInstanceState.getBoolean(ADD_DEVICE);
            isRemoveDevice = savedInstanceState.getBoolean(REMOVE_DEVICE);
            isChangePassword = savedInstanceState.getBoolean(CHANGE_PASSWORD);
            isSetting = savedInstanceState.getBoolean(SETTING);
            isDeviceList = savedInstanceState.getBoolean(DEVICE_LIST);

            // A non-null list means the ViewModel survived with data, so the views are rebuilt
            // from it and no request is sent.
            if(modelMain.getAirConditionerDatas() != null) {
                if(isDeviceList) {
                    updateUI(mConnection);
                } else {
                    updateEmptyUI(mConnection);
                }
                checkNewMessages(modelMain.getNewMail(), mConnection);
            } else {
                // No data survived, so the first load is requested as on a fresh start.
                if(isAdded()) {
                    mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                    mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
                }
            }

            // Result listeners tied to the old fragment instance do not carry over, so each dialog
            // that was still open gets its listener registered again on this instance.
            if(isAddDevice) resultAddDevice(getParentFragmentManager());
            if(isRemoveDevice) resultRemoveDevice(getParentFragmentManager());
            if(isChangePassword) resultChangePassword(getParentFragmentManager());
            if(isSetting) resultSetting(getParentFragmentManager());

            Log.i(TAG, "SavedInstance");
        } else {
            // Fresh start: every flag begins false and the first device-data and mail requests are
            // queued at once.
            mConnection = false;
            isAddDevice = false;
            isRemoveDevice = false;
            isChangePassword = false;
            isSetting = false;
            isDeviceList = false;

            if(isAdded()) {
                mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
            }
            Log.i(TAG, "Create");
        }
        // Starts the one-minute poll. Its first tick comes a minute later, since the first load
        // was requested above.
        startUpdateMain();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        mOnStop = false;
        // On later resumes an immediate refresh is queued and a new Timer started, because onPause
        // cancelled the previous one.
        if(!isTimer) {
            if(isAdded()) {
                mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
            }
            startUpdateMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // cancel() stops future ticks and purge() removes the cancelled task from the Timer's
        // queue.
        mTimer.cancel();
        mTimer.purge();
        isTimer = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean(CONNECTION, mConnection);
        savedInstanceState.putBoolean(ADD_DEVICE, isAddDevice);
        savedInstanceState.putBoolean(REMOVE_DEVICE, isRemoveDevice);
        savedInstanceState.putBoolean(CHANGE_PASSWORD, isChangePassword);
        savedInstanceState.putBoolean(SETTING, isSetting);
        savedInstanceState.putBoolean(DEVICE_LIST, isDeviceList);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        mOnStop = true;
        // Queues one more device-data request while mOnStop is set. Its response refreshes the
        // ViewModel, and the main listener then clears the queue instead of updating views.
        mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Stops the handler thread before the database is closed.
        mHttpHandler.quit();
        mDatabase.close();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.fragment_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        FragmentManager fm;
        switch (item.getItemId()) {
            case R.id.information: {
                // Opens the compose screen already addressed with toAddress and nameTitle.
                Intent intent = ComposeMessageActivity.newIntent(getActivity(), toAddress, nameTitle);
                startActivity(intent);
                return true;
            }
            case R.id.change_password: {
                // The flag is set and the listener registered before the dialog is shown, so the
                // result has a receiver and a recreation while the dialog is open can register it
                // again.
                isChangePassword = true;
                ChangePasswordFragment dialog = ChangePasswordFragment.newInstance();
                fm = getParentFragmentManager();
                resultChangePassword(fm);
                dialog.show(fm, DIALOG_DEVICE);
                return true;
            }
            case R.id.edit_profile: {
                Intent intent = EditProfileActivity.newIntent(getActivity());
                startActivity(intent);
                return true;
            }
            case R.id.add_device: {
                isAddDevice = true;
                AddDeviceFragment dialog = AddDeviceFragment.newInstance();
                fm = getParentFragmentManager();
                resultAddDevice(fm);
                dialog.show(fm, DIALOG_DEVICE);
                return true;
            }
            case R.id.del_device: {
                // Removal begins by requesting the device list. The dialog itself opens from
                // onListDeviceHandler with that list.
                mHttpHandler.queueHttp(mUrlAddress, listDeviceId + mApiKey, 3);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startUpdateMain() {
        mTimer = new Timer();
        // Runs on the Timer's own thread, so it only queues requests and touches no views.
        // isAdded() skips ticks once the fragment is detached.
        mTimer.schedule(new TimerTask() {
            @Override public void run() {
                if (isAdded()) {
                    mHttpHandler.queueHttp(mUrlAddress, updateMain + mApiKey, 0);
                    mHttpHandler.queueHttp(mUrlAddress, updateMail + mApiKey, 1);
                }
            }
        }, 60 * 1000L, 60 * 1000L);
    }

    private void updateUI(boolean mConnection) {
        // Records the state so onSaveInstanceState saves what is on screen.
        this.mConnection = mConnection;
        if(mConnection) {
            menuOnline.setIcon(getResources().getDrawable(R.drawable.ic_online));
            menuOnline.setTitle(R.string.online);

            mDeviceRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            // The adapter is created once over the ViewModel's list. Later responses refresh every
            // row, since new data can change any of them.
            if(mAdapter == null) {
                mAdapter = new DeviceAdapter(modelMain.getAirConditionerDatas());
                mDeviceRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            menuOnline.setIcon(getResources().getDrawable(R.drawable.ic_offline));
            menuOnline.setTitle(R.string.offline);

            mDeviceRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(R.string.no_connection);

            // When offline, pending requests are dropped instead of waiting in the queue.
            mHttpHandler.clearQueue();
        }
        // Asks the navigation view to redraw after its status item's icon changed.
        bottomNavigationView.refreshDrawableState();
    }

    private void updateEmptyUI(boolean mConnection) {
        this.mConnection = mConnection;
        // The list stays hidden in both cases; only the message and the status item tell "no
        // devices" apart from "no connection".
        mDeviceRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        if(mConnection) {
            mEmptyView.setText(R.string.no_device);

            menuOnline.setIcon(getResources().getDrawable(R.drawable.ic_online));
            menuOnline.setTitle(R.string.online);
        } else {
            mEmptyView.setText(R.string.no_connection);

            menuOnline.setIcon(getResources().getDrawable(R.drawable.ic_offline));
            menuOnline.setTitle(R.string.offline);

            mHttpHandler.clearQueue();
        }
        bottomNavigationView.refreshDrawableState();
    }
    
    private void checkNewMessages(int newMail, boolean mConnection) {
        this.mConnection = mConnection;
        // The mail item is looked up on each call from the menu captured in onCreateView.
        MenuItem item = menu.findItem(R.id.mail);
        if(mConnection) {
            if (newMail > 0) {
                // The count both selects the plural form and fills the text. For example, newMail
                // 3 picks the form for 3 and formats 3 into it. A count of 0 or less shows the
                // no-mail string.
                item.setTitle(getResources().getQuantityString(R.plurals.subtitle_plural, newMail, newMail));
            } else {
                item.setTitle(R.string.no_mail);
            }
        } else {
            item.setTitle(R.string.no_connection);
            mHttpHandler.clearQueue();
        }
    }

    private void removeDevice(String listDevice, boolean mConnection) {
        if(mConnection) {
            FragmentManager fm;
            // The server's list text is passed to the dialog as it is, without parsing here.
            RemoveDeviceFragment dialog = RemoveDeviceFragment.newInstance(listDevice);
            fm = getParentFragmentManager();
            // The listener is registered before the dialog is shown so its result is received.
            resultRemoveDevice(fm);
            dialog.show(fm, DIALOG_DEVICE);
        } else {
            mHttpHandler.clearQueue();
        }
    }

    private void settingDevice(String dataSetting, boolean mConnection) {
        if (mConnection) {
            FragmentManager fm;
            // The device data text is handed to the settings dialog unparsed.
            SettingDeviceFragment dialog = SettingDeviceFragment.newInstance(dataSetting);
            fm = getParentFragmentManager();
            resultSetting(fm);
            dialog.show(fm, DIALOG_DEVICE);
        } else {
            mHttpHandler.clearQueue();
        }
    }

    private void resultAddDevice(FragmentManager fm) {
        // Registering again for the same request key replaces the earlier listener, so calling
        // this before every show does not stack listeners.
        fm.setFragmentResultListener(REQUEST_DEVICE, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                String device = bundle.getString("device");
                String remark = bundle.getString("remark");
                String type = bundle.getString("type");
                // A missing phase defaults to 0.
                int phase = bundle.getInt("phase", 0);
                // Nothing is queued without a device id. Remark and type are appended only when
                // non-empty and are URI-encoded, while id and phase are appended raw. For example,
                // id "A1", an empty remark and type "split" give "&id=A1&type=split&phase=0".
                if(!TextUtils.isEmpty(device)) {
                    if(!TextUtils.isEmpty(remark)) {
                        if(!TextUtils.isEmpty(type)) {
                            mHttpHandler.queueHttp(mUrlAddress, addDeviceId + mApiKey + "&id=" + device + "&remark=" + Uri.encode(remark) + "&type=" + Uri.encode(type) + "&phase=" + phase, 2);
                        } else {
                            mHttpHandler.queueHttp(mUrlAddress, addDeviceId + mApiKey + "&id=" + device + "&remark=" + Uri.encode(remark) + "&phase=" + phase, 2);
                        }
                    } else {
                        if(!TextUtils.isEmpty(type)) {
                            mHttpHandler.queueHttp(mUrlAddress, addDeviceId + mApiKey + "&id=" + device + "&type=" + Uri.encode(type) + "&phase=" + phase, 2);
                        } else {
                            mHttpHandler.queueHttp(mUrlAddress, addDeviceId + mApiKey + "&id=" + device + "&phase=" + phase, 2);
                        }
                    }
                }
                // Cleared whether or not a request was sent, so a dismissed or empty result is not
                // registered again after recreation.
                isAddDevice = false;
            }
        });
    }

    private void resultRemoveDevice(FragmentManager fm) {
        fm.setFragmentResultListener(REQUEST_REMOVE, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                String removeDevice = bundle.getString("removeDevice");
                if(!TextUtils.isEmpty(removeDevice)) {
                    // The selection is appended without encoding as idJson. An empty selection
                    // sends nothing.
                    mHttpHandler.queueHttp(mUrlAddress, removeDeviceId + mApiKey + "&idJson=" + removeDevice, 4);
                }
                isRemoveDevice = false;
            }
        });
    }

    private void resultChangePassword(FragmentManager fm) {
        fm.setFragmentResultListener(REQUEST_CHANGE, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                String oldPassword = bundle.getString("oldPassword");
                String newPassword = bundle.getString("newPassword");
                String retypeNewPassword = bundle.getString("retypeNewPassword");
                // All three fields must be non-empty and the two new entries equal. Only the old
                // and new passwords are sent, both URI-encoded.
                if(!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(retypeNewPassword)) {
                    if (newPassword.equals(retypeNewPassword)) {
                        mHttpHandler.queueHttp(mUrlAddress, changePassword + mApiKey + "&oldpassword=" + Uri.encode(oldPassword) + "&newpassword=" + Uri.encode(newPassword), 9);
                    } else {
                        Toast.makeText(getActivity(), R.string.new_password_unequal, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.blank_change_password, Toast.LENGTH_SHORT).show();
                }
                // Cleared on every outcome, including the toast-only ones.
                isChangePassword = false;
            }
        });
    }

    private void resultSetting(FragmentManager fm) {
        fm.setFragmentResultListener(REQUEST_SETTING, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                String sidSetting = bundle.getString("settingID");
                // getLong and getFloat return 0 when the key is missing, so absent values are sent
                // as 0.
                long hoursSetting = bundle.getLong("settingHours");
                String sRemarkDevice = bundle.getString("remarkDevice");
                String sTypeAc = bundle.getString("typeAc");
                float fBottomVolt = bundle.getFloat("bottomVolt");
                float fTopVolt = bundle.getFloat("topVolt");
                String sRemote = bundle.getString("remote");

                // Must run before the URL is built, because it sets the ten timing fields appended
                // below. Built first, the URL would carry the previous remote's timings.
                remoteObjectData(sidSetting, sRemote);

                // Four URL variants cover whether remark and type are present. Each appends a
                // parameter only when it is non-empty, and all four carry the timing fields.
                if(!TextUtils.isEmpty(sRemarkDevice)) {
                    if(!TextUtils.isEmpty(sTypeAc)) {
                        mHttpHandler.queueHttp(mUrlAddress, updateSetting + mApiKey + "&id=" + sidSetting + "&setting=" + hoursSetting
                                + "&top_tolerance=" + fTopVolt + "&bot_tolerance=" + fBottomVolt + "&remark=" + Uri.encode(sRemarkDevice) + "&type=" + Uri.encode(sTypeAc)
                                + "&header_mark=" + mHeaderMark + "&header_space=" + mHeaderSpace + "&bit_mark=" + mBitMark + "&one_space=" + mOneSpace
                                + "&zero_space=" + mZeroSpace + "&offset_space=" + mOffsetSpace + "&delay_space=" + mDelaySpace
                                + "&struct_mark=" + mStructMark + "&struct_space=" + mStructSpace + "&struct_stop=" + mStructStop, 6);
                    } else {
                        mHttpHandler.queueHttp(mUrlAddress, updateSetting + mApiKey + "&id=" + sidSetting + "&setting=" + hoursSetting
                                + "&top_tolerance=" + fTopVolt + "&bot_tolerance=" + fBottomVolt + "&remark=" + Uri.encode(sRemarkDevice)
                                + "&header_mark=" + mHeaderMark + "&header_space=" + mHeaderSpace + "&bit_mark=" + mBitMark + "&one_space=" + mOneSpace
                                + "&zero_space=" + mZeroSpace + "&offset_space=" + mOffsetSpace + "&delay_space=" + mDelaySpace
                                + "&struct_mark=" + mStructMark + "&struct_space=" + mStructSpace + "&struct_stop=" + mStructStop, 6);
                    }
                } else {
                    if(!TextUtils.isEmpty(sTypeAc)) {
                        mHttpHandler.queueHttp(mUrlAddress, updateSetting + mApiKey + "&id=" + sidSetting + "&setting=" + hoursSetting
                                + "&top_tolerance=" + fTopVolt + "&bot_tolerance=" + fBottomVolt + "&type=" + Uri.encode(sTypeAc)
                                + "&header_mark=" + mHeaderMark + "&header_space=" + mHeaderSpace + "&bit_mark=" + mBitMark + "&one_space=" + mOneSpace
                                + "&zero_space=" + mZeroSpace + "&offset_space=" + mOffsetSpace + "&delay_space=" + mDelaySpace
                                + "&struct_mark=" + mStructMark + "&struct_space=" + mStructSpace + "&struct_stop=" + mStructStop, 6);
                    } else {
                        mHttpHandler.queueHttp(mUrlAddress, updateSetting + mApiKey + "&id=" + sidSetting + "&setting=" + hoursSetting
                                + "&top_tolerance=" + fTopVolt + "&bot_tolerance=" + fBottomVolt
                                + "&header_mark=" + mHeaderMark + "&header_space=" + mHeaderSpace + "&bit_mark=" + mBitMark + "&one_space=" + mOneSpace
                                + "&zero_space=" + mZeroSpace + "&offset_space=" + mOffsetSpace + "&delay_space=" + mDelaySpace
                                + "&struct_mark=" + mStructMark + "&struct_space=" + mStructSpace + "&struct_stop=" + mStructStop, 6);
                    }
                }
                // Cleared after the request is queued so a recreation does not register the
                // settings listener again.
                isSetting = false;
            }
        });
    }

    private void remoteObjectData(String wifiId, String remoteType) {
        // remoteType must not be null, since equals is called on it. Every value other than "NONE"
        // writes a row for this device.
        RemoteType remote = null;
        RemoteAcCursorWrapper cursor;
        if(!remoteType.equals("NONE")) {
            // The existing row for this device id, if any, decides below whether to insert or
            // update.
            cursor = queryRemote("wifi_id = ?", new String[] {wifiId});
            if(remoteType.equals("CHANGHONG01")) {
                remote = new Changhong01();
            } else if(remoteType.equals("GREE01")) {
                remote = new Gree01();
            } else if(remoteType.equals("DAIKIN01")) {
                remote = new Daikin01();
            } else if(remoteType.equals("DAIKIN02")) {
                remote = new Daikin02();
            }
            // Collects the chosen remote's default data and button values into one object, which
            // getContentValues turns into a row.
            RemoteAcInitialize remoteAc = new RemoteAcInitialize();
            remoteAc.setWifiId(wifiId);
            remoteAc.setRemoteType(remoteType);
            remoteAc.setDefaultData(remote.getDefaultData());
            remoteAc.setDefaultAuto(remote.getDefaultAuto());
            remoteAc.setDefaultCool(remote.getDefaultCool());
            remoteAc.setDefaultDry(remote.getDefaultDry());
            remoteAc.setDefaultFan(remote.getDefaultFan());
            remoteAc.setDefaultHeat(remote.getDefaultHeat());
            remoteAc.setDefaultFloorHeating(remote.getDefaultFloorHeating());
            remoteAc.setDefaultQuickHeating(remote.getDefaultQuickHeating());
            remoteAc.setTimerOn(remote.getTimerOn());
            remoteAc.setTimerOff(remote.getTimerOff());
            remoteAc.setStandByButton(remote.getStandByButton());
            remoteAc.setUpButton(remote.getUpButton());
            remoteAc.setDownButton(remote.getDownButton());
            remoteAc.setCoolButton(remote.getCoolButton());
            remoteAc.setHeatButton(remote.getHeatButton());
            remoteAc.setModeButton(remote.getModeButton());
            remoteAc.setSwingVerticalButton(remote.getSwingVerticalButton());
            remoteAc.setSwingHorizontalButton(remote.getSwingHorizontalButton());
            remoteAc.setTurboButton(remote.getTurboButton());
            remoteAc.setSpeedButton(remote.getSpeedButton());
            remoteAc.setXFanButton(remote.getXFanButton());
            remoteAc.setTimerOnButton(remote.getTimerOnButton());
            remoteAc.setTimerOffButton(remote.getTimerOffButton());
            remoteAc.setTempButton(remote.getTempButton());
            remoteAc.setCelciusFahrenheitButton(remote.getCelciusFahrenheitButton());
            remoteAc.setLampButton(remote.getLampButton());
            remoteAc.setIFeelButton(remote.getIFeelButton());
            remoteAc.setIonizerButton(remote.getIonizerButton());
            remoteAc.setQuietButton(remote.getQuietButton());
            remoteAc.setSleepButton(remote.getSleepButton());
            remoteAc.setHumidityButton(remote.getHumidityButton());
            remoteAc.setAbsenseButton(remote.getAbsenseButton());
            remoteAc.setAirFuncButton(remote.getAirFuncButton());

            // The timing values are kept on the fragment for the settings URL, not in the database
            // row.
            mHeaderMark = remote.getHeaderMark();
            mHeaderSpace = remote.getHeaderSpace();
            mBitMark = remote.getBitMark();
            mOneSpace = remote.getOneSpace();
            mZeroSpace = remote.getZeroSpace();
            mOffsetSpace = remote.getOffsetSpace();
            mDelaySpace = remote.getDelaySpace();
            mStructMark = remote.getStructMark();
            mStructSpace = remote.getStructSpace();
            mStructStop = remote.getStructStop();

            try {
                ContentValues values = getContentValues(remoteAc);
                // Inserts when the device has no row yet, otherwise overwrites its row. This keeps
                // at most one row per device from this path.
                if(cursor.getCount() == 0) {
                    mDatabase.insert("remoteList", null, values);
                } else {
                    mDatabase.update("remoteList", values, "wifi_id = ?", new String[] {wifiId});
                }
            } finally {
                // Closed in finally so the cursor is released even if the write throws.
                cursor.close();
            }
        } else {
            // "NONE" zeroes every timing field, so the settings URL then sends 0 for each.
            mHeaderMark = 0;
            mHeaderSpace = 0;
            mBitMark = 0;
            mOneSpace = 0;
            mZeroSpace = 0;
            mOffsetSpace = 0;
            mDelaySpace = 0;
            mStructMark = 0;
            mStructSpace = 0;
            mStructStop = 0;

            cursor = queryRemote("wifi_id = ?", new String[] {wifiId});
            try {
                // The row is deleted only if one exists. After that, bind finds no row and
                // disables the remote button.
                if(cursor.getCount() > 0) {
                    mDatabase.delete("remoteList", "wifi_id = ?", new String[] {wifiId});
                }
            } finally {
                cursor.close();
            }
        }
    }

    private RemoteAcCursorWrapper queryRemote(String whereClause, String[] whereArgs) {
        // Selects every column of remoteList matching the given clause. The caller owns the
        // returned wrapper and must close it.
        Cursor cursor = mDatabase.query("remoteList", null, whereClause, whereArgs, null, null, null);
        return new RemoteAcCursorWrapper(cursor);
    }

    /**
     * Maps each field to its remoteList column. The keys must match the table's column names for
     * insert and update to succeed.
     */
    private static ContentValues getContentValues(RemoteAcInitialize remoteAcInitialize) {
        ContentValues values = new ContentValues();
        values.put("wifi_id", remoteAcInitialize.getWifiId());
        values.put("remote_type", remoteAcInitialize.getRemoteType());
        values.put("default_data", remoteAcInitialize.getDefaultData());
        values.put("default_auto", remoteAcInitialize.getDefaultAuto());
        values.put("default_cool", remoteAcInitialize.getDefaultCool());
        values.put("default_dry", remoteAcInitialize.getDefaultDry());
        values.put("default_fan", remoteAcInitialize.getDefaultFan());
        values.put("default_heat", remoteAcInitialize.getDefaultHeat());
        values.put("default_floor_heating", remoteAcInitialize.getDefaultFloorHeating());
        values.put("default_quick_heating", remoteAcInitialize.getDefaultQuickHeating());
        values.put("timer_on", remoteAcInitialize.getTimerOn());
        values.put("timer_off", remoteAcInitialize.getTimerOff());
        values.put("standby_button", remoteAcInitialize.getStandByButton());
        values.put("up_button", remoteAcInitialize.getUpButton());
        values.put("down_button", remoteAcInitialize.getDownButton());
        values.put("cool_button", remoteAcInitialize.getCoolButton());
        values.put("heat_button", remoteAcInitialize.getHeatButton());
        values.put("mode_button", remoteAcInitialize.getModeButton());
        values.put("swing_vertical_button", remoteAcInitialize.getSwingVerticalButton());
        values.put("swing_horizontal_button", remoteAcInitialize.getSwingHorizontalButton());
        values.put("turbo_button", remoteAcInitialize.getTurboButton());
        values.put("speed_button", remoteAcInitialize.getSpeedButton());
        values.put("xfan_button", remoteAcInitialize.getXFanButton());
        values.put("timer_on_button", remoteAcInitialize.getTimerOnButton());
        values.put("timer_off_button", remoteAcInitialize.getTimerOffButton());
        values.put("temp_button", remoteAcInitialize.getTempButton());
        values.put("celcius_fahrenheit_button", remoteAcInitialize.getCelciusFahrenheitButton());
        values.put("lamp_button", remoteAcInitialize.getLampButton());
        values.put("i_feel_button", remoteAcInitialize.getIFeelButton());
        values.put("ionizer_button", remoteAcInitialize.getIonizerButton());
        values.put("quiet_button", remoteAcInitialize.getQuietButton());
        values.put("sleep_button", remoteAcInitialize.getSleepButton());
        values.put("humidity_button", remoteAcInitialize.getHumidityButton());
        values.put("absense_button", remoteAcInitialize.getAbsenseButton());
        values.put("air_func_button", remoteAcInitialize.getAirFuncButton());
        return values;
    }

    /**
     * Keeps the list reference it was given, so changes made to that list show up after the notify
     * calls made in updateUI and the empty listener.
     */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceHolder> {
        private List<AirConditionerData> mDeviceDatas;

        public DeviceAdapter(List<AirConditionerData> deviceDatas) {
            mDeviceDatas = deviceDatas;
        }

        @Override
        public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new DeviceHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(DeviceHolder holder, int position) {
            // The device and position captured here are used by the click listeners below. The
            // listeners are set again on every bind, so a recycled holder acts on its current
            // device.
            AirConditionerData device = mDeviceDatas.get(position);
            holder.bind(device, position);

            holder.mSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests this device's data. The response opens the settings dialog through
                    // onGetDataHandler.
                    mHttpHandler.queueHttp(mUrlAddress, getDeviceData + mApiKey + "&id=" + device.getDeviceId(), 5);
                }
            });

            holder.mRemote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The remote screen receives the device id and the adapter position at bind
                    // time.
                    Intent intent = RemoteActivity.newIntent(getActivity(), device.getDeviceId(), position);
                    startActivity(intent);
                }
            });

            holder.mGraphic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The graph screen also receives the phase, which decides between single and
                    // three-value display here as well.
                    Intent intent = GraphActivity.newIntent(getActivity(), device.getDeviceId(), device.getPhase());
                    startActivity(intent);
                }
            });

            holder.mHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = HistoryActivity.newIntent(getActivity(), device.getDeviceId());
                    startActivity(intent);
                }
            });

            holder.mBilling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = DeviceBillingActivity.newIntent(getActivity(), device.getDeviceId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list on each call, so it follows in-place changes.
            return mDeviceDatas.size();
        }
    }

    private class DeviceHolder extends RecyclerView.ViewHolder {
        private TextView mDeviceId, mRemark, mTotalPeriod;
        private FullGauge mHourGauge, mTemperatureGauge;
        private MultiGauge mAmpereGauge, mVoltageGauge, mPowerGauge, mFrequencyGauge;
        private Range mRange;
        private ImageView mSetting, mRemote, mGraphic, mHistory, mBilling;

        public DeviceHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.show_device, parent, false));

            // Screen width comes from the default display's metrics.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            String fontPath = "fonts/Seven Segment.ttf";

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            float widthDp;
            float gaugesPerRow;

            // gauge size in dp: three gauges per row in portrait, six in landscape
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Worked example: 1080 px at density 3.0 is 360 dp, minus 18 gives 342 dp, divided
                // by 3 gives 114 dp per gauge. In landscape, 2400 px at density 3.0 is 800 dp,
                // minus 38 gives 762 dp, divided by 6 gives 127 dp.
                widthDp = (float) metrics.widthPixels / getContext().getResources().getDisplayMetrics().density - 18.0F;
                gaugesPerRow = 3.0F;
            } else {
                widthDp = (float) metrics.widthPixels / getContext().getResources().getDisplayMetrics().density - 38.0F;
                gaugesPerRow = 6.0F;
            }
            float gaugeWidthDp = widthDp / gaugesPerRow;

            // The display font is loaded from assets once for each holder created.
            Typeface display_font = Typeface.createFromAsset(getContext().getAssets(), fontPath);

            mDeviceId = itemView.findViewById(R.id.deviceIdText);
            mRemark = itemView.findViewById(R.id.remarkText);

            mHourGauge = itemView.findViewById(R.id.hoursGauge);
            ViewGroup.LayoutParams params = mHourGauge.getLayoutParams();
            // Each gauge is square: the dp width is converted back to pixels for both sides, e.g.
            // 114 dp at density 3.0 gives 342 × 342 px.
            params.width = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            params.height = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            mHourGauge.setLayoutParams(params);
            mHourGauge.setDisplayValuePoint(true);
            // Shows the hour value as a truncated whole number, e.g. 7.9 is shown as "7".
            mHourGauge.setFormatter(new ValueFormatter() {
                @Override public String getFormattedValue(double value) {
                    return String.valueOf((int) value);
                }
            });

            mTemperatureGauge = itemView.findViewById(R.id.temperatureGauge);
            ViewGroup.LayoutParams paramsTemp = mTemperatureGauge.getLayoutParams();
            paramsTemp.width = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            paramsTemp.height = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            mTemperatureGauge.setLayoutParams(paramsTemp);
            mTemperatureGauge.setDisplayValuePoint(true);
            mTemperatureGauge.setTitle("\u2103"); // \u2103 = celsius character

            mAmpereGauge = itemView.findViewById(R.id.ampereGauge);
            ViewGroup.LayoutParams params1 = mAmpereGauge.getLayoutParams();
            params1.width = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            params1.height = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            mAmpereGauge.setLayoutParams(params1);
            mAmpereGauge.setTitle("A");

            mVoltageGauge = itemView.findViewById(R.id.voltageGauge);
            ViewGroup.LayoutParams params2 = mVoltageGauge.getLayoutParams();
            params2.width = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            params2.height = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            mVoltageGauge.setLayoutParams(params2);
            mVoltageGauge.setTitle("V");

            mPowerGauge = itemView.findViewById(R.id.powerGauge);
            ViewGroup.LayoutParams params3 = mPowerGauge.getLayoutParams();
            params3.width = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            params3.height = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            mPowerGauge.setLayoutParams(params3);
            mPowerGauge.setTitle("W");

            mFrequencyGauge = itemView.findViewById(R.id.frequencyGauge);
            ViewGroup.LayoutParams params4 = mFrequencyGauge.getLayoutParams();
            params4.width = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            params4.height = (int) (gaugeWidthDp * getContext().getResources().getDisplayMetrics().density);
            mFrequencyGauge.setLayoutParams(params4);
            mFrequencyGauge.setTitle("Hz");

            // Each multi-value gauge gets three full-span bands, one for each needle set up in
            // bind. The spans match the scales used there: 0–15 A, 0–250 V, 0–2200 W and 0–100 Hz.
            // mRange is only a temporary for building each band.
            mRange = new Range();
            mRange.setColor(Color.parseColor("#ce0000"));
            mRange.setFrom(0.0);
            mRange.setTo(15.0);
            mAmpereGauge.addRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#3f3cd9"));
            mRange.setFrom(0.0);
            mRange.setTo(15.0);
            mAmpereGauge.addSecondRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#00b20b"));
            mRange.setFrom(0.0);
            mRange.setTo(15.0);
            mAmpereGauge.addThirdRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#ce0000"));
            mRange.setFrom(0.0);
            mRange.setTo(250.0);
            mVoltageGauge.addRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#3f3cd9"));
            mRange.setFrom(0.0);
            mRange.setTo(250.0);
            mVoltageGauge.addSecondRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#00b20b"));
            mRange.setFrom(0.0);
            mRange.setTo(250.0);
            mVoltageGauge.addThirdRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#ce0000"));
            mRange.setFrom(0.0);
            mRange.setTo(2200.0);
            mPowerGauge.addRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#3f3cd9"));
            mRange.setFrom(0.0);
            mRange.setTo(2200.0);
            mPowerGauge.addSecondRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#00b20b"));
            mRange.setFrom(0.0);
            mRange.setTo(2200.0);
            mPowerGauge.addThirdRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#ce0000"));
            mRange.setFrom(0.0);
            mRange.setTo(100.0);
            mFrequencyGauge.addRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#3f3cd9"));
            mRange.setFrom(0.0);
            mRange.setTo(100.0);
            mFrequencyGauge.addSecondRange(mRange);

            mRange = new Range();
            mRange.setColor(Color.parseColor("#00b20b"));
            mRange.setFrom(0.0);
            mRange.setTo(100.0);
            mFrequencyGauge.addThirdRange(mRange);

            mTotalPeriod = itemView.findViewById(R.id.totalPeriodText);
            // The total-period text uses the seven-segment font in bold with a fixed colour.
            mTotalPeriod.setTextColor(getResources().getColor(R.color.orange_202));
            mTotalPeriod.setTypeface(display_font, Typeface.BOLD);

            mSetting = itemView.findViewById(R.id.settingImage);
            mRemote = itemView.findViewById(R.id.remoteImage);
            mGraphic = itemView.findViewById(R.id.graphImage);
            mHistory = itemView.findViewById(R.id.historyImage);
            mBilling = itemView.findViewById(R.id.billingImage);
        }

        public void bind(AirConditionerData device, int position) {
            // The cast applies before the division, then integer division drops the remainder,
            // e.g. 9000 seconds gives 2 hours.
            int hours = (int) device.getPeriodTime() / 3600;
            int totalPeriod = (int) device.getTotalTime() / 3600;
            int settingHours = (int) device.getSettingHours() / 3600;

            // Builds the hour bands scaled to this device's setting hours. For example,
            // settingHours 20 gives 0–16, 16–19 and 19–20.
            for(int i = 0; i < listPeriodColor.length; i++) {
                mRange = new Range();
                mRange.setColor(Color.parseColor(listPeriodColor[i]));
                mRange.setFrom(listPeriodStart[i] * settingHours);
                mRange.setTo(listPeriodEnd[i] * settingHours);
                mHourGauge.addRange(mRange);
            }

            // Builds the temperature bands on the fixed 0–100 scale, e.g. the second band runs
            // 20–25.
            for(int i = 0; i < listTemperatureColor.length; i++) {
                mRange = new Range();
                mRange.setColor(Color.parseColor(listTemperatureColor[i]));
                mRange.setFrom(listTemperatureStart[i] * 100.0);
                mRange.setTo(listTemperatureEnd[i] * 100.0);
                mTemperatureGauge.addRange(mRange);
            }

            mDeviceId.setText(getString(R.string.device_id, device.getDeviceId()));
            // Only a null remark hides the line; any other value is shown in parentheses.
            if(device.getRemark() == null) {
                mRemark.setVisibility(View.GONE);
            } else {
                mRemark.setText("(" + device.getRemark() + ")");
                mRemark.setVisibility(View.VISIBLE);
            }

            // Band backgrounds are drawn only when the gauge has a positive value.
            if(hours > 0) {
                mHourGauge.setUseRangeBGColor(true);
            } else {
                mHourGauge.setUseRangeBGColor(false);
            }
            mHourGauge.setMinValue(0.0);
            // The gauge's maximum is the setting hours, so a period beyond it exceeds the scale.
            mHourGauge.setMaxValue(settingHours);
            mHourGauge.setValue((double) hours);
            mHourGauge.setValueText((double) hours);

            if(device.getTemperature() > 0.0) {
                mTemperatureGauge.setUseRangeBGColor(true);
            } else {
                mTemperatureGauge.setUseRangeBGColor(false);
            }
            mTemperatureGauge.setMinValue(0.0);
            mTemperatureGauge.setMaxValue(100.0);
            // Converts the reading to double by way of its text form.
            mTemperatureGauge.setValue(Double.parseDouble(String.valueOf(device.getTemperature())));
            mTemperatureGauge.setValueText(Double.parseDouble(String.valueOf(device.getTemperature())));

            // Phase 0 shows one needle with a decimal point and fixed text sizes. Any other phase
            // enables the second and third needles for the S and T readings, with R on the first,
            // and shows R's value as text.
            if(device.getPhase() == 0) {
                if(device.getAmpsValue() > 0) {
                    mAmpereGauge.setUseRangeBGColor(true);
                } else {
                    mAmpereGauge.setUseRangeBGColor(false);
                }
                mAmpereGauge.setDisplayValuePoint(true);
                mAmpereGauge.setEnableSecondGauge(false);
                mAmpereGauge.setEnableThirdGauge(false);
                mAmpereGauge.getTextPaint().setTextSize(100);
                mAmpereGauge.getTitlePaint().setTextSize(50);
                mAmpereGauge.setMinValue(0.0);
                mAmpereGauge.setMaxValue(15.0);
                mAmpereGauge.setValue(Double.parseDouble(String.valueOf(device.getAmpsValue())));
                mAmpereGauge.setValueText(Double.parseDouble(String.valueOf(device.getAmpsValue())));
            } else {
                // In three-value mode the band backgrounds are drawn only when all three readings
                // are positive; one zero turns all three off.
                if(device.getAmpsValueR() > 0 && device.getAmpsValueS() > 0 && device.getAmpsValueT() > 0) {
                    mAmpereGauge.setUseRangeBGColor(true);
                    mAmpereGauge.setUseSecondRangeBGColor(true);
                    mAmpereGauge.setUseThirdRangeBGColor(true);
                } else {
                    mAmpereGauge.setUseRangeBGColor(false);
                    mAmpereGauge.setUseSecondRangeBGColor(false);
                    mAmpereGauge.setUseThirdRangeBGColor(false);
                }
                mAmpereGauge.setDisplayValuePoint(false);
                mAmpereGauge.setEnableSecondGauge(true);
                mAmpereGauge.setEnableThirdGauge(true);
                mAmpereGauge.setMinValue(0.0);
                mAmpereGauge.setMaxValue(15.0);
                mAmpereGauge.setValue(Double.parseDouble(String.valueOf(device.getAmpsValueR())));
                mAmpereGauge.setSecondMinValue(0.0);
                mAmpereGauge.setSecondMaxValue(15.0);
                mAmpereGauge.setSecondValue(Double.parseDouble(String.valueOf(device.getAmpsValueS())));
                mAmpereGauge.setThirdMinValue(0.0);
                mAmpereGauge.setThirdMaxValue(15.0);
                mAmpereGauge.setThirdValue(Double.parseDouble(String.valueOf(device.getAmpsValueT())));
                mAmpereGauge.setValueText(mAmpereGauge.getValue());
            }
            // The gauge receives the device's online flag as well as its values.
            mAmpereGauge.setCheckOnline(device.isOnlineTime());

            if(device.getPhase() == 0) {
                if(device.getVoltValue() > 0) {
                    mVoltageGauge.setUseRangeBGColor(true);
                } else {
                    mVoltageGauge.setUseRangeBGColor(false);
                }
                mVoltageGauge.setDisplayValuePoint(true);
                mVoltageGauge.setEnableSecondGauge(false);
                mVoltageGauge.setEnableThirdGauge(false);
                mVoltageGauge.getTextPaint().setTextSize(100);
                mVoltageGauge.getTitlePaint().setTextSize(50);
                mVoltageGauge.setMinValue(0.0);
                mVoltageGauge.setMaxValue(250.0);
                mVoltageGauge.setValue(Double.parseDouble(String.valueOf(device.getVoltValue())));
                mVoltageGauge.setValueText(Double.parseDouble(String.valueOf(device.getVoltValue())));
            } else {
                if(device.getVoltValueR() > 0 && device.getVoltValueS() > 0 && device.getVoltValueT() > 0) {
                    mVoltageGauge.setUseRangeBGColor(true);
                    mVoltageGauge.setUseSecondRangeBGColor(true);
                    mVoltageGauge.setUseThirdRangeBGColor(true);
                } else {
                    mVoltageGauge.setUseRangeBGColor(false);
                    mVoltageGauge.setUseSecondRangeBGColor(false);
                    mVoltageGauge.setUseThirdRangeBGColor(false);
                }
                mVoltageGauge.setDisplayValuePoint(false);
                mVoltageGauge.setEnableSecondGauge(true);
                mVoltageGauge.setEnableThirdGauge(true);
                mVoltageGauge.setMinValue(0.0);
                mVoltageGauge.setMaxValue(250.0);
                mVoltageGauge.setValue(Double.parseDouble(String.valueOf(device.getVoltValueR())));
                mVoltageGauge.setSecondMinValue(0.0);
                mVoltageGauge.setSecondMaxValue(250.0);
                mVoltageGauge.setSecondValue(Double.parseDouble(String.valueOf(device.getVoltValueS())));
                mVoltageGauge.setThirdMinValue(0.0);
                mVoltageGauge.setThirdMaxValue(250.0);
                mVoltageGauge.setThirdValue(Double.parseDouble(String.valueOf(device.getVoltValueT())));
                mVoltageGauge.setValueText(mVoltageGauge.getValue());
            }
            mVoltageGauge.setCheckOnline(device.isOnlineTime());

            if(device.getPhase() == 0) {
                if(device.getPowerValue() > 0) {
                    mPowerGauge.setUseRangeBGColor(true);
                } else {
                    mPowerGauge.setUseRangeBGColor(false);
                }
                mPowerGauge.setDisplayValuePoint(true);
                mPowerGauge.setEnableSecondGauge(false);
                mPowerGauge.setEnableThirdGauge(false);
                mPowerGauge.getTextPaint().setTextSize(100);
                mPowerGauge.getTitlePaint().setTextSize(50);
                mPowerGauge.setMinValue(0.0);
                mPowerGauge.setMaxValue(2200.0);
                mPowerGauge.setValue(Double.parseDouble(String.valueOf(device.getPowerValue())));
                mPowerGauge.setValueText(Double.parseDouble(String.valueOf(device.getPowerValue())));
            } else {
                if(device.getPowerValueR() > 0 && device.getPowerValueS() > 0 && device.getPowerValueT() > 0) {
                    mPowerGauge.setUseRangeBGColor(true);
                    mPowerGauge.setUseSecondRangeBGColor(true);
                    mPowerGauge.setUseThirdRangeBGColor(true);
                } else {
                    mPowerGauge.setUseRangeBGColor(false);
                    mPowerGauge.setUseSecondRangeBGColor(false);
                    mPowerGauge.setUseThirdRangeBGColor(false);
                }
                mPowerGauge.setDisplayValuePoint(false);
                mPowerGauge.setEnableSecondGauge(true);
                mPowerGauge.setEnableThirdGauge(true);
                mPowerGauge.setMinValue(0.0);
                mPowerGauge.setMaxValue(2200.0);
                mPowerGauge.setValue(Double.parseDouble(String.valueOf(device.getPowerValueR())));
                mPowerGauge.setSecondMinValue(0.0);
                mPowerGauge.setSecondMaxValue(2200.0);
                mPowerGauge.setSecondValue(Double.parseDouble(String.valueOf(device.getPowerValueS())));
                mPowerGauge.setThirdMinValue(0.0);
                mPowerGauge.setThirdMaxValue(2200.0);
                mPowerGauge.setThirdValue(Double.parseDouble(String.valueOf(device.getPowerValueT())));
                mPowerGauge.setValueText(mPowerGauge.getValue());
            }
            mPowerGauge.setCheckOnline(device.isOnlineTime());

            if(device.getPhase() == 0) {
                if(device.getFrequencyValue() > 0) {
                    mFrequencyGauge.setUseRangeBGColor(true);
                } else {
                    mFrequencyGauge.setUseRangeBGColor(false);
                }
                mFrequencyGauge.setDisplayValuePoint(true);
                mFrequencyGauge.setEnableSecondGauge(false);
                mFrequencyGauge.setEnableThirdGauge(false);
                mFrequencyGauge.getTextPaint().setTextSize(100);
                mFrequencyGauge.getTitlePaint().setTextSize(50);
                mFrequencyGauge.setMinValue(0.0);
                mFrequencyGauge.setMaxValue(100.0);
                mFrequencyGauge.setValue(Double.parseDouble(String.valueOf(device.getFrequencyValue())));
                mFrequencyGauge.setValueText(Double.parseDouble(String.valueOf(device.getFrequencyValue())));
            } else {
                if(device.getFrequencyValueR() > 0 && device.getFrequencyValueS() > 0 && device.getFrequencyValueT() > 0) {
                    mFrequencyGauge.setUseRangeBGColor(true);
                    mFrequencyGauge.setUseSecondRangeBGColor(true);
                    mFrequencyGauge.setUseThirdRangeBGColor(true);
                } else {
                    mFrequencyGauge.setUseRangeBGColor(false);
                    mFrequencyGauge.setUseSecondRangeBGColor(false);
                    mFrequencyGauge.setUseThirdRangeBGColor(false);
                }
                mFrequencyGauge.setDisplayValuePoint(false);
                mFrequencyGauge.setEnableSecondGauge(true);
                mFrequencyGauge.setEnableThirdGauge(true);
                mFrequencyGauge.setMinValue(0.0);
                mFrequencyGauge.setMaxValue(100.0);
                mFrequencyGauge.setValue(Double.parseDouble(String.valueOf(device.getFrequencyValueR())));
                mFrequencyGauge.setSecondMinValue(0.0);
                mFrequencyGauge.setSecondMaxValue(100.0);
                mFrequencyGauge.setSecondValue(Double.parseDouble(String.valueOf(device.getFrequencyValueS())));
                mFrequencyGauge.setThirdMinValue(0.0);
                mFrequencyGauge.setThirdMaxValue(100.0);
                mFrequencyGauge.setThirdValue(Double.parseDouble(String.valueOf(device.getFrequencyValueT())));
                mFrequencyGauge.setValueText(mFrequencyGauge.getValue());
            }
            mFrequencyGauge.setCheckOnline(device.isOnlineTime());

            // The hour gauge title switches strings when the whole-hour count is above 1.
            if(hours > 1) {
                mHourGauge.setTitle(getResources().getString(R.string.set_hours_hint));
            } else {
                mHourGauge.setTitle(getResources().getString(R.string.hour_unit));
            }

            // Online: the hour text turns from green to red once the period exceeds the setting,
            // e.g. setting 36 000 s with period 40 000 s gives red. The other gauges get fixed
            // colours. Offline: every gauge text and title turns gray.
            if(device.isOnlineTime()) {
                if (device.getPeriodTime() <= device.getSettingHours()) {
                    mHourGauge.getTextPaint().setColor(Color.parseColor("#00b20b"));
                    mHourGauge.getTitlePaint().setColor(Color.parseColor("#00b20b"));
                } else {
                    mHourGauge.getTextPaint().setColor(Color.parseColor("#ce0000"));
                    mHourGauge.getTitlePaint().setColor(Color.parseColor("#ce0000"));
                }
                mTemperatureGauge.getTextPaint().setColor(Color.parseColor("#00b20b"));
                mTemperatureGauge.getTitlePaint().setColor(Color.parseColor("#00b20b"));
                mAmpereGauge.getTextPaint().setColor(Color.parseColor("#ce0000"));
                mAmpereGauge.getTitlePaint().setColor(Color.parseColor("#ce0000"));
                mVoltageGauge.getTextPaint().setColor(Color.parseColor("#ce0000"));
                mVoltageGauge.getTitlePaint().setColor(Color.parseColor("#ce0000"));
                mPowerGauge.getTextPaint().setColor(Color.parseColor("#ce0000"));
                mPowerGauge.getTitlePaint().setColor(Color.parseColor("#ce0000"));
                mFrequencyGauge.getTextPaint().setColor(Color.parseColor("#ce0000"));
                mFrequencyGauge.getTitlePaint().setColor(Color.parseColor("#ce0000"));
            } else {
                mHourGauge.getTextPaint().setColor(getResources().getColor(R.color.gray_400));
                mHourGauge.getTitlePaint().setColor(getResources().getColor(R.color.gray_400));
                mAmpereGauge.getTextPaint().setColor(getResources().getColor(R.color.gray_400));
                mAmpereGauge.getTitlePaint().setColor(getResources().getColor(R.color.gray_400));
                mTemperatureGauge.getTextPaint().setColor(getResources().getColor(R.color.gray_400));
                mTemperatureGauge.getTitlePaint().setColor(getResources().getColor(R.color.gray_400));
                mVoltageGauge.getTextPaint().setColor(getResources().getColor(R.color.gray_400));
                mVoltageGauge.getTitlePaint().setColor(getResources().getColor(R.color.gray_400));
                mPowerGauge.getTextPaint().setColor(getResources().getColor(R.color.gray_400));
                mPowerGauge.getTitlePaint().setColor(getResources().getColor(R.color.gray_400));
                mFrequencyGauge.getTextPaint().setColor(getResources().getColor(R.color.gray_400));
                mFrequencyGauge.getTitlePaint().setColor(getResources().getColor(R.color.gray_400));
            }
            // The total whole hours both select the plural form and fill the text.
            mTotalPeriod.setText(getResources().getQuantityString(R.plurals.subtitle_total, totalPeriod, totalPeriod));

            // The remote button is enabled only when remoteList has a row for this device, that
            // is, after settings were saved with a remote type other than "NONE".
            RemoteAcCursorWrapper cursor = queryRemote("wifi_id = ?", new String[] {device.getDeviceId()});
            try {
                if(cursor.getCount() == 0) {
                    mRemote.setImageDrawable(getResources().getDrawable(R.drawable.ic_remote_disable));
                    mRemote.setEnabled(false);
                } else {
                    mRemote.setImageDrawable(getResources().getDrawable(R.drawable.ic_remote));
                    mRemote.setEnabled(true);
                }
            } finally {
                // Closed in finally so the cursor is released even if setting the drawable throws.
                cursor.close();
            }
        }
    }
}
