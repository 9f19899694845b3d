/*
 * Shows the services the server returns for the logged-in user and lets the user narrow them by
 * country, province, district and sub-district, then save, block or message each service. Four
 * chained autocomplete fields drive the filter: a field is enabled only when the one above has
 * text, and a recognised entry loads the name list for the next level through an AsyncTask and
 * queues a filtered request on the HttpHandler background thread. HttpHandler replies come back
 * through three listeners set in onCreate, which update the view model and the RecyclerView or
 * show a toast. The view model keeps the area lists and service list across fragment recreation. A
 * Timer started with each view repeats the most specific filter every minute, and onPause stops
 * it.
 */
package com.galtatia.acmonitoring;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the view references, the area name lists and the request state shared by the listeners,
 * the AsyncTasks and the timer thread. onCreate must run first because it sets up mHttpHandler and
 * its listeners before onCreateView queues any request.
 */
public class ServiceListFragment extends Fragment {

    private static final String TAG = "ServiceListFragment";
    private static final String CONNECTION = "connection";

    /**
     * Suggestion lists for the four autocomplete fields. The lower three are replaced with new
     * lists whenever their parent changes, and each one is also handed to the view model so
     * onCreate can reuse it after recreation.
     */
    private List<String> countryList;
    private List<String> provinceList;
    private List<String> districtList;
    private List<String> subDistrictList;
    private RecyclerView mServiceListRecyclerView;
    private TextView mEmptyView;
    /**
     * Stays null until the first non-empty service list arrives or a menu action rebuilds it. The
     * listeners create it once and only notify it after that.
     */
    private ServiceListAdapter mAdapter;
    /**
     * Background request queue. It is started in onCreate before any queueHttp call and quit in
     * onDestroy.
     */
    private HttpHandler mHttpHandler;
    private UserPreferences mUserPreferences;
    private String mApiKey;
    /**
     * Result of the most recent request. Listener callbacks and AsyncTask background threads both
     * write it, and each onPostExecute reads it to decide whether to parse its response.
     */
    private boolean mConnection;
    /**
     * Replaced with a new Timer on each startUpdateMain, because onPause cancels the old one and a
     * cancelled Timer cannot schedule again.
     */
    private Timer mTimer;
    private boolean isTimer;
    /**
     * Scoped to this fragment through ViewModelProvider(this), so its lists outlive a
     * configuration change while the fragment's own fields are rebuilt.
     */
    private ServiceListViewModel modelServiceList;

    /**
     * Base address. The PHP endpoint names below are appended to it, or passed next to it for GET
     * requests.
     */
    private final String mUrlAddress = "https://esp8266.acmonitor.example:4599/";
    /**
     * Ends in the query key, so mApiKey is appended directly as the value with no URL encoding.
     * Every unfiltered list request uses this with code 10.
     */
    private final String serviceList = "ServiceList.php?api_key=";
    private final String findCountry = "FindCountry.php";
    private final String findProvince = "FindProvince.php";
    private final String findDistrict = "FindDistrict.php";
    private final String findSubDistrict = "FindSubDistrict.php";
    private final String switchSaved = "SwitchSaved.php";
    private final String switchAllSaved = "SwitchAllSaved.php";
    private final String switchBlocked = "SwitchBlocked.php";
    private final String switchAllBlocked = "SwitchAllBlocked.php";

    private AutoCompleteTextView mCountry;
    private AutoCompleteTextView mProvince;
    private AutoCompleteTextView mDistrict;
    private AutoCompleteTextView mSubDistrict;

    ArrayAdapter<String> adapterCountry;
    ArrayAdapter<String> adapterProvince;
    ArrayAdapter<String> adapterDistrict;
    ArrayAdapter<String> adapterSubDistrict;

    HttpParse httpParse = new HttpParse();
    private String mCountryList;
    private String mProvinceList;
    private String mDistrictList;
    private String mSubDistrictList;
    /**
     * Parameter map shared by every Find and Switch function, and the reason those functions are
     * synchronized: the UI thread and the timer thread both call them. A LinkedHashMap keeps each
     * key where it was first put, and that order fixes the order of pairs in the POST body.
     */
    private LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the save and block menu does not
        // appear.
        setHasOptionsMenu(true);
        mUserPreferences = new UserPreferences(getActivity());
        // The logged-in user's key goes with every request this fragment sends.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();

        modelServiceList = new ViewModelProvider(this).get(ServiceListViewModel.class);

        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate. It is passed to HttpHandler, and the listeners below change views.
        Handler responseHandler = new Handler();
        mHttpHandler = new HttpHandler(responseHandler);
        // Handles the unfiltered list. With no connection it shows the no-connection text and
        // drops pending requests. The literal "No Service" empties the list and shows the empty
        // text. Any other response is parsed into the view model and shown.
        mHttpHandler.setServiceListListener(new HttpHandler.ServiceListListener() {
            @Override
            public void onServiceListHandler(String responseList, boolean connection) {
                mConnection = connection;
                if (mConnection) {
                    Log.i(TAG, "Service " + responseList);
                    if (responseList.equals("No Service")) {
                        // getServiceLists() is null until a first list has been created, so both
                        // checks guard the clear.
                        if (modelServiceList.getServiceLists() != null) {
                            if (modelServiceList.getServiceLists().size() > 0) {
                                modelServiceList.getServiceLists().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        mServiceListRecyclerView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText(R.string.no_service);
                        // onCreateView reads this flag after recreation to choose between the list
                        // and the empty text without asking the server again.
                        modelServiceList.setEmpty(true);
                    } else {
                        mServiceListRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        modelServiceList.createServiceList(responseList);
                        modelServiceList.setEmpty(false);
                        // On the first non-empty response the adapter is created over the view
                        // model's list. Later responses only notify it.
                        if (mAdapter == null) {
                            mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                            mServiceListRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    mServiceListRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.no_connection);
                    // Drops queued requests so they do not pile up while the server is
                    // unreachable. The timer and the field listeners queue new ones later.
                    mHttpHandler.clearQueue();
                }
            }
        });
        // Handles the filtered Find responses with the same three outcomes as the service list
        // listener, but without logging the response.
        mHttpHandler.setFindAreaListener(new HttpHandler.FindAreaListener() {
            @Override
            public void onFindAreaHandler(String responseList, boolean connection) {
                mConnection = connection;
                if (mConnection) {
                    if (responseList.equals("No Service")) {
                        if (modelServiceList.getServiceLists() != null) {
                            if (modelServiceList.getServiceLists().size() > 0) {
                                modelServiceList.getServiceLists().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        mServiceListRecyclerView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText(R.string.no_service);
                        modelServiceList.setEmpty(true);
                    } else {
                        mServiceListRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        modelServiceList.createServiceList(responseList);
                        modelServiceList.setEmpty(false);
                        if (mAdapter == null) {
                            mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                            mServiceListRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    mServiceListRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.no_connection);
                    mHttpHandler.clearQueue();
                }
            }
        });
        // Turns each known server confirmation into a localized toast and shows any other message
        // verbatim. With no connection it only clears the queue, so the switch states the user set
        // stay as they are.
        mHttpHandler.setSwitchSavedListener(new HttpHandler.SwitchSavedListener() {
            @Override
            public void onSwitchSavedHandler(String message, boolean connection) {
                mConnection = connection;
                if (mConnection) {
                    if (message.equals("Saved to Service List")) {
                        Toast.makeText(getActivity(), R.string.save_service, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Remove from Service List")) {
                        Toast.makeText(getActivity(), R.string.remove_service, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Saved All to Service List")) {
                        Toast.makeText(getActivity(), R.string.save_service_all, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Remove All from Service List")) {
                        Toast.makeText(getActivity(), R.string.remove_service_all, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Service is blocked")) {
                        Toast.makeText(getActivity(), R.string.block_service, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Remove from Block List")) {
                        Toast.makeText(getActivity(), R.string.remove_block, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("All Services are blocked")) {
                        Toast.makeText(getActivity(), R.string.block_service_all, Toast.LENGTH_SHORT).show();
                    } else if (message.equals("Remove All from Block List")) {
                        Toast.makeText(getActivity(), R.string.remove_block_all, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mHttpHandler.clearQueue();
                }
            }
        });
        mHttpHandler.start();
        mHttpHandler.getLooper(); //Make sure Thread is ready
        Log.i(TAG, "Background thread started");

        isTimer = true;
        // Recreation path: area lists come from the view model instead of the network. The new
        // ArrayList on each line is replaced at once by the model's list.
        if (savedInstanceState != null) {
            Log.i(TAG, "savedInstanceState");
            countryList = new ArrayList<>();
            countryList = modelServiceList.getCountryList();
            // Only the country adapter is built here. mCountry does not exist until onCreateView,
            // which attaches it.
            adapterCountry = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, countryList);
            provinceList = new ArrayList<>();
            provinceList = modelServiceList.getProvinceList();
            districtList = new ArrayList<>();
            districtList = modelServiceList.getDistrictList();
            subDistrictList = new ArrayList<>();
            subDistrictList = modelServiceList.getSubDistrictList();
        } else {
            // First creation: countryList starts empty and CountryListFunction fills it
            // asynchronously. Until that finishes, typed country text matches nothing.
            mConnection = false;
            countryList = new ArrayList<>();
            CountryListFunction();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_list, container, false);
        mCountry = view.findViewById(R.id.countryText);
        mProvince = view.findViewById(R.id.provinceText);
        mDistrict = view.findViewById(R.id.districtText);
        mSubDistrict = view.findViewById(R.id.subDistrictText);
        // Country field: forces upper case, clears and disables the lower fields when emptied, and
        // loads provinces when the text matches a known country.
        mCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                // setText calls this watcher again from inside itself. The rest of the body runs
                // in that nested call and again after it returns, both times on the upper-cased
                // text.
                if (!input.equals(input.toUpperCase())) {
                    input = input.toUpperCase();
                    mCountry.setText(input);
                    mCountry.setSelection(mCountry.getText().length());
                }
                boolean country = false;
                // An empty country clears all three lower fields and their lists. Clearing
                // mProvince's text also runs the province watcher.
                if (TextUtils.isEmpty(mCountry.getText().toString())) {
                    mProvince.getText().clear();
                    mProvince.setEnabled(false);
                    if (provinceList != null) {
                        provinceList.clear();
                        modelServiceList.setProvinceList(provinceList);
                    }
                    mDistrict.getText().clear();
                    mDistrict.setEnabled(false);
                    if (districtList != null) {
                        districtList.clear();
                        modelServiceList.setDistrictList(districtList);
                    }
                    mSubDistrict.getText().clear();
                    mSubDistrict.setEnabled(false);
                    if (subDistrictList != null) {
                        subDistrictList.clear();
                        modelServiceList.setSubDistrictList(subDistrictList);
                    }
                    // The hasFocus test separates a user edit from a programmatic clear. Only a
                    // user clearing the field reloads the unfiltered list at once.
                    if (mCountry.hasFocus()) {
                        mHttpHandler.queueHttp(mUrlAddress, serviceList + mApiKey, 10);
                    }
                } else {
                    mProvince.setEnabled(true);
                }
                if (!TextUtils.isEmpty(mCountry.getText().toString())) {
                    // Compares the typed text with each name upper-cased, so server names in any
                    // case match. Example: "thailand" typed becomes "THAILAND" and equals
                    // "Thailand".toUpperCase(), so provinces for "THAILAND" are fetched and, if
                    // focused, a FindCountry request is queued.
                    for (int i = 0; i < countryList.size(); i++) {
                        if (mCountry.getText().toString().equals(countryList.get(i).toUpperCase())) {
                            country = true;
                            ProvinceListFunction(mCountry.getText().toString());
                            if (mCountry.hasFocus()) {
                                FindCountryFunction(mCountry.getText().toString());
                            }
                            break;
                        } else {
                            country = false;
                        }
                    }
                    // No country matched, so the province suggestions become an empty list and no
                    // stale names from an earlier country are offered.
                    if (!country) {
                        provinceList = new ArrayList<>();
                        modelServiceList.setProvinceList(provinceList);
                        adapterProvince = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provinceList);
                        mProvince.setAdapter(adapterProvince);
                    }
                }
            }
        });
        // Leaving the field always sends a request. Any non-empty text filters by country, even
        // text that matched nothing, and empty text asks for the full list.
        mCountry.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    Log.i(TAG, "Country focus loosed");
                    if (!TextUtils.isEmpty(mCountry.getText().toString())) {
                        FindCountryFunction(mCountry.getText().toString());
                    } else {
                        mHttpHandler.queueHttp(mUrlAddress, serviceList + mApiKey, 10);
                    }
                } else {
                    Log.i(TAG, "Country focused");
                }
            }
        });
        // Province field: same pattern one level down. An emptied province falls back to the
        // country filter instead of the full list.
        mProvince.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                if (!input.equals(input.toUpperCase())) {
                    input = input.toUpperCase();
                    mProvince.setText(input);
                    mProvince.setSelection(mProvince.getText().length());
                }
                boolean province = false;
                if (TextUtils.isEmpty(mProvince.getText().toString())) {
                    mDistrict.getText().clear();
                    mDistrict.setEnabled(false);
                    if (districtList != null) {
                        districtList.clear();
                        modelServiceList.setDistrictList(districtList);
                    }
                    mSubDistrict.getText().clear();
                    mSubDistrict.setEnabled(false);
                    if (subDistrictList != null) {
                        subDistrictList.clear();
                        modelServiceList.setSubDistrictList(subDistrictList);
                    }
                    if (mProvince.hasFocus()) {
                        FindCountryFunction(mCountry.getText().toString());
                    }
                } else {
                    mDistrict.setEnabled(true);
                }
                if (!TextUtils.isEmpty(mProvince.getText().toString())) {
                    // provinceList is empty when the country has no provinces or matched nothing.
                    // That counts as no match, so the district suggestions are reset below.
                    if (!provinceList.isEmpty()) {
                        for (int i = 0; i < provinceList.size(); i++) {
                            if (mProvince.getText().toString().equals(provinceList.get(i).toUpperCase())) {
                                province = true;
                                DistrictListFunction(mProvince.getText().toString());
                                if (mProvince.hasFocus()) {
                                    FindProvinceFunction(mCountry.getText().toString(), mProvince.getText().toString());
                                }
                                break;
                            } else {
                                province = false;
                            }
                        }
                    } else {
                        province = false;
                    }
                    if (!province) {
                        districtList = new ArrayList<>();
                        modelServiceList.setDistrictList(districtList);
                        adapterDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, districtList);
                        mDistrict.setAdapter(adapterDistrict);
                    }
                }
            }
        });
        // On blur, sends the province filter, or the country filter when the province is empty.
        mProvince.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    Log.i(TAG, "Province focus loosed");
                    if (!TextUtils.isEmpty(mProvince.getText().toString())) {
                        FindProvinceFunction(mCountry.getText().toString(), mProvince.getText().toString());
                    } else {
                        FindCountryFunction(mCountry.getText().toString());
                    }
                } else {
                    Log.i(TAG, "Province focused");

                }
            }
        });
        // District field: same pattern again. Emptying it falls back to the country-and-province
        // filter.
        mDistrict.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                if (!input.equals(input.toUpperCase())) {
                    input = input.toUpperCase();
                    mDistrict.setText(input);
                    mDistrict.setSelection(mDistrict.getText().length());
                }
                boolean district = false;
                if (TextUtils.isEmpty(mDistrict.getText().toString())) {
                    mSubDistrict.getText().clear();
                    mSubDistrict.setEnabled(false);
                    if (subDistrictList != null) {
                        subDistrictList.clear();
                        modelServiceList.setSubDistrictList(subDistrictList);
                    }
                    if (mDistrict.hasFocus()) {
                        FindProvinceFunction(mCountry.getText().toString(), mProvince.getText().toString());
                    }
                } else {
                    mSubDistrict.setEnabled(true);
                }
                if (!TextUtils.isEmpty(mDistrict.getText().toString())) {
                    // With no district names loaded, any typed district counts as unmatched and
                    // sub-district suggestions are reset.
                    if (!districtList.isEmpty()) {
                        for (int i = 0; i < districtList.size(); i++) {
                            if (mDistrict.getText().toString().equals(districtList.get(i).toUpperCase())) {
                                district = true;
                                SubDistrictListFunction(mDistrict.getText().toString());
                                if (mDistrict.hasFocus()) {
                                    FindDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString());
                                }
                                break;
                            } else {
                                district = false;
                            }
                        }
                    } else {
                        district = false;
                    }
                    if (!district) {
                        subDistrictList = new ArrayList<>();
                        modelServiceList.setSubDistrictList(subDistrictList);
                        adapterSubDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subDistrictList);
                        mSubDistrict.setAdapter(adapterSubDistrict);
                    }
                }
            }
        });
        // On blur, sends the district filter, or the province filter when the district is empty.
        mDistrict.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    Log.i(TAG, "District focus loosed");
                    if (!TextUtils.isEmpty(mDistrict.getText().toString())) {
                        FindDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString());
                    } else {
                        FindProvinceFunction(mCountry.getText().toString(), mProvince.getText().toString());
                    }
                } else {
                    Log.i(TAG, "District focused");
                }
            }
        });
        // Sub-district field: the last level, so a match only sends the most specific filter and
        // loads no further list.
        mSubDistrict.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input = editable.toString();
                if (!input.equals(input.toUpperCase())) {
                    input = input.toUpperCase();
                    mSubDistrict.setText(input);
                    mSubDistrict.setSelection(mSubDistrict.getText().length());
                }
                if (!TextUtils.isEmpty(mSubDistrict.getText().toString())) {
                    // The loop has no break, so a name that appears more than once in
                    // subDistrictList queues one request per match.
                    for (int i = 0; i < subDistrictList.size(); i++) {
                        if (mSubDistrict.getText().toString().equals(subDistrictList.get(i).toUpperCase())) {
                            if (mSubDistrict.hasFocus()) {
                                FindSubDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString(), mSubDistrict.getText().toString());
                            }
                        }
                    }
                } else if (mSubDistrict.hasFocus()) {
                    FindDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString());
                }
            }
        });
        // On blur, sends the sub-district filter, or the district filter when the sub-district is
        // empty.
        mSubDistrict.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    Log.i(TAG, "SubDistrict focus loosed");
                    if (!TextUtils.isEmpty(mSubDistrict.getText().toString())) {
                        FindSubDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString(), mSubDistrict.getText().toString());
                    } else {
                        FindDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString());
                    }
                } else {
                    Log.i(TAG, "SubDistrict focused");
                }
            }
        });
        mEmptyView = view.findViewById(R.id.empty_service_list);
        mServiceListRecyclerView = view.findViewById(R.id.service_list_recycler_view);
        mServiceListRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // A LinearLayoutManager built from a context alone is vertical, so its orientation gives
        // horizontal divider lines between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mServiceListRecyclerView.getContext(), new LinearLayoutManager(getActivity()).getOrientation());
        mServiceListRecyclerView.addItemDecoration(dividerItemDecoration);
        // After recreation the view model's list is shown without a request. Only when no list was
        // ever created is one fetched. isAdded() limits the request to a fragment attached to its
        // activity.
        if (savedInstanceState != null) {
            if (modelServiceList.getServiceLists() != null) {
                if (!modelServiceList.isEmpty()) {
                    mServiceListRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                    mServiceListRecyclerView.setAdapter(mAdapter);
                } else {
                    mServiceListRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            } else {
                if (isAdded()) {
                    mHttpHandler.queueHttp(mUrlAddress, serviceList + mApiKey, 10);
                }
            }
            // The country adapter built in onCreate is attached here, now that the field exists.
            mCountry.setAdapter(adapterCountry);
        } else {
            if (isAdded()) {
                mHttpHandler.queueHttp(mUrlAddress, serviceList + mApiKey, 10);
            }
        }
        // Each new view starts its own one-minute refresh. onPause stops it.
        startUpdateMain();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // isTimer is set true in onCreate and by each timer that onCreateView starts, and stays
        // true until the next onPause. So the first onResume after onCreateView does not start a
        // second timer. After a pause, the list is refreshed at once and a new timer is started.
        if (!isTimer) {
            if (isAdded()) {
                mHttpHandler.queueHttp(mUrlAddress, serviceList + mApiKey, 10);
            }
            startUpdateMain();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // purge() removes the cancelled task from the timer's queue. isTimer = false makes the
        // next onResume refresh at once and start a new timer.
        mTimer.cancel();
        mTimer.purge();
        isTimer = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CONNECTION, mConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the request thread together with the fragment. onDestroyView does not stop it, so
        // it keeps running while the view is rebuilt.
        mHttpHandler.quit();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Supplies the four bulk items handled in onOptionsItemSelected: block all, block none,
        // save all and save none.
        inflater.inflate(R.menu.fragment_service_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Before the first list arrives there is nothing to save or block.
        if (modelServiceList.getServiceLists() == null) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // Blocks every service not yet blocked and clears its saved state, since saved and
            // blocked exclude each other. Only the changed keys are sent. Example: with three
            // services of which one is already blocked, the JSON array holds two keys.
            case R.id.block_all:
                JSONArray blocked_array = new JSONArray();
                for (int i = 0; i < modelServiceList.getServiceLists().size(); i++) {
                    if (!modelServiceList.getServiceLists().get(i).isBlocked()) {
                        blocked_array.put(modelServiceList.getServiceLists().get(i).getApiKey());
                        modelServiceList.getServiceLists().get(i).setBlocked(true);
                        modelServiceList.getServiceLists().get(i).setSaved(false);
                    }
                }
                // A fresh adapter rebinds every row with the changed states. The request is queued
                // only after the local change, so the list updates before the server replies.
                mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                mServiceListRecyclerView.setAdapter(mAdapter);
                SwitchAllBlockedFunction(blocked_array.toString(), true);
                return true;
            // Unblocks every blocked service and leaves the saved flags as they are. With none
            // blocked, the array is sent as "[]".
            case R.id.block_none:
                JSONArray blocked_array_none = new JSONArray();
                for (int i = 0; i < modelServiceList.getServiceLists().size(); i++) {
                    if (modelServiceList.getServiceLists().get(i).isBlocked()) {
                        blocked_array_none.put(modelServiceList.getServiceLists().get(i).getApiKey());
                        modelServiceList.getServiceLists().get(i).setBlocked(false);
                    }
                }
                mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                mServiceListRecyclerView.setAdapter(mAdapter);
                SwitchAllBlockedFunction(blocked_array_none.toString(), false);
                return true;
            // Saves every unsaved service and clears its blocked flag, mirroring block_all.
            case R.id.set_all:
                JSONArray saved_array = new JSONArray();
                for (int i = 0; i < modelServiceList.getServiceLists().size(); i++) {
                    if (!modelServiceList.getServiceLists().get(i).isSaved()) {
                        saved_array.put(modelServiceList.getServiceLists().get(i).getApiKey());
                        modelServiceList.getServiceLists().get(i).setSaved(true);
                        modelServiceList.getServiceLists().get(i).setBlocked(false);
                    }
                }
                mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                mServiceListRecyclerView.setAdapter(mAdapter);
                SwitchAllSavedFunction(saved_array.toString(), true);
                return true;
            // Unsaves every saved service and leaves the blocked flags as they are.
            case R.id.set_none:
                JSONArray saved_array_none = new JSONArray();
                for (int i = 0; i < modelServiceList.getServiceLists().size(); i++) {
                    if (modelServiceList.getServiceLists().get(i).isSaved()) {
                        saved_array_none.put(modelServiceList.getServiceLists().get(i).getApiKey());
                        modelServiceList.getServiceLists().get(i).setSaved(false);
                    }
                }
                mAdapter = new ServiceListAdapter(modelServiceList.getServiceLists());
                mServiceListRecyclerView.setAdapter(mAdapter);
                SwitchAllSavedFunction(saved_array_none.toString(), false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Schedules the periodic refresh. The first run comes after 60 s and then every 60 s, on the
     * Timer's own thread.
     */
    private void startUpdateMain() {
        // Tells onResume that a timer runs, so a view made again does not start a second one.
        isTimer = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The most specific non-empty field wins. Example: country "THAILAND" and province
                // "BANGKOK" with the lower fields empty sends FindProvince with both values. With
                // every field empty it sends the unfiltered list request.
                if (!TextUtils.isEmpty(mSubDistrict.getText().toString())) {
                    FindSubDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString(), mSubDistrict.getText().toString());
                } else if (!TextUtils.isEmpty(mDistrict.getText().toString())) {
                    FindDistrictFunction(mCountry.getText().toString(), mProvince.getText().toString(), mDistrict.getText().toString());
                } else if (!TextUtils.isEmpty(mProvince.getText().toString())) {
                    FindProvinceFunction(mCountry.getText().toString(), mProvince.getText().toString());
                } else if (!TextUtils.isEmpty(mCountry.getText().toString())) {
                    FindCountryFunction(mCountry.getText().toString());
                } else {
                    mHttpHandler.queueHttp(mUrlAddress, serviceList + mApiKey, 10);
                }
            }
        }, 60000L, 60000L);
    }

    /**
     * Downloads all country names once. The GET runs in doInBackground, and onPostExecute runs on
     * the main thread, so it can fill countryList and attach the adapter there.
     */
    private void CountryListFunction() {
        // The local AsyncTask class holds a reference to the fragment, which this annotation tells
        // lint to accept.
        @SuppressLint("StaticFieldLeak")
        class CountryListClass extends AsyncTask<Void, Void, String> {
            @Override
            protected String doInBackground(Void... voids) {
                mCountryList = httpParse.updateRequest("CountryList.php", mUrlAddress, "GET");
                // mConnection is set on the background thread here and read back in onPostExecute
                // to decide whether to parse.
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mCountryList);
                return mCountryList;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (mConnection) {
                    Log.i(TAG, "Country " + s);
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Appends to the countryList made in onCreate. The response must be a
                            // JSON array of strings. Malformed JSON is only logged, and the list
                            // and adapter stay as they were.
                            countryList.add(jsonArray.getString(i));
                        }
                        modelServiceList.setCountryList(countryList);
                        adapterCountry = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, countryList);
                        mCountry.setAdapter(adapterCountry);
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to parse JSON Array", e);
                    }
                }
            }
        }
        CountryListClass countryListClass = new CountryListClass();
        countryListClass.execute();
    }

    /**
     * Loads the province names for one country and checks that any province already typed still
     * exists in the new list.
     */
    private void ProvinceListFunction(String country) {
        @SuppressLint("StaticFieldLeak")
        class ProvinceListClass extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... area) {
                // Uri.encode percent-encodes the name, so spaces and other reserved characters are
                // safe in the query string.
                mProvinceList = httpParse.updateRequest("ProvinceList.php?country=" + Uri.encode(area[0]), mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mProvinceList);
                return mProvinceList;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (mConnection) {
                    provinceList = new ArrayList<>();
                    boolean countryExist = false;
                    // isEnabled is true only when the province field already holds text, and
                    // countryExist then records whether that text matches a returned name once
                    // upper-cased.
                    boolean isEnabled = !TextUtils.isEmpty(mProvince.getText().toString());
                    Log.i(TAG, "Province " + s);
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            provinceList.add(jsonArray.getString(i));
                            if (isEnabled) {
                                if (mProvince.getText().toString().equals(jsonArray.getString(i).toUpperCase())) {
                                    countryExist = true;
                                }
                            }
                        }
                        // The typed province is gone from the new list, so it and everything below
                        // it are cleared, and the district and sub-district fields are disabled.
                        // Example: "BANGKOK" left in the field after the country changed to one
                        // that lacks it is wiped.
                        if (isEnabled) {
                            if (!countryExist) {
                                mProvince.getText().clear();
                                mDistrict.getText().clear();
                                mDistrict.setEnabled(false);
                                mSubDistrict.getText().clear();
                                mSubDistrict.setEnabled(false);
                            }
                        }
                        modelServiceList.setProvinceList(provinceList);
                        adapterProvince = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provinceList);
                        mProvince.setAdapter(adapterProvince);
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to parse JSON Array", e);
                    }
                }
            }
        }
        ProvinceListClass provinceListClass = new ProvinceListClass();
        provinceListClass.execute(country);
    }

    /**
     * Loads district names for the given province only. The country is not part of this query.
     */
    private void DistrictListFunction(String province) {
        @SuppressLint("StaticFieldLeak")
        class DistrictListClass extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... area) {
                mDistrictList = httpParse.updateRequest("DistrictList.php?province=" + Uri.encode(area[0]), mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mDistrictList);
                return mDistrictList;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (mConnection) {
                    districtList = new ArrayList<>();
                    boolean countryExist = false;
                    boolean isEnabled = !TextUtils.isEmpty(mDistrict.getText().toString());
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            districtList.add(jsonArray.getString(i));
                            if (isEnabled) {
                                if (mDistrict.getText().toString().equals(jsonArray.getString(i).toUpperCase())) {
                                    countryExist = true;
                                }
                            }
                        }
                        // A typed district missing from the new list is cleared together with the
                        // sub-district, and the sub-district field is disabled.
                        if (isEnabled) {
                            if (!countryExist) {
                                mDistrict.getText().clear();
                                mSubDistrict.getText().clear();
                                mSubDistrict.setEnabled(false);
                            }
                        }
                        modelServiceList.setDistrictList(districtList);
                        adapterDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, districtList);
                        mDistrict.setAdapter(adapterDistrict);
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to parse JSON Array", e);
                    }
                }
            }
        }
        DistrictListClass districtListClass = new DistrictListClass();
        districtListClass.execute(province);
    }

    /**
     * Loads sub-district names for the given district only.
     */
    private void SubDistrictListFunction(String district) {
        @SuppressLint("StaticFieldLeak")
        class SubDistrictListClass extends AsyncTask<String, Void, String> {
            @Override
            protected String doInBackground(String... area) {
                mSubDistrictList = httpParse.updateRequest("SubDistrictList.php?district=" + Uri.encode(area[0]), mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mSubDistrictList);
                return mSubDistrictList;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (mConnection) {
                    subDistrictList = new ArrayList<>();
                    boolean countryExist = false;
                    boolean isEnabled = !TextUtils.isEmpty(mSubDistrict.getText().toString());
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            subDistrictList.add(jsonArray.getString(i));
                            if (isEnabled) {
                                if (mSubDistrict.getText().toString().equals(jsonArray.getString(i).toUpperCase())) {
                                    countryExist = true;
                                }
                            }
                        }
                        // Only the sub-district text is cleared when it is missing from the new
                        // list, because nothing lies below it.
                        if (isEnabled) {
                            if (!countryExist) {
                                mSubDistrict.getText().clear();
                            }
                        }
                        modelServiceList.setSubDistrictList(subDistrictList);
                        adapterSubDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subDistrictList);
                        mSubDistrict.setAdapter(adapterSubDistrict);
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to parse JSON Array", e);
                    }
                }
            }
        }
        SubDistrictListClass subDistrictListClass = new SubDistrictListClass();
        subDistrictListClass.execute(district);
    }

    /**
     * Queues a POST filtered by country. Like the other three Find functions it uses code 15, and
     * its reply reaches the FindAreaListener. Because UTF-8 is always supported, the catch is
     * never expected to run.
     */
    private synchronized void FindCountryFunction(String country) {
        mHashMap.put("country", country);
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + findCountry, getPostDataString(mHashMap), 15);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a POST filtered by country and province.
     */
    private synchronized void FindProvinceFunction(String country, String province) {
        mHashMap.put("country", country);
        mHashMap.put("province", province);
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + findProvince, getPostDataString(mHashMap), 15);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a POST filtered by country, province and district.
     */
    private synchronized void FindDistrictFunction(String country, String province, String district) {
        mHashMap.put("country", country);
        mHashMap.put("province", province);
        mHashMap.put("district", district);
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + findDistrict, getPostDataString(mHashMap), 15);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a POST filtered by all four levels, the most specific request the fields can build.
     */
    private synchronized void FindSubDistrictFunction(String country, String province, String district, String subDistrict) {
        mHashMap.put("country", country);
        mHashMap.put("province", province);
        mHashMap.put("district", district);
        mHashMap.put("subdistrict", subDistrict);
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + findSubDistrict, getPostDataString(mHashMap), 15);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one service's new saved state as "true" or "false" with code 16. The confirmation text
     * comes back through the SwitchSavedListener.
     */
    private synchronized void SwitchSavedFunction(String apiKey, boolean isSaved) {
        mHashMap.put("api_key_service", apiKey);
        mHashMap.put("saved", String.valueOf(isSaved));
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + switchSaved, getPostDataString(mHashMap), 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, apiKey holds the JSON array of service keys built in
     * onOptionsItemSelected, sent under "json".
     */
    private synchronized void SwitchAllSavedFunction(String apiKey, boolean isSaved) {
        mHashMap.put("json", apiKey);
        mHashMap.put("saved", String.valueOf(isSaved));
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + switchAllSaved, getPostDataString(mHashMap), 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one service's new blocked state, keyed by that service's key under "api_key_service".
     */
    private synchronized void SwitchBlockedFunction(String apiKey, boolean isBlocked) {
        mHashMap.put("api_key_service", apiKey);
        mHashMap.put("blocked", String.valueOf(isBlocked));
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + switchBlocked, getPostDataString(mHashMap), 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk counterpart of SwitchBlockedFunction. Its array argument goes under "json".
     */
    private synchronized void SwitchAllBlockedFunction(String apiKey, boolean isBlocked) {
        mHashMap.put("json", apiKey);
        mHashMap.put("blocked", String.valueOf(isBlocked));
        mHashMap.put("api_key", mApiKey);
        try {
            mHttpHandler.queueHttp(mUrlAddress + switchAllBlocked, getPostDataString(mHashMap), 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body from the map in key order. URLEncoder turns
     * spaces into "+", so {country=NEW YORK, api_key=k} becomes "country=NEW+YORK&api_key=k".
     */
    private String getPostDataString(LinkedHashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    /**
     * One row: office name, the four area names, the saved and blocked switches and a mail icon.
     */
    private class ServiceListHolder extends RecyclerView.ViewHolder {
        private TextView mOfficeName;
        private TextView mCountryData;
        private TextView mProvinceData;
        private TextView mDistrictData;
        private TextView mSubDistrictData;
        private Switch mServiceSwitch;
        private Switch mBlockSwitch;
        private ImageView mMailImage;

        public ServiceListHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.list_service, parent, false));
        }

        /**
         * Looks up the row's views on every bind, then copies the item's values in. setChecked
         * does not fire the click listeners that onBindViewHolder adds, so binding sends no
         * request.
         */
        public void bind(ServiceList serviceList) {
            mOfficeName = itemView.findViewById(R.id.addressIdTextView);
            mCountryData = itemView.findViewById(R.id.countryTextView);
            mProvinceData = itemView.findViewById(R.id.provinceTextView);
            mDistrictData = itemView.findViewById(R.id.districtTextView);
            mSubDistrictData = itemView.findViewById(R.id.subDistrictTextView);
            mServiceSwitch = itemView.findViewById(R.id.serviceSwitch);
            mBlockSwitch = itemView.findViewById(R.id.blockSwitch);
            mMailImage = itemView.findViewById(R.id.mailImageView);

            mOfficeName.setText(serviceList.getOfficeName());
            mCountryData.setText(serviceList.getCountry());
            mProvinceData.setText(serviceList.getProvince());
            mDistrictData.setText(serviceList.getDistrict());
            mSubDistrictData.setText(serviceList.getSubDistrict());
            mServiceSwitch.setChecked(serviceList.isSaved());
            mBlockSwitch.setChecked(serviceList.isBlocked());
        }
    }

    /**
     * Shows the list object it receives. The fragment always passes the view model's list, so
     * changes made through the view model show after a notify.
     */
    private class ServiceListAdapter extends RecyclerView.Adapter<ServiceListHolder> {
        private List<ServiceList> mServiceLists;

        public ServiceListAdapter(List<ServiceList> serviceLists) {
            mServiceLists = serviceLists;
        }

        @Override
        public ServiceListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new ServiceListHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(ServiceListHolder holder, int position) {
            // position and serviceList are captured by the three click listeners below.
            ServiceList serviceList = mServiceLists.get(position);
            holder.bind(serviceList);
            holder.mServiceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While the adapter holds the view model's list, the item fetched by position
                    // is serviceList itself, so isSaved() on the next line reads the toggled
                    // value. Example: saved=false and blocked=true; a click makes saved true,
                    // sends "true", then clears blocked locally and redraws the row.
                    modelServiceList.getServiceLists().get(position).setSaved(!serviceList.isSaved());
                    SwitchSavedFunction(serviceList.getApiKey(), serviceList.isSaved());
                    if (modelServiceList.getServiceLists().get(position).isSaved() && modelServiceList.getServiceLists().get(position).isBlocked()) {
                        modelServiceList.getServiceLists().get(position).setBlocked(false);
                        notifyItemChanged(position);
                    }
                }
            });
            holder.mBlockSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirror of the save switch: toggles blocked, sends the new value, and if the
                    // item is now both saved and blocked, unsaves it locally and redraws the row.
                    modelServiceList.getServiceLists().get(position).setBlocked(!serviceList.isBlocked());
                    SwitchBlockedFunction(serviceList.getApiKey(), serviceList.isBlocked());
                    if (modelServiceList.getServiceLists().get(position).isSaved() && modelServiceList.getServiceLists().get(position).isBlocked()) {
                        modelServiceList.getServiceLists().get(position).setSaved(false);
                        notifyItemChanged(position);
                    }
                }
            });
            holder.mMailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the message screen for this service, passing its key and office name.
                    Intent intent = ComposeMessageActivity.newIntent(getActivity(), serviceList.getApiKey(), serviceList.getOfficeName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the same list the rows are read from, so it follows whatever the view model
            // list holds when the RecyclerView asks.
            return mServiceLists.size();
        }
    }
}
