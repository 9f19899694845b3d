/*
 * Takes the user name, password and key of an account that needs verification from the launching
 * intent, and offers two actions that share VerificationFunction. Send code posts the dialling
 * code and phone number to SendCode.php; verify posts the typed code to Verification.php, each
 * together with the key. A success reply stores the user through UserPreferences, finishes this
 * activity and starts MainActivity; other known replies and any unknown text are shown as toasts.
 */
package com.galtatia.acmonitoring;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

/**
 * Verifies an account that Login answered "Need Verification": a code is sent to the phone
 * number the user gives (its dialling code from CountryCodeFragment), and the code typed back
 * verifies it. The user is then stored as LoginFragment stores one and goes on to MainActivity.
 */
public class VerificationActivity extends AppCompatActivity {
    /**
     * Intent extra keys for the account being verified; newIntent and onCreate must use the same
     * ones.
     */
    private static final String EXTRA_USER = "user";
    private static final String EXTRA_PASSWORD = "password";
    private static final String EXTRA_KEY = "key";
    /**
     * Saved-state key for the code button's text.
     */
    private static final String COUNTRY_CODE = "countryCode";
    private final String mUrlAddress = "https://api.example:4599/";

    /**
     * Read once from the intent; the key goes into every request and is stored on success.
     */
    private String mUser, mPassword, mApiKey;
    private Button mCountryCode;
    private EditText mPhone, mCode;
    private ProgressDialog mProgressDialog;
    HttpParse httpParse = new HttpParse();

    public static Intent newIntent(Context packageContext, String user, String password, String key) {
        Intent intent = new Intent(packageContext, VerificationActivity.class);
        intent.putExtra(EXTRA_USER, user);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_KEY, key);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        mUser = getIntent().getStringExtra(EXTRA_USER);
        mPassword = getIntent().getStringExtra(EXTRA_PASSWORD);
        mApiKey = getIntent().getStringExtra(EXTRA_KEY);

        mCountryCode = findViewById(R.id.countryCodeButton);
        mPhone = findViewById(R.id.phoneText);
        mCode = findViewById(R.id.codeText);
        // On first creation the button keeps its layout default; on recreation the picked code is
        // restored.
        if (savedInstanceState != null) mCountryCode.setText(savedInstanceState.getString(COUNTRY_CODE));

        // The tag "verification" keeps this screen's code picker apart from the one on the
        // register screen.
        CountryCodeFragment.pickWith(mCountryCode, getSupportFragmentManager(), this, "verification");

        findViewById(R.id.sendCodeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone must be filled; the dialling code always has the button's current
                // text.
                if (TextUtils.isEmpty(mPhone.getText().toString())) {
                    Toast.makeText(VerificationActivity.this, R.string.blank_phone, Toast.LENGTH_SHORT).show();
                } else {
                    // With "+66" and "822222222", this sends phonenumber "+66 822222222".
                    VerificationFunction("SendCode.php", "phonenumber", mCountryCode.getText() + " " + mPhone.getText());
                }
            }
        });
        findViewById(R.id.verifyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mCode.getText().toString())) {
                    Toast.makeText(VerificationActivity.this, R.string.blank_code, Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the phone, the code is sent without the dialling code.
                    VerificationFunction("Verification.php", "code", mCode.getText().toString());
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(COUNTRY_CODE, mCountryCode.getText().toString());
    }

    /**
     * page picks the server script, and key and value form the one parameter sent beside the API
     * key.
     */
    private void VerificationFunction(final String page, final String key, final String value) {

        class VerificationClass extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The last argument makes the dialog cancelable; onPostExecute dismisses it.
                mProgressDialog = ProgressDialog.show(VerificationActivity.this, getString(R.string.loading_data), null, true, true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                // A fresh map for each request, so a code request never carries the phone number
                // or the other way round.
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("api_key", mApiKey);
                params.put(key, value);
                try {
                    return httpParse.postRequest(params, mUrlAddress + page, "POST");
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure returns its message, which ends in the generic toast.
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                mProgressDialog.dismiss();
                // Replies are matched as exact strings; anything else is shown as received.
                if (httpResponseMsg.equals("Verification code has been sent")) {
                    Toast.makeText(VerificationActivity.this, R.string.code_sent, Toast.LENGTH_SHORT).show();
                } else if (httpResponseMsg.equals("Verification is success")) {
                    Toast.makeText(VerificationActivity.this, R.string.verification_success, Toast.LENGTH_SHORT).show();
                    // The user is stored only after the server confirms the code, from the values
                    // the intent brought.
                    UserData userData = new UserData();
                    userData.setUserName(mUser);
                    userData.setPassword(mPassword);
                    userData.setApikey(mApiKey);
                    new UserPreferences(VerificationActivity.this).storeUserData(userData);
                    // Finishing first keeps this screen off the back stack behind MainActivity.
                    finish();
                    startActivity(MainActivity.newIntent(VerificationActivity.this));
                } else if (httpResponseMsg.equals("Verification code is invalid")) {
                    Toast.makeText(VerificationActivity.this, R.string.code_invalid, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VerificationActivity.this, httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        new VerificationClass().execute();
    }
}
