/*
 * Shows the user's saved services in a list fetched from a remote service, and lets the user
 * change each service's address, device and history permissions, the devices tied to it, or one
 * option across all rows at once. Each network call runs in its own AsyncTask through the one
 * shared HttpParse helper and stores its reply in a field. On the main thread each task then
 * either updates the rows or opens a dialog fragment. Dialog answers come back through fragment
 * result listeners keyed by REQUEST_PERMISSION and REQUEST_ADD_DEVICE, and each answer starts the
 * matching update request. mPosition, set when a row's icon is clicked, picks the row that the
 * later reply updates, and mPermission and mDevice mark a started dialog so that its listener is
 * registered again after the fragment is recreated.
 */
package com.galtatia.acmonitoring;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//noinspection deprecation
public class SavedServiceFragment extends Fragment {
    
    private static final String TAG = "SavedServiceFragment";
    /**
     * One fragment tag is used both for the permission dialog and for the device list dialog.
     */
    private static final String DIALOG_PERMISSION = "DialogPermission";
    
    /**
     * Bundle keys under which onSaveInstanceState stores mPermission and mDevice and from which
     * onCreateView reads them back.
     */
    private static final String PERMISSION = "permission";
    private static final String DEVICE_PERMISSION = "devicePermission";
    
    /**
     * Request keys that the listeners registered in resultPermission and resultDevice wait on for
     * the dialogs' answers.
     */
    public static final String REQUEST_PERMISSION = "resultPermission";
    public static final String REQUEST_ADD_DEVICE = "addDevicePermission";
    
    /**
     * After each load exactly one of the list and the empty-state text is visible; the text then
     * says either that there are no services or that there is no connection.
     */
    private RecyclerView mServiceListRecyclerView;
    private TextView mEmptyView;
    
    private UserPreferences mUserPreferences;
    /**
     * The logged-in user's key, appended to every request's query string.
     */
    private String mApiKey;
    
    /**
     * Rows shown by the adapter. parseItems replaces this list, and the update methods change its
     * row objects in place, indexed by mPosition or by loop index.
     */
    private List<SavedServiceList> mSavedServiceLists;
    private SavedServiceListAdapter mAdapter;
    
    /**
     * Raw reply strings, each written in the doInBackground of the matching task and then handed
     * to onPostExecute.
     */
    private String mGetServiceList, mPermissionList, mUpdatePermission,
            mGetDeviceList, mDevicePermission, mFinalResult;
    /**
     * mConnection is shared by every task: it is written on the background thread after each
     * request and read in onPostExecute to choose between handling the reply and showing a
     * connection-failed message.
     */
    private boolean mConnection, mPermission, mDevice;
    /**
     * Index of the row whose permission or device icon was clicked last; the permission and device
     * replies update this row.
     */
    private int mPosition;
    
    /**
     * Each endpoint path ends with api_key= so that mApiKey can be appended directly, and further
     * parameters follow with an ampersand.
     */
    private final String mUrlAddress = "https://service.example:4599/";
    private final String savedServiceList = "SavedServiceList.php?api_key=";
    private final String permissionList = "PermissionList.php?api_key=";
    private final String updatePermission = "UpdatePermission.php?api_key=";
    private final String listDeviceId = "ListDevice.php?api_key=";
    private final String devicePermission = "UpdateDevicePermission.php?api_key=";
    private final String optionPermission = "OptionPermission.php?api_key=";
    
    private LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();
    /**
     * A single helper serves all the tasks; its isRequestUrl is read right after each
     * updateRequest call.
     */
    HttpParse httpParse = new HttpParse();
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        mUserPreferences = new UserPreferences(getActivity());
        // The key is read once here, so every request made by this fragment instance uses the user
        // who was logged in when it was created.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();
        // Starts empty so the list is never null before the first reply arrives.
        mSavedServiceLists = new ArrayList<>();
        
        // Both flags start false; onCreateView may set them from saved state.
        mPermission = false;
        mDevice = false;
    }
    
    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.fragment_saved_service, container, false);
        
        mEmptyView = view.findViewById(R.id.empty_service_list);
        
        mServiceListRecyclerView = view.findViewById(R.id.service_list_recycler_view);
        mServiceListRecyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        );
        // A fresh LinearLayoutManager defaults to vertical, so the dividers match the vertical
        // list built just above.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mServiceListRecyclerView.getContext(),
                new LinearLayoutManager(getActivity()).getOrientation());
        mServiceListRecyclerView.addItemDecoration(dividerItemDecoration);
        
        // The listeners need getViewLifecycleOwner, so they can only be registered once the view
        // exists, which is why the flags are restored here rather than in onCreate. Re-registering
        // after recreation lets a dialog that is still showing deliver its answer.
        if (savedInstanceState != null) {
            mPermission = savedInstanceState.getBoolean(PERMISSION);
            mDevice = savedInstanceState.getBoolean(DEVICE_PERMISSION);
            if (mPermission) {
                resultPermission(this.getParentFragmentManager());
            }
            if (mDevice) {
                resultDevice(this.getParentFragmentManager());
            }
        }
        
        // The list is fetched again every time the view is created, including after a rotation.
        SavedServiceListFunction();
        return view;
    }
    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two dialog flags survive recreation; the rows themselves are fetched anew.
        outState.putBoolean(PERMISSION, mPermission);
        outState.putBoolean(DEVICE_PERMISSION, mDevice);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_saved_service, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu item sends one option name to the server. The reply is compared against the
        // same names in UpdateOptionFunction before the rows are changed.
        switch (item.getItemId()) {
            case R.id.set_address_all:
                UpdateOptionFunction("address");
                return true;
            case R.id.set_devices_all:
                UpdateOptionFunction("devices");
                return true;
            case R.id.set_history_all:
                UpdateOptionFunction("history");
                return true;
            case R.id.set_none:
                UpdateOptionFunction("none");
                return true;
            case R.id.set_permissions_all:
                UpdateOptionFunction("all_permissions");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Fetches the saved services for mApiKey. A reply of exactly No Service shows the empty text;
     * any other reply is parsed as a JSON array into rows, and a new adapter is set. If parsing
     * fails partway, the adapter still shows the rows parsed before the failure: with a bad third
     * item, two rows appear.
     */
    private void SavedServiceListFunction() {
        class SavedServiceListClass extends AsyncTask<Void, Void, String> {
            
            @Override
            protected String doInBackground(Void... voids) {
                mGetServiceList = httpParse.updateRequest(
                        savedServiceList + mApiKey, mUrlAddress, "GET");
                // Read right after the request so that onPostExecute can tell a failed connection
                // from a real reply.
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mGetServiceList);
                return mGetServiceList;
            }
            
            @Override
            protected void onPostExecute(String getService) {
                super.onPostExecute(getService);
                Log.i(TAG, "Service List");
                if (mConnection) {
                    if (getService.equals("No Service")) {
                        mServiceListRecyclerView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setText(R.string.no_service);
                    }
                    else {
                        Log.i(TAG, mGetServiceList);
                        mServiceListRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = new JSONArray(getService);
                            parseItems(jsonArray);
                        }
                        catch (IOException e) {
                            Log.e(TAG, "Failed to parse JSONArray", e);
                        }
                        catch (JSONException e) {
                            Log.e(TAG, "Failed to parse JSONObject", e);
                        }
                        // A new adapter is built on every load so that it wraps the list just
                        // created by parseItems.
                        mAdapter = new SavedServiceListAdapter(mSavedServiceLists);
                        mServiceListRecyclerView.setAdapter(mAdapter);
                    }
                }
                else {
                    // Without a connection the list is hidden, and whatever rows existed stay
                    // unchanged behind it.
                    mServiceListRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.no_connection);
                }
            }
        }
        SavedServiceListClass task = new SavedServiceListClass();
        task.execute();
    }
    
    /**
     * Fetches the permission data for one service and opens PermissionFragment with the raw reply.
     * The dialog's answer arrives in the listener from resultPermission, which calls
     * UpdatePermissionFunction.
     */
    private void PermissionListFunction(String apiService) {
        class PermissionListClass extends AsyncTask<String, Void, String> {
            
            @Override
            protected String doInBackground(String... strings) {
                mPermissionList = httpParse.updateRequest(permissionList + mApiKey +
                        "&api_service=" + strings[0], mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mPermissionList);
                // The flag is set before the dialog opens, so if the fragment is recreated while
                // the dialog is up, onCreateView registers the listener again.
                mPermission = true;
                return mPermissionList;
            }
            
            @Override
            protected void onPostExecute(String getPermission) {
                super.onPostExecute(getPermission);
                if (mConnection) {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    PermissionFragment fragment = PermissionFragment.newInstance(getPermission);
                    // The listener is registered before show so that it is in place whenever the
                    // dialog posts its answer.
                    resultPermission(fragmentManager);
                    fragment.show(fragmentManager, DIALOG_PERMISSION);
                }
            }
        }
        PermissionListClass request = new PermissionListClass();
        request.execute(apiService);
    }
    
    /**
     * Sends the three chosen permissions as the strings true or false. The reply is a JSON object
     * whose integer fields device, address and history count as granted when equal to 1. For
     * example, {"device":1,"address":0,"history":1} calls updateUI(false, true, true) for the row
     * at mPosition.
     */
    private void UpdatePermissionFunction(
            String apiService, boolean address, boolean device, boolean history) {
        
        class UpdatePermissionClass extends AsyncTask<String, Void, String> {
            
            @Override
            protected String doInBackground(String... strings) {
                mUpdatePermission = httpParse.updateRequest(updatePermission + mApiKey +
                                "&api_service=" + strings[0] +
                                "&address=" + strings[1] +
                                "&device=" + strings[2] +
                                "&history=" + strings[3],
                        mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mUpdatePermission);
                return mUpdatePermission;
            }
            
            @Override
            protected void onPostExecute(String permissionResult) {
                super.onPostExecute(permissionResult);
                if (mConnection) {
                    try {
                        JSONObject object = new JSONObject(permissionResult);
                        boolean devicePermission = object.getInt("device") == 1;
                        boolean addressPermission = object.getInt("address") == 1;
                        boolean historyPermission = object.getInt("history") == 1;
                        // updateUI takes the address flag first, which is a different order from
                        // the one in which the fields are read above.
                        updateUI(addressPermission, devicePermission, historyPermission);
                        Toast.makeText(
                                getActivity(), R.string.update_permission_success,
                                Toast.LENGTH_SHORT).show();
                        
                    }
                    catch (JSONException e) {
                        // On a malformed reply no toast is shown and the row keeps its old values.
                        Log.e(TAG, "Failed to parse JSONObject", e);
                    }
                }
                else {
                    Toast.makeText(
                            getActivity(), R.string.connection_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        UpdatePermissionClass task = new UpdatePermissionClass();
        task.execute(apiService,
                String.valueOf(address),
                String.valueOf(device),
                String.valueOf(history));
    }
    
    /**
     * Fetches the device list for one service and opens ListDeviceFragment with the raw reply. Its
     * answer reaches the listener from resultDevice, which calls UpdateDeviceListFunction.
     */
    private void DeviceListFunction(String apiService) {
        class DeviceListClass extends AsyncTask<String, Void, String> {
            
            @Override
            protected String doInBackground(String... strings) {
                mGetDeviceList = httpParse.updateRequest(listDeviceId + mApiKey +
                        "&api_service=" + strings[0], mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mGetDeviceList);
                // Set for the same reason as mPermission in PermissionListFunction: it
                // re-registers the device listener after recreation.
                mDevice = true;
                return mGetDeviceList;
            }
            
            @Override
            protected void onPostExecute(String listDevice) {
                super.onPostExecute(listDevice);
                if (mConnection) {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    ListDeviceFragment fragment = ListDeviceFragment.newInstance(listDevice);
                    resultDevice(fragmentManager);
                    fragment.show(fragmentManager, DIALOG_PERMISSION);
                }
            }
        }
        DeviceListClass request = new DeviceListClass();
        request.execute(apiService);
    }
    
    /**
     * Sends the dialog's device list to the server as the dataJson query parameter. The string is
     * appended exactly as received from the dialog.
     */
    private void UpdateDeviceListFunction(String apiService, String jsonArray) {
        class UpdateDeviceListClass extends AsyncTask<String, Void, String> {
            
            @Override
            protected String doInBackground(String... strings) {
                mDevicePermission = httpParse.updateRequest(devicePermission + mApiKey +
                        "&api_service=" + strings[0] +
                        "&dataJson=" + strings[1], mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mDevicePermission);
                return mDevicePermission;
            }
            
            @Override
            protected void onPostExecute(String resultDevice) {
                super.onPostExecute(resultDevice);
                if (mConnection) {
                    // A reply of zero or more is the new device count for the clicked row. A
                    // negative reply, or one that is no number, is shown as message text.
                    int numDevice;
                    try {
                        numDevice = Integer.parseInt(resultDevice);
                    } catch (NumberFormatException e) {
                        numDevice = -1;
                    }
                    if (numDevice > -1) {
                        updateDeviceNumber(numDevice);
                        Toast.makeText(
                                getActivity(), R.string.update_device_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(
                                getActivity(), resultDevice,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(
                            getActivity(), R.string.connection_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        UpdateDeviceListClass task = new UpdateDeviceListClass();
        task.execute(apiService, jsonArray);
    }
    
    /**
     * Applies one option to every saved service. A reply equal to one of the accepted option names
     * updates every row locally through updateAllDevices; any other reply is shown to the user as
     * toast text.
     */
    private void UpdateOptionFunction(String options) {
        class UpdateOptionClass extends AsyncTask<String, Void, String> {
            
            @Override
            protected String doInBackground(String... strings) {
                mFinalResult = httpParse.updateRequest(optionPermission + mApiKey +
                                "&option=" + strings[0],
                        mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                Log.i(TAG, mFinalResult);
                return mFinalResult;
            }
            
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (mConnection) {
                    // The accepted names include nones, which none of the menu items here sends,
                    // so it is only applied if the server returns it.
                    if (result.equals("none") ||
                            result.equals("nones")  ||
                            result.equals("address") ||
                            result.equals("devices") ||
                            result.equals("history") ||
                            result.equals("all_permissions")) {
                        updateAllDevices(result);
                        Toast.makeText(
                                getActivity(), R.string.option_update_success,
                                Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(
                                getActivity(), result,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(
                            getActivity(), R.string.connection_failed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        UpdateOptionClass task = new UpdateOptionClass();
        task.execute(options);
    }
    
    /**
     * Registers, on the parent fragment manager, the listener for the permission dialog's answer,
     * tied to this fragment's view lifecycle. Registering again for the same key replaces the
     * earlier listener. Boolean keys missing from the result bundle read as false.
     */
    private void resultPermission(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener(REQUEST_PERMISSION,
                getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(
                    @NonNull String requestKey, @NonNull Bundle result) {
                
                String apiKey = result.getString("apiKey");
                boolean address = result.getBoolean("addressPermission");
                boolean device = result.getBoolean("devicePermission");
                boolean history = result.getBoolean("historyPermission");
                Log.i(TAG, "Address: " + address +
                        " Device: " + device +
                        " History: " + history);
                UpdatePermissionFunction(apiKey, address, device, history);
                // Cleared once the update has started, so a later recreation does not register the
                // listener again.
                mPermission = false;
            }
        });
    }
    
    /**
     * Registers the listener for the device dialog's answer. It reads the service key under
     * apikey, written in lower case here, unlike the apiKey key used in resultPermission, and
     * reads the device JSON under listDevice.
     */
    private void resultDevice(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener(REQUEST_ADD_DEVICE,
                getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String apiKey = result.getString("apikey");
                String dataJson = result.getString("listDevice");
                Log.i(TAG, dataJson);
                UpdateDeviceListFunction(apiKey, dataJson);
                mDevice = false;
            }
        });
    }
    
    /**
     * Builds a fresh list from the JSON array, one row per object. getString, getDouble,
     * getBoolean and getInt throw JSONException when a key is missing or has an unusable type,
     * which stops the loop and leaves the rows added so far.
     */
    private void parseItems(JSONArray jsonArray) throws IOException, JSONException {
        mSavedServiceLists = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            SavedServiceList savedServiceList = new SavedServiceList();
            savedServiceList.setOfficeName(item.getString("office"));
            savedServiceList.setApiKey(item.getString("apikey"));
            savedServiceList.setCountry(item.getString("country"));
            savedServiceList.setProvince(item.getString("province"));
            savedServiceList.setDistrict(item.getString("district"));
            savedServiceList.setSubDistrict(item.getString("subdistrict"));
            savedServiceList.setAddress(item.getString("address"));
            savedServiceList.setLatitude(item.getDouble("latitude"));
            savedServiceList.setLongitude(item.getDouble("longitude"));
            // This call passes a boolean, so it goes to a different setAddress overload from the
            // one that received the address text above.
            savedServiceList.setAddress(item.getBoolean("addressPermission"));
            savedServiceList.setDevice(item.getBoolean("devicePermission"));
            savedServiceList.setHistory(item.getBoolean("historyPermission"));
            savedServiceList.setNumWifi(item.getInt("numWifi"));
            savedServiceList.setNumDevice(item.getInt("numDevice"));
            mSavedServiceLists.add(savedServiceList);
        }
    }
    
    /**
     * Writes the server's answer into the clicked row and redraws only that row. This needs
     * mAdapter to exist and mPosition to lie within the list.
     */
    private void updateUI(
            boolean addressPermission, boolean devicePermission, boolean historyPermission) {
        
        mSavedServiceLists.get(mPosition).setAddress(addressPermission);
        mSavedServiceLists.get(mPosition).setDevice(devicePermission);
        mSavedServiceLists.get(mPosition).setHistory(historyPermission);
        mAdapter.notifyItemChanged(mPosition);
    }
    
    /**
     * Only the device count changes here; the device permission flag of the row is left as it was.
     */
    private void updateDeviceNumber(int numDevice) {
        mSavedServiceLists.get(mPosition).setNumDevice(numDevice);
        mAdapter.notifyItemChanged(mPosition);
    }
    
    /**
     * Mirrors the server's option on every row. none clears all three permissions and sets the
     * device count to 0; nones does the same except that the device permission becomes true.
     * devices and all_permissions set the device count equal to numWifi, so a row with numWifi 3
     * shows 3 devices. address and history only turn on their own flag and leave the other fields
     * alone.
     */
    private void updateAllDevices(String option) {
        if (option.equals("none")) {
            for (int i = 0; i < mSavedServiceLists.size(); i++) {
                mSavedServiceLists.get(i).setAddress(false);
                mSavedServiceLists.get(i).setDevice(false);
                mSavedServiceLists.get(i).setNumDevice(0);
                mSavedServiceLists.get(i).setHistory(false);
            }
        }
        else if (option.equals("nones")) {
            for (int i = 0; i < mSavedServiceLists.size(); i++) {
                mSavedServiceLists.get(i).setAddress(false);
                mSavedServiceLists.get(i).setDevice(true);
                mSavedServiceLists.get(i).setNumDevice(0);
                mSavedServiceLists.get(i).setHistory(false);
            }
        }
        else if (option.equals("address")) {
            for (int i = 0; i < mSavedServiceLists.size(); i++) {
                mSavedServiceLists.get(i).setAddress(true);
            }
        }
        else if (option.equals("devices")) {
            for (int i = 0; i < mSavedServiceLists.size(); i++) {
                mSavedServiceLists.get(i).setDevice(true);
                mSavedServiceLists.get(i).setNumDevice(
                        mSavedServiceLists.get(i).getNumWifi());
            }
        }
        else if (option.equals("history")) {
            for (int i = 0; i < mSavedServiceLists.size(); i++) {
                mSavedServiceLists.get(i).setHistory(true);
            }
        }
        else if (option.equals("all_permissions")) {
            for (int i = 0; i < mSavedServiceLists.size(); i++) {
                mSavedServiceLists.get(i).setAddress(true);
                mSavedServiceLists.get(i).setDevice(true);
                mSavedServiceLists.get(i).setNumDevice(
                        mSavedServiceLists.get(i).getNumWifi());
                mSavedServiceLists.get(i).setHistory(true);
            }
        }
        // Any row may have changed, so the whole list is redrawn rather than one position. With no
        // saved services there is no adapter yet.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Holds the list it was given at construction. The update methods change the row objects of
     * that same list, so their changes show up here.
     */
    private class SavedServiceListAdapter extends  RecyclerView.Adapter<SavedServiceListHolder>{

        private List<SavedServiceList> mSavedServiceLists;

        public SavedServiceListAdapter(List<SavedServiceList> savedServiceLists) {
            mSavedServiceLists = savedServiceLists;
        }

        @NonNull
        @Override
        public SavedServiceListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new SavedServiceListHolder(layoutInflater, parent);
        }

        @Override
        public void onBindViewHolder(
                @NonNull SavedServiceListHolder holder, final int position) {
    
            // The row and its position are captured when the row is bound. The click handlers
            // below use them until the row is bound again.
            final SavedServiceList savedServiceList = mSavedServiceLists.get(position);
            holder.bind(savedServiceList);
            holder.mLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Label made of the address parts, from street address to country, each
                    // separated by a comma and a space.
                    String address = savedServiceList.getAddress() + ", "
                            + savedServiceList.getSubDistrict() + ", "
                            + savedServiceList.getDistrict() + ", "
                            + savedServiceList.getProvince() + ", "
                            + savedServiceList.getCountry();
                    
                    // Out-of-range coordinates fall back to a search by address text
                    Uri gmmIntentUri;
                    // Only the upper bounds are tested. Latitude 91 gives geo:0,0?q= followed by
                    // the encoded label, while 13.7, 100.5 gives geo:13.7,100.5?z=16&q=13.7,100.5
                    // followed by the label in parentheses.
                    if (savedServiceList.getLatitude() > 90 ||
                            savedServiceList.getLongitude() > 180) {
                        
                        gmmIntentUri =
                                Uri.parse("geo:0,0?q=" + Uri.encode(address));
                    }
                    else {
                        gmmIntentUri =
                                Uri.parse("geo:" + savedServiceList.getLatitude() +
                                        "," + savedServiceList.getLongitude() +
                                        "?z=16&q=" + savedServiceList.getLatitude() +
                                        "," + savedServiceList.getLongitude() +
                                        "(" + Uri.encode(address) + ")");

                    }
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // setPackage limits the intent to the one maps package named here instead of
                    // letting the system choose an app.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                }
            });

            holder.mPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the request starts, so the reply that arrives later updates
                    // this row.
                    mPosition = position;
                    PermissionListFunction(savedServiceList.getApiKey());
                }
            });

            holder.mDeviceList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as for the permission icon: the device reply updates the row at this
                    // position.
                    mPosition = position;
                    DeviceListFunction(savedServiceList.getApiKey());
                }
            });

            holder.mMailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the message screen addressed to this service, passing its key and
                    // office name.
                    Intent intent = ComposeMessageActivity.newIntent(
                            getActivity(),
                            savedServiceList.getApiKey(),
                            savedServiceList.getOfficeName());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSavedServiceLists.size();
        }
    }
 
    /**
     * Holds one row's views; bind looks them up again each time it is called and fills them from
     * the row.
     */
    private class SavedServiceListHolder extends RecyclerView.ViewHolder {
        
        private TextView mOfficeName, mCountryData, mProvinceData, mDistrictData, mSubDistrictData,
                mAddressData, mAddressSign, mDeviceSign, mHistorySign, mDeviceSignLabel;
        private ImageView mLocation, mPermission, mDeviceList, mMailImage;
        
        public SavedServiceListHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.saved_service, parent, false));
        }
        
        /**
         * Fills the text fields, then sets each permission sign to the on or off drawable. Without
         * device permission the label shows 0 devices out of numWifi, and the device list icon is
         * disabled and tinted gray, so that dialog cannot be opened for the row.
         */
        public void bind(SavedServiceList savedServiceList) {
            
            mOfficeName = itemView.findViewById(R.id.addressIdTextView);
            mCountryData = itemView.findViewById(R.id.countryTextView);
            mProvinceData = itemView.findViewById(R.id.provinceTextView);
            mDistrictData = itemView.findViewById(R.id.districtTextView);
            mSubDistrictData = itemView.findViewById(R.id.subDistrictTextView);
            mAddressData = itemView.findViewById(R.id.addressTextView);
            mAddressSign = itemView.findViewById(R.id.addressSign);
            mDeviceSign = itemView.findViewById(R.id.deviceSign);
            mDeviceSignLabel = itemView.findViewById(R.id.deviceSignLabel);
            mHistorySign = itemView.findViewById(R.id.historySign);
            mLocation = itemView.findViewById(R.id.locationImageView);
            mPermission = itemView.findViewById(R.id.permissionImageView);
            mDeviceList = itemView.findViewById(R.id.deviceListImageView);
            mMailImage = itemView.findViewById(R.id.mailImageView);
            
            mOfficeName.setText(savedServiceList.getOfficeName());
            mCountryData.setText(savedServiceList.getCountry());
            mProvinceData.setText(savedServiceList.getProvince());
            mDistrictData.setText(savedServiceList.getDistrict());
            mSubDistrictData.setText(savedServiceList.getSubDistrict());
            mAddressData.setText(savedServiceList.getAddress());
            
            if (savedServiceList.isAddress()) {
                mAddressSign.setBackground(getResources().getDrawable(R.drawable.app_on));
            }
            else {
                mAddressSign.setBackground(getResources().getDrawable(R.drawable.app_off));
            }
            if (savedServiceList.isDevice()) {
                mDeviceSign.setBackground(getResources().getDrawable(R.drawable.app_on));
                // The format string gets the device count and then numWifi; 2 and 5, for example,
                // fill its two placeholders in that order.
                mDeviceSignLabel.setText(getString(R.string.device_permission,
                        savedServiceList.getNumDevice(), savedServiceList.getNumWifi()));
                mDeviceList.setEnabled(true);
                ImageViewCompat.setImageTintList(
                        mDeviceList, ColorStateList.valueOf(
                                getResources().getColor(R.color.orange_201)));
            }
            else {
                mDeviceSign.setBackground(getResources().getDrawable(R.drawable.app_off));
                mDeviceSignLabel.setText(getString(
                        R.string.device_permission, 0, savedServiceList.getNumWifi()));
                mDeviceList.setEnabled(false);
                ImageViewCompat.setImageTintList(
                        mDeviceList, ColorStateList.valueOf(
                                getResources().getColor(R.color.gray_401)));
            }
            if (savedServiceList.isHistory()) {
                mHistorySign.setBackground(getResources().getDrawable(R.drawable.app_on));
            }
            else {
                mHistorySign.setBackground(getResources().getDrawable(R.drawable.app_off));
            }
        }
    }
    
}
