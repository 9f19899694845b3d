/*
 * Shows a device's monthly billing as a four-column table, or a notice when the server reports
 * none. A new fragment fetches the list once in onCreate with the logged-in user's key.
 * DeviceBillingViewModel parses the response text and keeps the rows in saved state, and the table
 * is filled from there. After recreation no request is made: onCreateView picks the notice or the
 * table from the saved noBilling flag and redraws the table from the view model. The request runs
 * off the main thread, and its result is applied to the views on the main thread.
 */
package com.galtatia.acmonitoring;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DeviceBillingFragment extends Fragment {

    private static final String ARG_DEVICE_ID = "device_id";
    private static final String TAG = "DeviceBillingFragment";
    /**
     * Saved-state keys for the device id and the noBilling flag.
     */
    private static final String DEVICE = "wifiId";
    private static final String BILLINGS = "billingStatus";

    private String mDevice;
    private TextView mIdText;
    private TextView emptyBilling;
    private TableView mTableView;
    private String mGetBillings;

    private String[] headers;
    private String[][] dataSet;
    private String mApiKey;
    /**
     * True when the server answered with the no-billing text; restored on recreation to choose
     * which view to show.
     */
    private boolean noBilling;

    //API
    private final String mUrlAddress = "https://iot-server.example:4599/";
    /**
     * Query prefix; the key and device id are appended when the request is built.
     */
    private final String deviceBilling = "Billing.php?api_key=";

    //Preferences
    private UserPreferences mUserPreferences;

    //ViewModel
    private DeviceBillingViewModel modelDeviceBilling;

    //HttpParse
    HttpParse httpParse = new HttpParse();

    public static DeviceBillingFragment newInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, deviceId);
        DeviceBillingFragment fragment = new DeviceBillingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserPreferences = new UserPreferences(getActivity());
        // Needs a logged-in user stored in preferences; the key goes into the billing request.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();
        // The factory gives the view model a SavedStateHandle, so parsed rows outlive both
        // rotation and process recreation.
        modelDeviceBilling = new ViewModelProvider(this,
                new SavedStateViewModelFactory(requireActivity().getApplication(), this))
                .get(DeviceBillingViewModel.class);
        // Fetch only on first creation; on recreation the rows come from the view model instead.
        if(savedInstanceState != null) {
            mDevice = savedInstanceState.getString(DEVICE);
            noBilling = savedInstanceState.getBoolean(BILLINGS);
        } else {
            mDevice = getArguments().getString(ARG_DEVICE_ID);
            noBilling = false;

            //Pick up device billing function
            DeviceBillingFunction();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_billing, container, false);

        mIdText = v.findViewById(R.id.deviceIdText);

        // The device_id string resource takes the id as its format argument.
        mIdText.setText(getString(R.string.device_id, mDevice));

        mTableView = v.findViewById(R.id.table_data_view);

        // Setting a weight of columns in billing table.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(4);
        // Column 0 (row number) keeps the model's default weight; date and cost get 3 and kWh gets
        // 2.
        columnModel.setColumnWeight(1, 3);
        columnModel.setColumnWeight(2, 2);
        columnModel.setColumnWeight(3, 3);
        mTableView.setColumnModel(columnModel);

        emptyBilling = v.findViewById(R.id.empty_billing);

        // Only a recreated view is filled here. On first creation the views stay as laid out until
        // the fetch completes.
        if(savedInstanceState != null) {
            if(noBilling) {
                //No billing
                emptyBilling.setVisibility(View.VISIBLE);
                mTableView.setVisibility(View.GONE);
            } else {
                //Show billing
                emptyBilling.setVisibility(View.GONE);
                mTableView.setVisibility(View.VISIBLE);

                try {
                    // Uses the rows kept in the view model's handle; the request is not repeated.
                    updateUI(modelDeviceBilling.getDeviceBillings().getValue());
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }
        }

        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save device key
        outState.putString(DEVICE, mDevice);
        //True = no billing, False = billing available
        outState.putBoolean(BILLINGS, noBilling);
    }

    private void DeviceBillingFunction() {
        @SuppressLint("StaticFieldLeak")
        class DeviceBillingClass extends AsyncTask<Void, Void, String> {

            /**
             * Read right after the request, so onPostExecute sees the connection state of this
             * request.
             */
            private boolean connection;

            @Override
            protected String doInBackground(Void... voids) {

                //Request parms
                String targetPHP = deviceBilling + mApiKey + "&id=" + mDevice;
                String requestMethod = "GET";
                //Request billing list of the device from server
                mGetBillings = httpParse.updateRequest(targetPHP, mUrlAddress, requestMethod);

                //Checking connection status
                connection = httpParse.isRequestUrl;

                return mGetBillings;
            }

            @Override
            protected void onPostExecute(String httpResponseMsg) {
                super.onPostExecute(httpResponseMsg);
                // The user may have left the screen while the request ran.
                if (!isAdded()) return;

                //If, any connection is connected
                if(connection) {

                    // When the connection flag is false, nothing changes on screen. The server
                    // signals an empty list with the exact text "No billing"; any other text is
                    // handed to the view model as a JSON array.
                    if(httpResponseMsg.equals("No billing")) {
                        //No billing
                        emptyBilling.setVisibility(View.VISIBLE);
                        mTableView.setVisibility(View.GONE);

                        // Recorded so a recreated view shows the notice without refetching.
                        noBilling = true;
                    } else {
                        emptyBilling.setVisibility(View.GONE);
                        mTableView.setVisibility(View.VISIBLE);

                        //Set billings to view model
                        modelDeviceBilling.setDeviceBillings(httpResponseMsg);

                        noBilling = false;

                        try {
                            // Reads back the list that setDeviceBillings has just stored.
                            updateUI(modelDeviceBilling.getDeviceBillings().getValue());
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }

                    }

                }
            }
        }

        DeviceBillingClass deviceBillingClass = new DeviceBillingClass();
        deviceBillingClass.execute();
    }

    /**
     * Converts each row to display strings and replaces both table adapters. A date that does not
     * match yyyy-MM-dd throws ParseException before any adapter is set, so the table keeps its
     * previous content.
     */
    private void updateUI(List<DeviceBilling> deviceBillings) throws ParseException {
        // Up to two decimals, with grouping; in a comma-grouping locale, 1234.567 shows as
        // 1,234.57 and 12.5 as 12.5.
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        // Full month name and year in the device locale; the day of the month is dropped.
        SimpleDateFormat output = new SimpleDateFormat("MMMM yyyy");

        headers = new String[4];
        headers[0] = getResources().getString(R.string.no_header);
        headers[1] = getResources().getString(R.string.date_header);
        headers[2] = getResources().getString(R.string.kwh_header);
        headers[3] = getResources().getString(R.string.cost_header);

        // One row per billing and four cells each, in the same order as the headers.
        dataSet = new String[deviceBillings.size()][4];
        for(int i = 0; i < deviceBillings.size(); i++) {
            // Row numbers are the 1-based positions assigned by the view model.
            dataSet[i][0] = String.valueOf(deviceBillings.get(i).getId());
            dataSet[i][1] = output.format(input.parse(deviceBillings.get(i).getDate()));
            dataSet[i][2] = decimalFormat.format(deviceBillings.get(i).getKwh());
            dataSet[i][3] = decimalFormat.format(deviceBillings.get(i).getCost());
        }

        SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(getActivity(), headers);
        simpleTableHeaderAdapter.setTextColor(getResources().getColor(R.color.purple_203));
        simpleTableHeaderAdapter.setGravity(Gravity.CENTER);
        mTableView.setHeaderAdapter(simpleTableHeaderAdapter);

        SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(getActivity(), dataSet);
        simpleTableDataAdapter.setTextSize(18);
        simpleTableDataAdapter.setGravity(Gravity.CENTER);
        mTableView.setDataAdapter(simpleTableDataAdapter);
    }
}
