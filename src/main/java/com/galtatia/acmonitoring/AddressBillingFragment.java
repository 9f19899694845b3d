/*
 * Renders one month of billing as a table. newInstance wraps an AddressBilling with Parceler into
 * the fragment arguments, and onCreate unwraps it. onCreateView either shows the empty-billing
 * view for the "No Month" placeholder, or reformats the month heading and turns the month's JSON
 * array into rows. Each row holds a running number, the device's wifi_id, kWh and cost, followed
 * by a totals row. The headers and rows go to the TableView through simple header and data
 * adapters.
 */
package com.galtatia.acmonitoring;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.SimpleTableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class AddressBillingFragment extends Fragment {
    private static final String TAG = AddressBillingFragment.class.getSimpleName();
    /**
     * Argument key shared by newInstance, which writes it, and onCreate, which reads it.
     */
    private static final String ARG_DATA = "data_billing";
    /**
     * Filled in onCreate, which runs before onCreateView reads it.
     */
    private AddressBilling mData;
    private DeviceBillingViewModel modelDeviceBilling;
    private UserPreferences mUserPreferences;

    private String mApiKey;
    private String mDevice;
    private final String mUrlAddress = "https://monitor.example:4599/";
    private final String deviceBilling = "Billing.php?api_key=";
    HttpParse httpParse = new HttpParse();

    private static final String ADDRESS = "wifiId";
    private static final String BILLINGS = "wifiId";

    private String mGetBillings;

    private TextView mMonthText;
    private TextView emptyBilling;

    private String[] headers;
    private TableView mTableView;

    private String[][] dataSet;


    /**
     * Passing data through arguments lets the framework recreate the fragment with the same
     * billing, which constructor parameters would not.
     */
    public static AddressBillingFragment newInstance (AddressBilling data) {
        Bundle arg = new Bundle();
//        Parceler wraps the billing into the fragment arguments
        arg.putParcelable(ARG_DATA, Parcels.wrap(data));
        AddressBillingFragment fragment = new AddressBillingFragment();
        fragment.setArguments (arg);
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework re-instantiate the fragment; all data
     * arrives through the arguments.
     */
    public AddressBillingFragment () {

    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        // Assumes the arguments were set by newInstance; without them getArguments() is null.
        mData = Parcels.<AddressBilling>unwrap(getArguments().getParcelable(ARG_DATA));
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate (R.layout.fragment_address_billing, container, false);

        mMonthText = v.findViewById (R.id.monthText);
        mTableView = v.findViewById (R.id.table_data_view);
        // Four columns; weights are set for columns 1 to 3, giving device and cost 3 shares each
        // and kWh 2, while column 0 keeps the model's default weight.
        TableColumnWeightModel columnModel = new TableColumnWeightModel (4);
        columnModel.setColumnWeight (1,3);
        columnModel.setColumnWeight (2,2);
        columnModel.setColumnWeight (3,3);
        mTableView.setColumnModel (columnModel);
        emptyBilling = v.findViewById (R.id.empty_billing);

        // "No Month" is the placeholder the activity creates when there is no billing data, so
        // only the empty view is shown.
        if (mData.getMonth().equals("No Month")) {
            mMonthText.setVisibility (View.GONE);
            mTableView.setVisibility (View.GONE);
            emptyBilling.setVisibility (View.VISIBLE);
        } else {

            mMonthText.setVisibility (View.VISIBLE);
            mTableView.setVisibility (View.VISIBLE);
            emptyBilling.setVisibility (View.GONE);

            // A month key in "MM-yyyy" form is parsed and shown as the full month name followed by
            // the year, in the default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM yyyy");
            // Groups thousands and keeps at most two decimals; for example 1234.567 becomes
            // "1,234.57" in a locale that groups with commas.
            DecimalFormat df = new DecimalFormat("#,###,###.##");

            headers = new String[4];

            headers[0] = getResources ().getString (R.string.no_header);
            headers[1] = getResources ().getString (R.string.device_header);
            headers[2] = getResources ().getString (R.string.kwh_header);
            headers[3] = getResources ().getString (R.string.cost_header);

            try {
                // On a ParseException the heading keeps the text it had in the layout.
                mMonthText.setText (sdf2.format (sdf.parse (mData.getMonth ())));
            } catch (ParseException e) {
                e.printStackTrace ();
            }

            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray (mData.getJsonData());

//                one extra row for the totals
                dataSet = new String[jsonArray.length () + 1][4];

                double totalKwh = 0;
                double totalCost = 0;


                // Totals are summed from the unformatted doubles, so display rounding does not add
                // up across rows.
                for (int x = 0; x < jsonArray.length (); x++) {

                    JSONObject jsonObject = jsonArray.getJSONObject (x);

                    double kwh = jsonObject.getDouble ("kwh");
                    double cost = jsonObject.getDouble ("cost");

                    // Running numbers start at 1 for display, while the array index starts at 0.
                    dataSet[x][0] = String.valueOf (x + 1);
                    dataSet[x][1] = jsonObject.getString ("wifi_id");
                    dataSet[x][2] = df.format (kwh);
                    dataSet[x][3] = df.format (cost);

                    totalKwh = totalKwh + kwh;
                    totalCost = totalCost + cost;
                }

                // The totals row gets no running number, so its column 0 stays null.
                dataSet[jsonArray.length ()][1] = "Total:";
                dataSet[jsonArray.length ()][2] = df.format (totalKwh);
                dataSet[jsonArray.length ()][3] = df.format (totalCost);
            } catch (JSONException e) {
                // A parse error is only logged, and the table is still built from whatever dataSet
                // holds.
                Log.e (TAG, "Failed to parse JSONObject", e);
            }

            SimpleTableHeaderAdapter headerAdapter =
                    new SimpleTableHeaderAdapter (getActivity (), headers);
            // Header text is coloured from resources and centred to match the data cells.
            headerAdapter.setTextColor (getResources ().getColor (R.color.purple_203));
            headerAdapter.setGravity (Gravity.CENTER);
            mTableView.setHeaderAdapter (headerAdapter);

            SimpleTableDataAdapter simpleTableDataAdapter =
                    new SimpleTableDataAdapter (getActivity (), dataSet);
            // Data cells use a fixed text size and are centred.
            simpleTableDataAdapter.setTextSize (18);
            simpleTableDataAdapter.setGravity (Gravity.CENTER);
            mTableView.setDataAdapter (simpleTableDataAdapter);
        }

        return v;
    }
}
