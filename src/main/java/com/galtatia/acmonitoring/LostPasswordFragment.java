/*
 * Collects a user name and phone number, joins the number to the dialling code shown on the
 * country code button, and posts both to the lost password script on a background AsyncTask. The
 * reply text picks the toast, and a success closes the hosting activity. The button's text is
 * saved across recreation because it is the only place the chosen code is kept.
 */
package com.galtatia.acmonitoring;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

/**
 * Asks the server for a new password, sent to the phone number of the account. The user name
 * and that phone number, with its dialling code from CountryCodeFragment, must match.
 */
public class LostPasswordFragment extends Fragment {
    private static final String COUNTRY_CODE = "countryCode";
    private final String mUrlAddress = "https://api.example:4599/";

    private EditText mUserName, mPhone;
    private Button mCountryCode;
    private ProgressDialog mProgressDialog;
    /**
     * Form fields for the request, reused and overwritten on each send.
     */
    private final LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();
    HttpParse httpParse = new HttpParse();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lost_password, container, false);
        mUserName = view.findViewById(R.id.usernameText);
        mPhone = view.findViewById(R.id.phoneText);
        mCountryCode = view.findViewById(R.id.countryCodeButton);
        // Restores the chosen code after recreation; onSaveInstanceState writes it.
        if (savedInstanceState != null) mCountryCode.setText(savedInstanceState.getString(COUNTRY_CODE));

        CountryCodeFragment.pickWith(mCountryCode, getParentFragmentManager(), getViewLifecycleOwner(), "lostpassword");

        view.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mUserName.getText().toString();
                String phone = mPhone.getText().toString();
                // Both fields must be non-empty before anything is sent.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), R.string.blank_lost_password, Toast.LENGTH_SHORT).show();
                } else {
                    // The number is sent as the code, a space, then the digits, e.g. "+44" and
                    // "7700900123" become "+44 7700900123".
                    LostPasswordFunction(userName, mCountryCode.getText() + " " + phone);
                }
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(COUNTRY_CODE, mCountryCode.getText().toString());
    }

    private void LostPasswordFunction(final String userName, final String phoneNumber) {

        class LostPasswordClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is indeterminate and cancelable; cancelling it hides the dialog but
                // does not stop the request.
                mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading_data), null, true, true);
            }

            @Override
            protected String doInBackground(String... params) {
                // params follow the order given to execute: user name first, phone number second.
                mHashMap.put("username", params[0]);
                mHashMap.put("phonenumber", params[1]);
                try {
                    return httpParse.postRequest(mHashMap, mUrlAddress + "LostPassword.php", "POST");
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure returns its message, which onPostExecute then shows as a
                    // toast like any unknown reply.
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                mProgressDialog.dismiss();
                // Replies are matched as exact strings; any other text, including a server error,
                // is shown as it came.
                if (httpResponseMsg.equals("New password has been sent")) {
                    Toast.makeText(getActivity(), R.string.lost_password_sent, Toast.LENGTH_LONG).show();
                    // Success finishes the hosting activity.
                    getActivity().finish();
                } else if (httpResponseMsg.equals("Username and phone number do not match")) {
                    Toast.makeText(getActivity(), R.string.lost_password_unmatched, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        new LostPasswordClass().execute(userName, phoneNumber);
    }
}
