/*
 * Shows three permission checkboxes for a JSON record and returns the edited flags. The JSON
 * passed to newInstance is parsed by a PermissionViewModel scoped to this fragment, which also
 * supplies the api key. The checkbox states at the moment OK is pressed go back to the parent
 * FragmentManager under the resultPermission key.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

public class PermissionFragment extends DialogFragment {

    //Variables
    public static final String EXTRA_JSON = "jsonString";
    public static final String ARG_APIKEY = "apiKey";
    public static final String ARG_ADDRESS_PERMISSION = "addressPermission";
    public static final String ARG_DEVICE_PERMISSION = "devicePermission";
    public static final String ARG_HISTORY_PERMISSION = "historyPermission";
    private PermissionViewModel model;
    private CheckBox mAddress, mDevice, mHistory;

    private static final String TAG = "PermissionFragment";

    public static PermissionFragment newInstance(String jsonString) {
        Bundle args = new Bundle();
        args.putString(EXTRA_JSON, jsonString);
        PermissionFragment fragment = new PermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        String jsonData = getArguments().getString(EXTRA_JSON);
        // The model is scoped to this dialog fragment. createUpdateList reparses the argument each
        // time the dialog is built, overwriting the model's fields.
        ViewModelProvider provider = new ViewModelProvider(this);
        model = provider.get(PermissionViewModel.class);
        model.createUpdateList(jsonData);

        //Hooking views
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_permission, null);
        mAddress = view.findViewById(R.id.address_checkbox);
        mDevice = view.findViewById(R.id.device_checkbox);
        mHistory = view.findViewById(R.id.history_checkbox);

        // Initial states come from the parsed flags; if parsing failed, they keep the model's
        // previous values, which are false on a fresh model.
        mAddress.setChecked(model.isAddress());
        mDevice.setChecked(model.isDevice());
        mHistory.setChecked(model.isHistory());

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The checkboxes are read at click time, so the user's edits are
                                // sent rather than the original JSON values; Cancel sends nothing.
                                sendResult(Activity.RESULT_OK, model.getApiKey(), mAddress.isChecked(), mDevice.isChecked(),mHistory.isChecked());
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The listener key resultPermission and the four ARG_ keys form the contract with whichever
     * fragment receives the result.
     */
    private void sendResult(int resultCode, String apiKey, boolean address, boolean device, boolean history){

        Log.i(TAG, "Send Result "+getParentFragmentManager());
        
        Bundle result = new Bundle();
        result.putString(ARG_APIKEY, apiKey);
        result.putBoolean(ARG_ADDRESS_PERMISSION, address);
        result.putBoolean(ARG_DEVICE_PERMISSION, device);
        result.putBoolean(ARG_HISTORY_PERMISSION, history);
        getParentFragmentManager().setFragmentResult("resultPermission", result);
    }
}
