/*
 * Dialog for editing one device's settings. The JSON passed to newInstance is parsed by
 * SettingFragmentViewModel, the form is filled from it and from the remoteList table, and OK sends
 * the edited values to the parent fragment manager under "resultSetting". Two image buttons open
 * child dialogs for a period reset and a password-checked total reset; their results become
 * requests queued on an HttpHandler thread, and its replies are shown as toasts. The handler
 * thread and the writable database are opened in onCreateDialog and released in onDestroy.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;

public class SettingDeviceFragment extends DialogFragment {
    /**
     * Bundle keys shared with the caller and the child dialogs; ARG_SETDATA carries the incoming
     * JSON, and the others name entries in result bundles or result request keys.
     */
    public static final String ARG_SETDATA = "setJson";
    public static final String ARG_REMARK_DEVICE = "remarkDevice";
    public static final String ARG_TYPE_AC = "typeAc";
    public static final String ARG_BOT_VOLT = "bottomVolt";
    public static final String ARG_TOP_VOLT = "topVolt";
    public static final String ARG_REMOTE = "remote";
    public static final String ARG_SETID = "settingID";
    public static final String ARG_SETHOURS = "settingHours";
    public static final String REQUEST_RESET = "resultPassword";
    public static final String RESET_DEVICE = "resetDevice";
    public static final String REMOTE_LIST = "remoteList";
    private static final String TAG = "SettingDevice";
    /**
     * One tag serves all three child dialogs, which are shown from the same parent fragment
     * manager.
     */
    private static final String DIALOG_RESET = "DialogReset";
    private final String mUrlAddress;
    /**
     * Script path and query prefix; the API key and the device id are appended after it for every
     * reset request.
     */
    private final String resetData;
    private EditText mSetHours;
    private EditText mBotVolt;
    private EditText mTopVolt;
    private EditText mTypeAc;
    private EditText mRemark;
    private Button mRemote;
    private ImageView mPeriodReset;
    private ImageView mTotalReset;
    private SettingFragmentViewModel model;
    private Context mContext;
    private SQLiteDatabase mDatabase;
    private HttpHandler mHttpHandler;
    private String mApiKey;
    private UserPreferences mUserPreferences;

    public SettingDeviceFragment() {
        mUrlAddress = "https://device.example:4599/";
        resetData = "ResetData.php?api_key=";
    }

    /**
     * The settings travel as JSON text in the arguments, so onCreateDialog can rebuild the form
     * from the bundle each time the dialog is created.
     */
    public static SettingDeviceFragment newInstance(String setJson) {
        Bundle args = new Bundle();
        args.putString(ARG_SETDATA, setJson);

        SettingDeviceFragment fragment = new SettingDeviceFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Handler handler = new Handler();
        mHttpHandler = new HttpHandler(handler);
        mHttpHandler.setResetDataListener(new HttpHandler.ResetDataListener() {
            @Override
            public void onResetDataHandler(String response, boolean isSuccess) {
                // Known server replies map to localized messages; any other successful reply is
                // shown as it is.
                if (isSuccess) {
                    if (response.equals("Period reset is success")) {
                        Toast.makeText(getActivity(), R.string.reset_success, Toast.LENGTH_SHORT).show();
                    } else if (response.equals("Total reset is success")) {
                        Toast.makeText(getActivity(), R.string.total_reset_success, Toast.LENGTH_SHORT).show();
                    } else if (response.equals("Password is invalid, total reset is failed")) {
                        Toast.makeText(getActivity(), R.string.total_reset_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When a request fails, the requests still pending are cleared instead of
                    // being run.
                    mHttpHandler.clearQueue();
                }
            }
        });
        // The handler thread is started before any button exists that could queue a request.
        mHttpHandler.start();
        mHttpHandler.getLooper();
        String setJson = getArguments().getString(ARG_SETDATA);
        mUserPreferences = new UserPreferences(getActivity());
        // Taken from the logged-in user, so a logged-in user must exist when this dialog opens.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();
        // Scoped to this dialog fragment; createSetting parses the arguments again each time the
        // dialog is built.
        model = new ViewModelProvider(this).get(SettingFragmentViewModel.class);
        model.createSetting(setJson);
        mContext = getActivity().getApplicationContext();
        // Writable database opened here and closed in onDestroy; queryRemote needs it open.
        mDatabase = new RemoteAcBaseHelper(mContext).getWritableDatabase();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_device, null);
        mRemark = view.findViewById(R.id.service_charge_Text);
        // Remark and type are optional in the JSON, so their fields stay blank when the model
        // holds null.
        if (model.getRemark() != null) {
            mRemark.setText(model.getRemark());
        }
        mTypeAc = view.findViewById(R.id.job_description_Text);
        if (model.getType() != null) {
            mTypeAc.setText(model.getType());
        }
        mRemote = view.findViewById(R.id.remote_button);
        // Looks up the remote tied to this device's id. With no row, the model holds "NONE";
        // otherwise it holds the first row's remote type. That value is what the remote button
        // shows and what OK sends back.
        RemoteAcCursorWrapper remoteAcCursorWrapper = queryRemote("wifi_id = ?", new String[]{model.getId()});
        try {
            if (remoteAcCursorWrapper.getCount() == 0) {
                mRemote.setText("NONE");
                model.setRemoteModel("NONE");
            } else {
                // Only the first matching row is used when several rows match.
                remoteAcCursorWrapper.moveToFirst();
                model.setRemoteModel(remoteAcCursorWrapper.getRemoteAc().getRemoteType());
                mRemote.setText(model.getRemoteModel());
            }
        } finally {
            remoteAcCursorWrapper.close();
        }
        mRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current model value goes to the list dialog, and the chosen remote comes
                // back through the listener set in remoteList.
                remoteList(model.getRemoteModel());
            }
        });
        mBotVolt = view.findViewById(R.id.bot_volt_Text);
        mBotVolt.setText(String.valueOf(model.getBotTolerance()));
        mTopVolt = view.findViewById(R.id.top_volt_Text);
        mTopVolt.setText(String.valueOf(model.getTopTolerance()));
        mSetHours = view.findViewById(R.id.hoursSetText);
        // The model holds seconds, and the field shows whole hours by integer division; for
        // example, 5400 shows as 1, which OK would send back as 3600.
        mSetHours.setText(String.valueOf(model.getSetHours() / 3600));
        mPeriodReset = view.findViewById(R.id.periodImage);
        mPeriodReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDevice(model.getId());
            }
        });
        mTotalReset = view.findViewById(R.id.totalImage);
        mTotalReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordReset(model.getId());
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Holds hours despite its name; an empty field gives 0.
                        long settingSecond = TextUtils.isEmpty(mSetHours.getText().toString()) ?
                                0 : Long.parseLong(mSetHours.getText().toString());
                        float topVolt = 0;
                        float botVolt = 0;
                        try {
                            if (TextUtils.isEmpty(mBotVolt.getText().toString())) {
                                botVolt = 0;
                            } else {
                                botVolt = Float.parseFloat(mBotVolt.getText().toString());
                            }
                            if (TextUtils.isEmpty(mTopVolt.getText().toString())) {
                                topVolt = 0;
                            } else {
                                topVolt = Float.parseFloat(mTopVolt.getText().toString());
                            }
                        } catch (NumberFormatException e) {
                            // A field that is no number, such as a lone "." or "-", counts as 0
                            // from there on, as an empty one does.
                        }
                        String remark = mRemark.getText().toString();
                        String typeAc = mTypeAc.getText().toString();
                        // Equal bounds pass, and only a bottom value above the top one is
                        // rejected; then only the toast appears and no result is sent.
                        if (botVolt > topVolt) {
                            Toast.makeText(getActivity(), R.string.invalid_bot_value, Toast.LENGTH_SHORT).show();
                        } else {
                            // Hours are turned back into seconds, so 2 becomes 7200, the same unit
                            // the model read.
                            sendResult(Activity.RESULT_OK, model.getId(), settingSecond * 3600, remark, typeAc,
                                    botVolt, topVolt, model.getRemoteModel());
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
    }

    private void sendResult(int resultCode, String idData, long setting, String remark, String typeAc, float botVolt,
                            float topVolt, String remote) {
        Bundle result = new Bundle();
        result.putString(ARG_SETID, idData);
        result.putLong(ARG_SETHOURS, setting);
        result.putString(ARG_REMARK_DEVICE, remark);
        result.putString(ARG_TYPE_AC, typeAc);
        result.putFloat(ARG_BOT_VOLT, botVolt);
        result.putFloat(ARG_TOP_VOLT, topVolt);
        result.putString(ARG_REMOTE, remote);

        // The request key is the literal "resultSetting", so the parent must listen on exactly
        // that string.
        getParentFragmentManager().setFragmentResult("resultSetting", result);
    }

    private void remoteList(String remote) {
        FragmentManager fragmentManager = getParentFragmentManager();
        RemoteListFragment remoteListFragment = RemoteListFragment.newInstance(remote);
        // Registering again replaces any earlier listener for REMOTE_LIST, and with this fragment
        // as owner, results arrive only while this dialog is at least started.
        fragmentManager.setFragmentResultListener(REMOTE_LIST, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The pick updates both the button and the model, so a later OK sends the new
                // choice.
                String remoteModel = result.getString(ARG_REMOTE);
                mRemote.setText(remoteModel);
                model.setRemoteModel(remoteModel);
            }
        });
        remoteListFragment.show(fragmentManager, DIALOG_RESET);
    }

    /**
     * The service and job parameters are appended only when non-empty, which gives four URL
     * shapes. The values are URL-encoded.
     */
    private void resetDevice(String id) {
        FragmentManager fragmentManager = getParentFragmentManager();
        ResetDeviceFragment resetFragment = ResetDeviceFragment.newInstance(id);
        fragmentManager.setFragmentResultListener(RESET_DEVICE, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The id is read back from the child dialog's result bundle, not taken from this
                // method's argument.
                String id = result.getString("id");
                String service = result.getString("serviceInCharge");
                String job = result.getString("jobDescription");

                if (!TextUtils.isEmpty(service)) {
                    if (!TextUtils.isEmpty(job)) {
                        mHttpHandler.queueHttp(mUrlAddress, resetData + mApiKey + "&id=" + id +
                                "&service=" + Uri.encode(service) + "&job=" + Uri.encode(job), 7);
                    } else {
                        mHttpHandler.queueHttp(mUrlAddress, resetData + mApiKey + "&id=" + id +
                                "&service=" + Uri.encode(service), 7);
                    }
                } else {
                    if (!TextUtils.isEmpty(job)) {
                        mHttpHandler.queueHttp(mUrlAddress, resetData + mApiKey + "&id=" + id + "&job=" + Uri.encode(job), 7);
                    } else {
                        mHttpHandler.queueHttp(mUrlAddress, resetData + mApiKey + "&id=" + id, 7);
                    }
                }
            }
        });
        resetFragment.show(fragmentManager, DIALOG_RESET);
    }

    private void passwordReset(String id) {
        FragmentManager fragmentManager = getParentFragmentManager();
        PasswordResetFragment passwordFragment = PasswordResetFragment.newInstance(id);
        // Same owner and replacement rules as the remote list listener, here keyed by
        // REQUEST_RESET.
        fragmentManager.setFragmentResultListener(REQUEST_RESET, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String id = result.getString("id");
                String password = result.getString("resetPassword");

                // A blank password is refused here with a toast, and no request is queued.
                if (!TextUtils.isEmpty(password)) {
                    mHttpHandler.queueHttp(mUrlAddress, resetData + mApiKey + "&id=" + id +
                            "&password=" + Uri.encode(password), 7);
                } else {
                    Toast.makeText(getActivity(), R.string.total_reset_blank, Toast.LENGTH_SHORT).show();
                }
            }
        });
        passwordFragment.show(fragmentManager, DIALOG_RESET);
    }

    /**
     * Quits the request thread and closes the database that onCreateDialog opened. A reset reply
     * that comes later is dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHttpHandler.quit();
        mDatabase.close();
    }

    /**
     * Rows of remoteList matching the where clause, wrapped so getRemoteAc can build an object
     * from the current row; the caller must close the wrapper, as onCreateDialog does in its
     * finally block.
     */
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
