/*
 * Shows a dialog that lists dialling codes fetched from the server and posts the one the user
 * picks to the fragment manager that showed it. pickWith wires a button: a click shows the dialog
 * through newInstance, and a listener on the key "resultCountryCode" copies the posted code into
 * the button's text. onCreateDialog restores or defaults the current code, then starts a
 * background request. When the response arrives it is parsed into rows, the row whose code equals
 * the current code is marked and its index kept in selectedPosition, and the list is drawn.
 * Tapping a row moves the mark and replaces mCountryCode; only OK posts it.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeFragment extends DialogFragment {

    /**
     * Argument key for the caller id; that value picks the branch in sendResult.
     */
    private static final String EXTRA_FRAGMENT = "fragmentId";
    public static final String ARG_COUNTRY_CODE = "countryCode";
    private static final String FRAGMENT = "fragment";
    private static final String COUNTRY_CODE = "country_code";
    private static final String TAG = "CountryCode";
    /**
     * Starting code for a new dialog; a fetched row with exactly this code is checked when the
     * list appears.
     */
    private final String defaultCode = "+62";

    /**
     * Index of the checked row in countryCodeList. It is written while parsing and by row clicks,
     * read by updateUI to scroll, and read by the click handler to uncheck the previous row. It
     * stays 0 if no fetched code matches.
     */
    private int selectedPosition;
    private String mFragment;
    /**
     * Code currently chosen; this, not the row's label, is what sendResult posts.
     */
    private String mCountryCode;
    /**
     * Raw response text, written on the background thread.
     */
    private String mCountryCodeList;
    private RecyclerView mCountryCodeRecyclerView;
    private CountryCodeAdapter mAdapter;
    private List<CountryCode> countryCodeList;

    HttpParse httpParse = new HttpParse();
    private final String mUrlAddress = "https://iot-server.example:4599/";

    /**
     * Callers pass one of the ids that sendResult tests (register, editprofile, verification,
     * lostpassword); with any other id, OK posts nothing.
     */
    public static CountryCodeFragment newInstance(String fragmentId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_FRAGMENT, fragmentId);
        CountryCodeFragment fragment = new CountryCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Makes the button pick a dialling code: a tap shows this dialog for the caller fragmentId,
     * and the code that it posts becomes the button's text.
     */
    public static void pickWith(final Button button, final FragmentManager fragmentManager,
                                LifecycleOwner owner, final String fragmentId) {
        // The listener is registered before the click handler, so it exists before any dialog can
        // post. Because owner scopes it, it is dropped when owner is destroyed. The dialog is
        // shown on this same manager, so its getParentFragmentManager is this manager and the key
        // matches the one used in sendResult.
        fragmentManager.setFragmentResultListener("resultCountryCode", owner, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                button.setText(result.getString(ARG_COUNTRY_CODE));
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newInstance(fragmentId).show(fragmentManager, "DialogCountryCode");
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_country_code, null);

        mCountryCodeRecyclerView = v.findViewById(R.id.country_code_recycler_view);
        mCountryCodeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // On recreation the saved code wins, so a choice made before rotation is checked again
        // after the list is refetched.
        if(savedInstanceState != null) {
            mFragment = savedInstanceState.getString(FRAGMENT);
            mCountryCode = savedInstanceState.getString(COUNTRY_CODE);
        } else {
            mFragment = getArguments().getString(EXTRA_FRAGMENT);
            mCountryCode = defaultCode;
        }

        // Starts the fetch. The list has no adapter until the response has been handled, so the
        // dialog opens empty until then.
        CountryCode();

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel has no listener, so only OK posts a result.
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreateDialog when the dialog is recreated.
        outState.putString(COUNTRY_CODE, mCountryCode);
        outState.putString(FRAGMENT, mFragment);
    }

    private void sendResult(int resultCode) {
        final Bundle result = new Bundle();
        result.putString(ARG_COUNTRY_CODE, mCountryCode);

        // Each listed branch posts the same key and bundle to the parent manager; an id outside
        // the four posts nothing.
        if(mFragment.equals("register")) {
            //Register fragment
            getParentFragmentManager()
                    .setFragmentResult("resultCountryCode", result);
        } else if(mFragment.equals("editprofile")) {
            //Edit profile fragment
            getParentFragmentManager()
                    .setFragmentResult("resultCountryCode", result);
        } else if(mFragment.equals("verification")) {
            //Verification fragment
            getParentFragmentManager()
                    .setFragmentResult("resultCountryCode", result);
        } else if(mFragment.equals("lostpassword")) {
            //Lost password fragment
            getParentFragmentManager()
                    .setFragmentResult("resultCountryCode", result);
        }
    }

    /**
     * Builds a fresh adapter over the whole list on each call, then scrolls so the checked row is
     * on screen.
     */
    private void updateUI() {
        mAdapter = new CountryCodeAdapter(countryCodeList);
        mCountryCodeRecyclerView.setAdapter(mAdapter);
        mCountryCodeRecyclerView.scrollToPosition(selectedPosition);
    }

    private void CountryCode() {
        class CountryCodeClass extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... arg0) {

                //Request params
                String targetPHP = "CountryCodeList.php";
                String requestMethod = "GET";
                //Request from server of list country code
                mCountryCodeList = httpParse.updateRequest(targetPHP, mUrlAddress, requestMethod);

                return mCountryCodeList;
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);

                // The list is created before parsing, so a failure partway leaves the rows already
                // parsed (possibly none), and updateUI still runs with them.
                countryCodeList = new ArrayList<>();
                //Try to parse JSONObject
                try {
                    // Creating Array
                    JSONArray jsonArray = new JSONArray(httpResponseMsg);

                    //Parsing JSONArray into country codes
                    for(int i = 0; i < jsonArray.length(); i++) {

                        CountryCode countryCode = new CountryCode();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        countryCode.setCountry(jsonObject.getString("country"));
                        countryCode.setCode(jsonObject.getString("code"));

                        // Exact string match against the current code; for example, a row with
                        // code "+62" is checked in a new dialog. If several rows match, each one
                        // is marked, but only the last one's index is kept.
                        if(jsonObject.getString("code").equals(mCountryCode)) {
                            countryCode.setSelected(true);
                            selectedPosition = i;
                        } else {
                            countryCode.setSelected(false);
                        }

                        countryCodeList.add(countryCode);

                    }

                } catch (JSONException jsonException) {
                    // Parsing stops at the first bad element; rows before it stay in the list.
                    Log.e(TAG, "Failed to parse JSONObject", jsonException);
                }

                updateUI();
            }
        }

        CountryCodeClass countryCodeClass = new CountryCodeClass();
        countryCodeClass.execute();
    }

    /**
     * One row: a radio button labelled with the country name only, while the code stays in the
     * model.
     */
    private class CountryCodeHolder extends RecyclerView.ViewHolder {

        private RadioButton mRadio;

        public CountryCodeHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_country_code, parent, false));

            mRadio = itemView.findViewById(R.id.countryCodeRadioButton);
        }

        public void bind(CountryCode countryCode) {
            mRadio.setText(countryCode.getCountry());
            mRadio.setChecked(countryCode.isSelected());
        }
    }

    private class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeHolder> {

        private List<CountryCode> mCountryCodes;

        public CountryCodeAdapter(List<CountryCode> countryCodes) {
            mCountryCodes = countryCodes;
        }

        @NonNull
        @Override
        public CountryCodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return new CountryCodeHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(@NonNull CountryCodeHolder holder, final int position) {
            CountryCode countryCode = mCountryCodes.get(position);
            holder.bind(countryCode);
            // Only the previously selected row is redrawn. The new row's radio is already checked
            // by the click itself, and its model is marked so that a rebind keeps it checked.
            holder.mRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old mark is cleared first. If the same row is tapped again, the later
                    // steps set it back, so it stays checked.
                    mCountryCodes.get(selectedPosition).setSelected(false);
                    notifyItemChanged(selectedPosition);
                    // Example: with row 2 checked, tapping row 5 unchecks and redraws row 2, sets
                    // selectedPosition to 5, marks row 5 and takes its code into mCountryCode.
                    // Nothing is posted until OK.
                    selectedPosition = position;
                    mCountryCodes.get(position).setSelected(true);
                    mCountryCode = mCountryCodes.get(position).getCode();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCountryCodes.size();
        }
    }
}
