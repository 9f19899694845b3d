/*
 * Runs the login screen. A button click reads the two text fields, and if both are non-empty, an
 * AsyncTask posts them as username and password to the server's Login.php. The response text
 * decides what follows. A granted login stores the user data, including a 16-character API key
 * from the start of the response, and opens MainActivity. A verification reply opens
 * VerificationActivity, and other replies only show a toast. The options menu opens registration
 * or password recovery.
 */
package com.galtatia.acmonitoring;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";
    private final String mUrlAddress  = "https://api.example:4599/";

    private String mUserNameHolder;
    private String mPasswordHolder;
    private String mFinalResult ;
    private ProgressDialog mProgressDialog;
    private EditText mUserName, mPassword;
    /**
     * Reused by every login attempt; each put overwrites the same two keys, which stay in
     * insertion order, username then password.
     */
    private LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();
    HttpParse httpParse = new HttpParse();
    /**
     * Null until CheckEditTextIsEmptyOrNot runs. The click handler calls it first, so the check
     * never unboxes a null.
     */
    private Boolean hasCheckEditText;
    private Button mLogin;

    private UserPreferences mUserPreferences;
    private UserData mUserData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the register and forgot-password
        // items never appear.
        setHasOptionsMenu(true);

        mUserPreferences = new UserPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        mUserName = view.findViewById(R.id.usernameText);
        mPassword = view.findViewById(R.id.passwordText);
        mLogin = view.findViewById(R.id.loginButton);

        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckEditTextIsEmptyOrNot();

                if(hasCheckEditText){

                    UserLoginFunction(mUserNameHolder,mPasswordHolder);

                } else {
                    Toast.makeText(getActivity(), R.string.blank_login, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_login, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case R.id.register:
                Intent registerIntent = RegisterActivity.newIntent(getActivity());
                startActivity(registerIntent);
                return true;
            case R.id.forget_password:
                Intent forgetPasswordIntent = LostPasswordActivity.newIntent(getActivity());
                startActivity(forgetPasswordIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    public void CheckEditTextIsEmptyOrNot(){

        mUserNameHolder = mUserName.getText().toString();
        mPasswordHolder = mPassword.getText().toString();

        // TextUtils.isEmpty only checks for null or zero length, so a field holding only spaces
        // counts as filled.
        if(TextUtils.isEmpty(mUserNameHolder) || TextUtils.isEmpty(mPasswordHolder)){
            hasCheckEditText = false;
        } else {
            hasCheckEditText = true;
        }
    }

    private void UserLoginFunction(final String username, final String password){

        class UserLoginClass extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // Indeterminate and cancelable, so the user can dismiss it with back while the
                // request is still running.
                mProgressDialog = ProgressDialog.show(getActivity(),getResources().getString(R.string.loading_data),null,true,true);
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);

                mProgressDialog.dismiss();

                // The first 16 characters of a successful response hold the API key
                if (httpResponseMsg.indexOf("Permission Granted") >= 0) {
                    Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    mUserData = new UserData();
                    mUserData.setUserName(mUserNameHolder);
                    mUserData.setPassword(mPasswordHolder);
                    // The body contains the 18-character phrase, so it is at least 18 characters
                    // long and substring(0, 16) cannot run past its end.
                    mUserData.setApikey(httpResponseMsg.substring(0, 16));
                    mUserPreferences.storeUserData(mUserData);
                    Intent intent = MainActivity.newIntent(getActivity());
                    startActivity(intent);
                } else if (httpResponseMsg.indexOf("Need Verification") >= 0) {
                    Toast.makeText(getActivity(), R.string.need_verification, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    // The same bound holds here: the 17-character phrase keeps the body at least
                    // 17 characters long, enough for a 16-character key.
                    Intent verificationIntent = VerificationActivity.newIntent(getActivity(), mUserNameHolder, mPasswordHolder, httpResponseMsg.substring(0, 16));
                    startActivity(verificationIntent);
                } else if (httpResponseMsg.indexOf("Invalid Username or Password Please Try Again") >= 0) {
                    Toast.makeText(getActivity(), R.string.invalid_login, Toast.LENGTH_SHORT).show();
                } else {
                    // Any other body is shown as it is, such as a server error message.
                    Toast.makeText(getActivity(), httpResponseMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            protected String doInBackground(String... arg0) {

                // arg0 follows the execute call: index 0 is the username and index 1 the password.
                mHashMap.put("username",arg0[0]);

                mHashMap.put("password",arg0[1]);

                try {
                    // If the encoding fails, mFinalResult keeps its value from an earlier attempt,
                    // or null on the first attempt.
                    mFinalResult = httpParse.postRequest(mHashMap,mUrlAddress+"Login.php", "POST");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return mFinalResult;
            }
        }

        UserLoginClass userLoginClass = new UserLoginClass();

        // doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the
        // main thread, so the dialog and toasts are handled there.
        userLoginClass.execute(username,password);
    }
}
