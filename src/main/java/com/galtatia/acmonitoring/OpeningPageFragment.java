/*
 * Shows a splash screen that animates the logo. After two seconds it either signs in again with
 * credentials saved in UserPreferences or, when none are saved, sends the user to onboarding on a
 * first launch and to LoginActivity otherwise. The auto sign-in runs on an AsyncTask that posts
 * the stored username and password to the login script. It then routes on which known phrase the
 * response text contains. Every branch that leaves the splash finishes the host activity before
 * starting the next screen, so Back does not return to it.
 */
package com.galtatia.acmonitoring;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

public class OpeningPageFragment extends Fragment {

    private ImageView mLogo;
    private Animation sideAnim;
    private ProgressDialog mProgressDialog;
    private UserPreferences mUserPreferences;
    private String mUsername, mPassword, mFinalResult;
    private boolean isAutoLog;
    /**
     * Form fields for the login POST; the map is shared across calls, so a later login overwrites
     * the same two keys.
     */
    private LinkedHashMap<String,String> mHashMap = new LinkedHashMap<>();
    HttpParse httpParse = new HttpParse();
    private final String mUrlAddress = "https://esp8266.acmonitor.example:4599/";
    private static final String TAG = "LoadingPageFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the activity to the orientation it has now, so rotating the device during the
        // delay or the request does not change the layout.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        mUserPreferences = new UserPreferences(getActivity());
        // A non-null saved username is the only thing that selects auto sign-in; the password is
        // taken as stored.
        if(mUserPreferences.getLoggedInUser().getUserName() != null){
            mUsername = mUserPreferences.getLoggedInUser().getUserName();
            mPassword = mUserPreferences.getLoggedInUser().getPassword();
            isAutoLog = true;
        }else{
            isAutoLog = false;
        }
        
        // The Handler is created on the main thread, so run() executes there after 2000 ms and may
        // touch views and start activities.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have left the splash screen before the delay ran out.
                if (!isAdded()) return;

                if(isAutoLog){
                    UserLoginFunction(mUsername, mPassword);
                }else{

                    getActivity().finish();
                    Intent intent;
                    // When isFirstTime reports a first launch, setFirstTime is called before
                    // OnBoarding starts, so the flag is stored even if the introduction is never
                    // finished.
                    if(UserPreferences.isFirstTime(getActivity())){
                        UserPreferences.setFirstTime(getActivity());
                        intent = new Intent(getActivity(), OnBoarding.class);
                    }else{
                        intent = LoginActivity.newIntent(getActivity());
                    }
                    startActivity(intent);
                }
            }
        },2000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //View
        View view = inflater.inflate(R.layout.fragment_opening_page,container,false);
         //No header
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Hooking Views
        mLogo = view.findViewById(R.id.logo_image);
        // The logo slides in over 1500 ms, shorter than the 2000 ms delay set in onCreate, so the
        // animation ends before any navigation.
        sideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.side_anim);
        sideAnim.setDuration(1500);
        mLogo.setAnimation(sideAnim);

        return view;
    }

    /**
     * Both arguments come from UserPreferences; the AsyncTask receives them as params[0] and
     * params[1] in that order.
     */
    private void UserLoginFunction(final String username, final String password){

        class UserLoginClass extends AsyncTask<String,Void,String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows an indeterminate, cancelable dialog titled with the loading string on the
                // main thread before the request starts.
                mProgressDialog = ProgressDialog.show(getActivity(), getResources().getString(R.string.loading_data),null,true,true);
            }

            @Override
            protected String doInBackground(String... params) {

                mHashMap.put("username",params[0]);
                mHashMap.put("password",params[1]);

                try {
                    // Runs off the main thread: posts the form to the base address plus Login.php
                    // and keeps the response body in mFinalResult, which is also the returned
                    // value.
                    mFinalResult = httpParse.postRequest(mHashMap, mUrlAddress+"Login.php", "POST");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return mFinalResult;
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {

                super.onPostExecute(httpResponseMsg);

                // The dialog is dismissed before routing so it does not outlive the finished
                // activity.
                mProgressDialog.dismiss();

                // Checks run in this order and the first phrase found wins, so a response
                // containing both Permission Granted and Need Verification goes to MainActivity.
                if(httpResponseMsg.indexOf("Permission Granted")>=0){

                    Toast.makeText(getActivity(), R.string.permission_granted, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    Intent intent = MainActivity.newIntent(getActivity());
                    startActivity(intent);
                }
                else if(httpResponseMsg.indexOf("Need Verification")>=0){

                    Toast.makeText(getActivity(), R.string.need_verification, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    // VerificationActivity receives the saved credentials and the first 16
                    // characters of the response.
                    Intent intent = VerificationActivity.newIntent(getActivity(),mUsername, mPassword, httpResponseMsg.substring(0,16));
                    startActivity(intent);
                }
                else if(httpResponseMsg.indexOf("Invalid Username or Password Please Try Again")>=0){

                    Toast.makeText(getActivity(), R.string.invalid_login, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    Intent intent = LoginActivity.newIntent(getActivity());
                    startActivity(intent);
                }

                else{
                    // Any other response is shown verbatim and the splash stays open with no
                    // navigation.
                    Toast.makeText(getActivity(), httpResponseMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        UserLoginClass userLoginClass = new UserLoginClass();

        userLoginClass.execute(username,password);
    }
}
