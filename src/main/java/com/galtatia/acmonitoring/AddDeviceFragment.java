/*
 * Shows a dialog that collects a device id, remark, AC type and a single- or three-phase choice,
 * and hands them back through the parent fragment manager as a fragment result. The radio listener
 * keeps mPhase current as the user switches buttons. On OK, the three text fields and mPhase are
 * read and, only when the device id is non-empty, packed into a Bundle under the ARG_ keys and
 * posted under the request key "result". An empty id shows a toast instead and posts nothing.
 * Cancel posts nothing.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class AddDeviceFragment extends DialogFragment {

    private RadioGroup phase_option;
    /**
     * Assigned in onCreateDialog and read when OK is pressed, so they are only valid after the
     * dialog has been built.
     */
    private EditText mDevice, mRemark, mType;

    private static final String TAG = "addDevice";
    /**
     * Bundle keys that a listener for the "result" request key must use to read the values;
     * ARG_PHASE holds an int, the rest hold strings.
     */
    public static final String ARG_PHASE = "phase";
    public static final String ARG_DEVICE = "device";
    public static final String ARG_REMARK = "remark";
    public static final String ARG_TYPE = "type";

    // 0 = single phase, 1 = three phase
    private int mPhase = 0;

    /**
     * Sets no arguments; every input comes from the dialog's own fields.
     */
    public static AddDeviceFragment newInstance() {
        AddDeviceFragment fragment = new AddDeviceFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the AlertDialog hosts the view, not an existing
        // container.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_device,null);

        phase_option = v.findViewById(R.id.radioPhaseGroup);
        phase_option.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the newly checked button id; a cleared selection (id -1) or any other id
                // falls to default and leaves mPhase at its last value.
                switch (i) {
                    case R.id.radio1PhaseButton:
                        mPhase = 0;
                        break;
                    case R.id.radio3PhaseButton:
                        mPhase = 1;
                        break;
                    default:
                        break;
                }
            }
        });

        mDevice = v.findViewById(R.id.deviceIdEditText);
        mRemark = v.findViewById(R.id.remarkDeviceText);
        mType = v.findViewById(R.id.typeACText);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the device id is validated; remark and type may be empty strings
                        // and are still sent.
                        if(checkDevice()) {
                            sendResult(Activity.RESULT_OK, mDevice.getText().toString(),
                                    mRemark.getText().toString(), mType.getText().toString(), mPhase);
                        } else {
                            Toast.makeText(getActivity(), R.string.device_id_empty, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Packs the four values into one Bundle; for example, picking three phase with id "A1" gives
     * device "A1" and phase 1.
     */
    private void sendResult(int resultCode, String sDevice, String sRemark, String sType, int sPhase) {
        Bundle result = new Bundle();
        result.putString(ARG_DEVICE, sDevice);
        result.putString(ARG_REMARK, sRemark);
        result.putString(ARG_TYPE, sType);
        result.putInt(ARG_PHASE, sPhase);

        // Delivered to whichever listener the parent fragment manager has registered for "result";
        // a second result posted before delivery replaces the first.
        getParentFragmentManager().setFragmentResult("result", result);
    }

    /**
     * TextUtils.isEmpty checks only the length, so an id made of spaces passes the check.
     */
    private boolean checkDevice() {
        return !TextUtils.isEmpty(mDevice.getText().toString());
    }
}
