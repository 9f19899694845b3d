/*
 * Asks for the person in charge of service and a job description for one device, then posts both
 * with the device id to the parent FragmentManager under "resetDevice". The id comes from the
 * newInstance argument and is only passed through. Cancel posts nothing.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ResetDeviceFragment extends DialogFragment {

    private static final String TAG = "ResetDevice";
    public static final String ARG_ID = "id";
    public static final String ARG_SERVICE = "serviceInCharge";
    public static final String ARG_JOB = "jobDescription";
    /**
     * Argument key for the device id; the result carries the id back under ARG_ID.
     */
    public static final String ARG_DATA = "data";

    private EditText mService;
    private EditText mJobDescription;

    private String mId;

    public static ResetDeviceFragment newInstance(String data){
        Bundle bundle = new Bundle();
        bundle.putString(ARG_DATA, data);

        ResetDeviceFragment resetDeviceFragment = new ResetDeviceFragment();
        resetDeviceFragment.setArguments(bundle);

        return resetDeviceFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The id is only kept in this field for sendResult; the dialog never shows it.
        mId = getArguments().getString(ARG_DATA);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reset_period, null);
        mService = view.findViewById(R.id.service_charge_Text);
        mJobDescription = view.findViewById(R.id.job_description_Text);

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String description = mJobDescription.getText().toString();
                        // Newlines become "<br/>", so a multi-line description arrives as one
                        // line, e.g. "a\nb" becomes "a<br/>b". Only "\n" is replaced, so in "\r\n"
                        // the "\r" remains.
                        description = description.replaceAll("\n", "<br/>");

                        // The service text is sent as typed, so an empty field posts an empty
                        // string.
                        sendResult(Activity.RESULT_OK, mService.getText().toString(), description);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Puts the id, service and description under their ARG_ keys and posts them with request key
     * "resetDevice".
     */
    private void sendResult(int resultCode, String serviceInCharge, String jobDescription){
        Bundle result = new Bundle();
        result.putString(ARG_ID, mId);
        result.putString(ARG_SERVICE, serviceInCharge);
        result.putString(ARG_JOB, jobDescription);

        getParentFragmentManager().setFragmentResult("resetDevice", result);
    }

}
