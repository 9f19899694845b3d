/*
 * All three server calls share ProfileFunction. Profile.php runs when no profile is held,
 * UpdateProfile.php runs on save, and CheckPassword.php runs when the unlock dialog posts its
 * result. The held EditProfile is the single copy of the data: readFields copies the edit boxes
 * into it before a save and before state is saved, and updateUI copies it back and relocks the
 * phone, code and email boxes. A successful save reloads the profile, which redraws and relocks
 * those boxes.
 */
package com.galtatia.acmonitoring;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

/**
 * Loads the user's profile into an EditProfile, shows it for editing and saves it. The phone
 * number and the email stay locked until the user's password, asked by PasswordResetFragment,
 * unlocks them; a changed one is no longer verified.
 */
public class EditProfileFragment extends Fragment {
    private static final String TAG = "EditProfileFragment";
    private static final String PROFILE = "profile";
    private static final String DIALOG_UNLOCK = "DialogUnlock";
    private final String mUrlAddress = "https://api.example:4599/";

    /**
     * Null until Profile.php answers or saved state restores it; while it is null the save button
     * does nothing.
     */
    private EditProfile mProfile;
    private String mApiKey;
    private TextView mUserName, mMobileAuth, mEmailAuth;
    private EditText mFirstName, mLastName, mAliasName, mAddress, mSubDistrict, mDistrict, mProvince, mCountry,
            mZip, mPhone, mEmail;
    private Button mCountryCode;
    private ProgressDialog mProgressDialog;
    HttpParse httpParse = new HttpParse();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation, and every request sends this key.
        mApiKey = new UserPreferences(getActivity()).getLoggedInUser().getApikey();
        // A restored profile keeps unsaved edits, because onSaveInstanceState reads the boxes into
        // it first.
        if (savedInstanceState != null) mProfile = savedInstanceState.getParcelable(PROFILE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        mUserName = view.findViewById(R.id.usernameText);
        mFirstName = view.findViewById(R.id.firstnameText);
        mLastName = view.findViewById(R.id.lastnameText);
        mAliasName = view.findViewById(R.id.aliasnameText);
        mAddress = view.findViewById(R.id.addressText);
        mSubDistrict = view.findViewById(R.id.subDistrictText);
        mDistrict = view.findViewById(R.id.districtText);
        mProvince = view.findViewById(R.id.provinceText);
        mCountry = view.findViewById(R.id.countryText);
        mZip = view.findViewById(R.id.zipText);
        mCountryCode = view.findViewById(R.id.countryCodeButton);
        mPhone = view.findViewById(R.id.phoneText);
        mMobileAuth = view.findViewById(R.id.mobileAuthText);
        mEmail = view.findViewById(R.id.emailText);
        mEmailAuth = view.findViewById(R.id.emailAuthText);

        CountryCodeFragment.pickWith(mCountryCode, getParentFragmentManager(), getViewLifecycleOwner(), "editprofile");
        // Tied to the view's lifecycle, so results are delivered only while the boxes exist.
        // ARG_ID is passed on as the field to unlock and ARG_RESET_PASSWORD as the password to
        // check.
        getParentFragmentManager().setFragmentResultListener("unlockPassword", getViewLifecycleOwner(),
                new FragmentResultListener() {
                    @Override
                    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                        ProfileFunction("CheckPassword.php", result.getString(PasswordResetFragment.ARG_ID),
                                result.getString(PasswordResetFragment.ARG_RESET_PASSWORD));
                    }
                });
        view.findViewById(R.id.unlockPhoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both unlock buttons open the same dialog; only the argument tells the later
                // result which field to unlock.
                PasswordResetFragment.newInstance("mobile").show(getParentFragmentManager(), DIALOG_UNLOCK);
            }
        });
        view.findViewById(R.id.unlockEmailButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordResetFragment.newInstance("email").show(getParentFragmentManager(), DIALOG_UNLOCK);
            }
        });
        view.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a profile has loaded, so a failed load never leads to a save of
                // blank fields.
                if (mProfile != null) ProfileFunction("UpdateProfile.php", null, null);
            }
        });

        // A new fragment loads from the server; a recreated one redraws its saved copy without
        // making a request.
        if (mProfile == null) {
            ProfileFunction("Profile.php", null, null);
        } else {
            updateUI();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before the profile loads nothing is saved, so a recreated fragment loads again.
        if (mProfile != null) {
            readFields();
            outState.putParcelable(PROFILE, mProfile);
        }
    }

    private void updateUI() {
        mUserName.setText(mProfile.getUsername());
        mFirstName.setText(mProfile.getFirstname());
        mLastName.setText(mProfile.getLastname());
        mAliasName.setText(mProfile.getAliasname());
        mAddress.setText(mProfile.getAddress());
        mSubDistrict.setText(mProfile.getSubdistrict());
        mDistrict.setText(mProfile.getDistrict());
        mProvince.setText(mProfile.getProvince());
        mCountry.setText(mProfile.getCountry());
        mZip.setText(mProfile.getZip());
        // The number is kept as "<dialling code> <number>".
        String phone = mProfile.getPhonenumber();
        // Splits at the first space: "+66 812345678" gives the code "+66" and the number
        // "812345678". With no space, or with a space at index 0, the code is blank and the whole
        // string becomes the number.
        int space = phone.indexOf(' ');
        mCountryCode.setText(space > 0 ? phone.substring(0, space) : "");
        mPhone.setText(space > 0 ? phone.substring(space + 1) : phone);
        // Only 1 counts as verified; any other value shows as not verified.
        mMobileAuth.setText(mProfile.isMobileAuth() == 1 ? R.string.verified : R.string.not_verified);
        mEmail.setText(mProfile.getEmail());
        mEmailAuth.setText(mProfile.isEmailAuth() == 1 ? R.string.verified : R.string.not_verified);
        // Relocked on every redraw, reloads included, so an unlock lasts only until the next load.
        mPhone.setEnabled(false);
        mCountryCode.setEnabled(false);
        mEmail.setEnabled(false);
    }

    private void readFields() {
        mProfile.setFirstname(mFirstName.getText().toString());
        mProfile.setLastname(mLastName.getText().toString());
        mProfile.setAliasname(mAliasName.getText().toString());
        mProfile.setAddress(mAddress.getText().toString());
        mProfile.setSubdistrict(mSubDistrict.getText().toString());
        mProfile.setDistrict(mDistrict.getText().toString());
        mProfile.setProvince(mProvince.getText().toString());
        mProfile.setCountry(mCountry.getText().toString());
        mProfile.setZip(mZip.getText().toString());
        // Rebuilt as the code, a space and the number, the form updateUI splits. With a blank code
        // the result starts with a space.
        mProfile.setPhonenumber(mCountryCode.getText() + " " + mPhone.getText());
        mProfile.setEmail(mEmail.getText().toString());
    }

    /**
     * Profile.php loads the profile, UpdateProfile.php saves the fields, and CheckPassword.php
     * unlocks the field named by unlock ("mobile" or "email") when password is the user's.
     */
    private void ProfileFunction(final String page, final String unlock, final String password) {

        class ProfileClass extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The boxes are read here on the UI thread, before the background step, which only
                // reads mProfile.
                if (page.equals("UpdateProfile.php")) readFields();
                // The dialog can be cancelled, but that only hides it; with no cancel handling,
                // the request still runs and its reply is still handled.
                mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading_data), null, true, true);
            }

            @Override
            protected String doInBackground(Void... voids) {
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("api_key", mApiKey);
                // Profile.php sends only the api key.
                if (page.equals("CheckPassword.php")) {
                    params.put("password", password);
                } else if (page.equals("UpdateProfile.php")) {
                    params.put("firstname", mProfile.getFirstname());
                    params.put("lastname", mProfile.getLastname());
                    params.put("aliasname", mProfile.getAliasname());
                    params.put("country", mProfile.getCountry());
                    params.put("province", mProfile.getProvince());
                    params.put("district", mProfile.getDistrict());
                    params.put("subdistrict", mProfile.getSubdistrict());
                    params.put("address", mProfile.getAddress());
                    params.put("zip", mProfile.getZip());
                    params.put("phonenumber", mProfile.getPhonenumber());
                    params.put("email", mProfile.getEmail());
                }
                try {
                    // Runs off the UI thread. An encoding failure comes back as its message and is
                    // then handled like any other reply.
                    return httpParse.postRequest(params, mUrlAddress + page, "POST");
                } catch (UnsupportedEncodingException e) {
                    return e.getMessage();
                }
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                mProgressDialog.dismiss();
                // A load is recognised by its page; the other calls are told apart by their exact
                // reply texts.
                if (page.equals("Profile.php")) {
                    try {
                        // A reply that is not JSON, or lacks any of these keys, lands in the
                        // catch, which shows the raw reply instead.
                        JSONObject object = new JSONObject(httpResponseMsg);
                        mProfile = new EditProfile(object.getString("username"), object.getString("firstname"),
                                object.getString("lastname"), object.getString("aliasname"), object.getString("country"),
                                object.getString("province"), object.getString("district"), object.getString("subdistrict"),
                                object.getString("address"), object.getString("zip"), object.getString("phonenumber"),
                                object.getString("email"), object.getInt("mobile_auth"), object.getInt("email_auth"));
                        updateUI();
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to parse JSONObject", e);
                        Toast.makeText(getActivity(), httpResponseMsg, Toast.LENGTH_SHORT).show();
                    }
                } else if (httpResponseMsg.equals("Profile has been updated")) {
                    Toast.makeText(getActivity(), R.string.profile_updated, Toast.LENGTH_SHORT).show();
                    // Reloads so the screen shows what the server stored, with fresh verified
                    // labels.
                    ProfileFunction("Profile.php", null, null);
                } else if (httpResponseMsg.equals("Password is valid")) {
                    // Any value other than "mobile" unlocks the email box.
                    if (unlock.equals("mobile")) {
                        mPhone.setEnabled(true);
                        mCountryCode.setEnabled(true);
                    } else {
                        mEmail.setEnabled(true);
                    }
                } else if (httpResponseMsg.equals("Password is invalid")) {
                    Toast.makeText(getActivity(), R.string.unlock_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        new ProfileClass().execute();
    }
}
