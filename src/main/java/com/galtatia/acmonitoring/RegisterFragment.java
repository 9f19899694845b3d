/*
 * Collects account details and, on the register button, checks that the required fields are filled
 * and the two passwords match, then posts the account to the server's Register.php in a background
 * task. The dialling code picked through CountryCodeFragment goes before the phone number with a
 * space, and the button's text survives recreation through the saved state. The server's reply
 * text decides the outcome: success closes the hosting activity, and a taken name or any other
 * message is shown as a toast.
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
 * The form that creates an account. The phone number takes its dialling code from
 * CountryCodeFragment; the new account is verified when it first logs in.
 */
public class RegisterFragment extends Fragment {
    /**
     * Bundle key under which the code button's text is saved and restored.
     */
    private static final String COUNTRY_CODE = "countryCode";
    private final String mUrlAddress = "https://api.example:4599/";

    private EditText mUserName, mPassword, mRetypePassword, mFirstName, mLastName, mEmail, mPhone;
    private Button mCountryCode;
    private ProgressDialog mProgressDialog;
    /**
     * Kept as a field and refilled on each request; the LinkedHashMap keeps the parameters in
     * insertion order.
     */
    private final LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();
    HttpParse httpParse = new HttpParse();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        mUserName = view.findViewById(R.id.usernameText);
        mPassword = view.findViewById(R.id.passwordText);
        mRetypePassword = view.findViewById(R.id.retypePasswordText);
        mFirstName = view.findViewById(R.id.firstnameText);
        mLastName = view.findViewById(R.id.lastnameText);
        mEmail = view.findViewById(R.id.emailText);
        mPhone = view.findViewById(R.id.phoneText);
        mCountryCode = view.findViewById(R.id.countryCodeButton);
        // On recreation this restores the picked code; on first creation the button keeps its
        // layout default.
        if (savedInstanceState != null) mCountryCode.setText(savedInstanceState.getString(COUNTRY_CODE));

        // Lets CountryCodeFragment write the chosen code into the button; the tag "register" keeps
        // this screen's picker apart from others.
        CountryCodeFragment.pickWith(mCountryCode, getParentFragmentManager(), getViewLifecycleOwner(), "register");

        view.findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = mUserName.getText().toString();
                String password = mPassword.getText().toString();
                String phone = mPhone.getText().toString();
                // First and last name may be blank; user name, password, phone and email may not.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(mEmail.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.blank_register, Toast.LENGTH_SHORT).show();
                } else if (!password.equals(mRetypePassword.getText().toString())) {
                    Toast.makeText(getActivity(), R.string.new_password_unequal, Toast.LENGTH_SHORT).show();
                } else {
                    // With code "+66" and phone "899999999", this sends "+66 899999999".
                    RegisterFunction(userName, password, mCountryCode.getText() + " " + phone);
                }
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the code as displayed, so a picked code is not lost on rotation.
        outState.putString(COUNTRY_CODE, mCountryCode.getText().toString());
    }

    private void RegisterFunction(final String userName, final String password, final String phoneNumber) {

        class RegisterClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last argument makes the dialog cancelable; it stays until onPostExecute
                // dismisses it.
                mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading_data), null, true, true);
            }

            @Override
            protected String doInBackground(String... params) {
                // params holds user name, password and full phone number, in the order execute
                // passes them below.
                mHashMap.put("username", params[0]);
                mHashMap.put("password", params[1]);
                mHashMap.put("firstname", mFirstName.getText().toString());
                mHashMap.put("lastname", mLastName.getText().toString());
                mHashMap.put("email", mEmail.getText().toString());
                mHashMap.put("phonenumber", params[2]);
                try {
                    // The reply body is returned as text and compared word for word in
                    // onPostExecute.
                    return httpParse.postRequest(mHashMap, mUrlAddress + "Register.php", "POST");
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure returns its message, which falls through to the generic
                    // toast.
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                mProgressDialog.dismiss();
                // Only these exact server strings are recognised; any other reply is shown to the
                // user as it came.
                if (httpResponseMsg.equals("Registration is success")) {
                    Toast.makeText(getActivity(), R.string.register_success, Toast.LENGTH_LONG).show();
                    // Registration does not log in; the account is verified at its first login.
                    getActivity().finish();
                } else if (httpResponseMsg.equals("Username has been registered")) {
                    Toast.makeText(getActivity(), R.string.username_taken, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        new RegisterClass().execute(userName, password, phoneNumber);
    }
}
