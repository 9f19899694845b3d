/*
 * Shows the logged-in user's addresses in a list and lets the user add, edit, delete, choose a
 * default and set a map location, sending each change to a web server. Each request runs in a
 * local AsyncTask. Its background step calls the shared HttpParse and copies the isRequestUrl flag
 * into mConnection. Its main-thread step shows a toast, and for add, edit and delete it fetches
 * the whole list again through AddressListFunction, which passes the reply to the ViewModel and
 * then to updateUI. Add and edit open AddressDialogFragment and get its fields back through
 * fragment-result listeners on the parent FragmentManager, and a map location comes back from
 * MapsActivity through an activity-result launcher. Selection mode, the connection flag and the
 * pending-dialog flags are kept in the saved-state bundle, while the list itself lives in
 * AddressViewModel.
 */
package com.galtatia.acmonitoring;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Fragment that owns the address screen and its options menu. The adapter and holder are inner
 * classes so they can reach its fields, resources and request methods directly.
 */
public class AddressFragment extends Fragment {

    private static final String TAG = "AddressFragment";
    /**
     * Request keys that resultAddAddress and resultEditAddress register on the parent
     * FragmentManager; a result set under the same key is what reaches those listeners.
     */
    public static final String REQUEST_ADDRESS = "resultAdd";
    public static final String REQUEST_EDIT = "resultEdit";
    /**
     * Both the add and the edit dialog are shown under this one tag.
     */
    private static final String DIALOG_ADDRESS = "DialogAddress";

    /**
     * Bundle keys under which onSaveInstanceState stores the four flags and onCreateView reads
     * them back.
     */
    private static final String SELECTED = "selected";
    private static final String CONNECTION = "connection";
    private static final String ADD_ADDRESS = "addAddress";
    private static final String EDIT_ADDRESS = "editAddress";

    private RecyclerView mAddressRecyclerView;
    private AddressAdapter mAdapter;
    private AddressViewModel modelProfile;
    private UserPreferences mUserPreferences;
    private ConstraintLayout mAddressLayout;

    /**
     * One HttpParse serves every request, and each task reads its isRequestUrl right after its own
     * call, so the flag describes whichever request finished last.
     */
    HttpParse httpParse = new HttpParse();
    /**
     * Base URL. GET paths are passed to updateRequest next to it, while the POST calls append
     * their path to it themselves.
     */
    private final String mUrlAddress = "https://server.example:4599/";

    /**
     * GET paths end in "api_key=" so the key can be appended directly, followed by further
     * "&name=value" pairs; the two POST paths carry no query and send the key in the form map
     * instead.
     */
    private final String addressList = "Address.php?api_key=";
    private final String addAddress = "AddAddress.php";
    private final String updateLatLnt = "UpdateLatLnt.php?api_key=";
    private final String updateAddress = "UpdateAddress.php";
    private final String deleteAddress = "DeleteAddress.php?api_key=";
    private final String switchDefault = "SwitchDefault.php?api_key=";
    /**
     * Last raw reply of each request, written on the worker thread and returned to onPostExecute.
     */
    private String mUpdateLatLnt;
    private String mGetAddressList;
    private String mAddAddress;
    private String mEditAddress;
    private String mDeleteAddress;
    private String mSwitchDefault;
    /**
     * Form fields for add and edit. Both write the same eight keys, so each call overwrites every
     * value from the call before.
     */
    private LinkedHashMap<String, String> mHashMap = new LinkedHashMap<>();
    /**
     * True when the latest request reached the server, as HttpParse reports it. updateUI builds or
     * refreshes the list only when it is set, and the location update shows its toast only then.
     */
    private boolean mConnection;
    /**
     * Selection mode: while true, a tap toggles a row's mark and the screen uses the selected
     * background.
     */
    private boolean holderSelected;
    /**
     * Set while the add or edit dialog is open and cleared when its result arrives. It is saved
     * across recreation so the result listener can be registered again.
     */
    private boolean isAddAddress;
    private boolean isEditAddress;
    /**
     * API key of the logged-in user, read once in onCreate and sent with every request.
     */
    private String mApiKey;

    // Handles response from MapsActivity
    ActivityResultLauncher<Intent> latLngResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Takes latitude, longitude and list position from MapsActivity, writes them into
                // that profile, redraws the row and sends the new location to the server.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // If an extra is missing, the defaults 100 and 200 lie above the 90 and
                        // 180 limits that bind() checks, so the row's location icon is tinted
                        // orange; a missing position falls back to the first row.
                        double latitude = data.getDoubleExtra("latitude_arg", 100.00);
                        double longitude = data.getDoubleExtra("longitude_arg", 200.00);
                        int position = data.getIntExtra("position_arg", 0);
                        // The position is the row index that was passed to MapsActivity.newIntent
                        // when the map was opened, and it indexes the ViewModel list.
                        modelProfile.getAddressProfile().get(position).setLatitude(latitude);
                        modelProfile.getAddressProfile().get(position).setLongitude(longitude);
                        mAdapter.notifyItemChanged(position);
                        // Coordinates are sent as Double.toString text, for example 13.75 becomes
                        // "13.75".
                        UpdateLatLntFunction(Double.toString(latitude), Double.toString(longitude),
                                modelProfile.getAddressProfile().get(position).getAddressId());
                    }
                }
            }
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the add, delete and select items appear.
        setHasOptionsMenu(true);
        mUserPreferences = new UserPreferences(getActivity());
        // Read here, before any request, because every request builds its URL or form from
        // mApiKey.
        mApiKey = mUserPreferences.getLoggedInUser().getApikey();
        // The ViewModel is scoped to this fragment through a saved-state factory, so the address
        // list is still there when the view is recreated.
        modelProfile = new ViewModelProvider(this, new SavedStateViewModelFactory(
                requireActivity().getApplication(), this)).get(AddressViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        mAddressLayout = view.findViewById(R.id.addressLayout);
        mAddressRecyclerView = view.findViewById(R.id.address_list_recycler_view);
        // The plain LinearLayoutManager made for the divider is only asked for its orientation,
        // which is vertical by default and so matches the list.
        mAddressRecyclerView.setLayoutManager(
                new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mAddressRecyclerView.getContext(),
                new LinearLayoutManager(getActivity()).getOrientation());
        mAddressRecyclerView.addItemDecoration(dividerItemDecoration);

        // A non-null bundle means the fragment is being recreated, so the four flags are restored
        // instead of reset.
        if (savedInstanceState != null) {
            mConnection = savedInstanceState.getBoolean(CONNECTION);
            holderSelected = savedInstanceState.getBoolean(SELECTED);
            isAddAddress = savedInstanceState.getBoolean(ADD_ADDRESS);
            isEditAddress = savedInstanceState.getBoolean(EDIT_ADDRESS);

            // The dialog may still be on screen after recreation. The listener is registered again
            // so it can deliver its result, because the earlier registration was bound to the
            // previous instance's lifecycle.
            if (isAddAddress) {
                FragmentManager fragmentManager = getParentFragmentManager();
                resultAddAddress(fragmentManager);
            }

            if (isEditAddress) {
                FragmentManager fragmentManager = getParentFragmentManager();
                resultEditAddress(fragmentManager);
            }
            // The list itself survives in the ViewModel; updateUI() only builds the adapter when
            // the restored mConnection is true. Otherwise the last fetch failed or had not come
            // back, so the list is fetched again.
            if (mConnection) {
                updateUI();
            } else {
                AddressListFunction(mApiKey);
            }
        } else {
            // First creation: nothing is selected, no dialog is pending and the list is fetched.
            // mConnection stays false until that request reports back.
            mConnection = false;
            holderSelected = false;
            isAddAddress = false;
            isEditAddress = false;
            AddressListFunction(mApiKey);
        }

        if (holderSelected) { // highlight background when holder is selected
            mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
        } else {
            mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CONNECTION, mConnection);
        outState.putBoolean(SELECTED, holderSelected);
        outState.putBoolean(ADD_ADDRESS, isAddAddress);
        outState.putBoolean(EDIT_ADDRESS, isEditAddress);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.fragment_address, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Until the first list is shown there is nothing to number, delete or select.
        if (mAdapter == null) return super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.add_address:
                // Marked before the dialog opens, so a recreation while it is showing registers
                // the add listener again.
                isAddAddress = true;
                FragmentManager fragmentManager = getParentFragmentManager();
                // Ids are "address" and two digits; after a delete the list has gaps.
                int highestNumber = 0;
                // For ids address01, address04 and address02, substring(7) leaves 01, 04 and 02,
                // the highest is 4 and the dialog is given 5. An empty list gives 0, so the dialog
                // gets 1.
                for (AddressProfile profile : modelProfile.getAddressProfile())
                    highestNumber = Math.max(highestNumber,
                            Integer.parseInt(profile.getAddressId().substring(7)));
                AddressDialogFragment dialogFragment = AddressDialogFragment
                        .newInstance(highestNumber + 1);
                resultAddAddress(fragmentManager);
                dialogFragment.show(fragmentManager, DIALOG_ADDRESS);
                return true;
            case R.id.del_address:
                // With one address or fewer nothing may be deleted, and the same default-address
                // warning is shown.
                if (modelProfile.getAddressProfile().size() > 1) {
                    // Ids of all selected rows go into a JSON array, for example
                    // ["address02","address05"], which is sent as the idJson value; with nothing
                    // selected the array is empty and "[]" is sent.
                    JSONArray selectedId = new JSONArray();
                    boolean isSwitched = false;
                    for (int i = 0; i < modelProfile.getAddressProfile().size(); i++) {
                        if (modelProfile.getAddressProfile().get(i).isSelected()) {
                            selectedId.put(modelProfile.getAddressProfile().get(i).getAddressId());
                            // Each profile carries the id of the default address. If a selected
                            // row's own id equals it, the default is among the rows to delete and
                            // the whole delete is refused.
                            if (modelProfile.getAddressProfile().get(i).getAddressId()
                                    .equals(modelProfile.getAddressProfile().get(i).getAddressDefault())) {
                                isSwitched = true;
                            }
                        }
                    }
                    if (isSwitched) {
                        Toast.makeText(getActivity(),
                                R.string.warning_default, Toast.LENGTH_SHORT).show();
                    } else {
                        DeleteAddressFunction(selectedId.toString());
                    }
                } else {
                    Toast.makeText(getActivity(),
                            R.string.warning_default, Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.select_all:
                // Turns on selection mode and marks every row, then redraws the whole list so each
                // bind() paints the selected colour.
                holderSelected = true;
                mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
                for (int i = 0; i < modelProfile.getAddressProfile().size(); i++) {
                    modelProfile.getAddressProfile().get(i).setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
                return true;
            case R.id.select_none:
                // Leaves selection mode and clears every row's mark; bind() then paints each row
                // with no colour.
                holderSelected = false;
                mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
                for (int i = 0; i < modelProfile.getAddressProfile().size(); i++) {
                    modelProfile.getAddressProfile().get(i).setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends one row's new coordinates as a GET query and reports the server's reply. The row
     * itself was already changed locally by the activity-result callback.
     */
    public void UpdateLatLntFunction(final String latitude, final String longitude, final String addressId) {

        @SuppressLint("StaticFieldLeak")
        class UpdateLatLntClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // For example, key k, latitude 13.75, longitude 100.5 and id address03 give
                // UpdateLatLnt.php?api_key=k&latitude=13.75&longitude=100.5&addressId=address03,
                // passed together with the base URL.
                final String update = updateLatLnt + mApiKey +
                        "&latitude=" + params[0] + "&longitude=" + params[1] + "&addressId=" + params[2];

                mUpdateLatLnt = httpParse.updateRequest(update, mUrlAddress, "GET");
                // Read right after the call so onPostExecute knows whether a reply came back.
                mConnection = httpParse.isRequestUrl;
                return mUpdateLatLnt;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Without a connection no toast is shown. Otherwise the known success text maps to
                // a localized message, and any other reply is shown as it stands.
                if (mConnection) {
                    if (result.equals("Update location is success")) {
                        Toast.makeText(getActivity(), R.string.update_location_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        new UpdateLatLntClass().execute(latitude, longitude, addressId);
    }

    /**
     * Fetches the full address list for the given key. onPostExecute passes the raw reply to
     * AddressViewModel.createAddressList and then refreshes the view. View creation, add, edit and
     * delete all end here.
     */
    public void AddressListFunction(final String apiKey) {
        @SuppressLint("StaticFieldLeak")
        class AddressListClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                final String url = addressList + params[0];
                mGetAddressList = httpParse.updateRequest(url, mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                return mGetAddressList;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // createAddressList is called whatever the connection flag says; updateUI then
                // builds or refreshes the adapter only if the request reached the server.
                modelProfile.createAddressList(result);
                updateUI();
            }
        }
        new AddressListClass().execute(apiKey);
    }

    /**
     * Posts a new address with its fields and the API key, shows the reply and reloads the list so
     * the new row appears with the server's data.
     */
    public void AddAddressFunction(
            final String addressId,
            final String country,
            final String province,
            final String district,
            final String subDistrict,
            final String address,
            final String electricCost
    ) {
        @SuppressLint("StaticFieldLeak")
        class AddAddressClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // params follow the order of the execute call at the end of this method: id,
                // country, province, district, sub-district, address, cost.
                mHashMap.put("address_id", params[0]);
                mHashMap.put("country", params[1]);
                mHashMap.put("province", params[2]);
                mHashMap.put("district", params[3]);
                mHashMap.put("sub_district", params[4]);
                mHashMap.put("address", params[5]);
                mHashMap.put("electric_cost", params[6]);
                mHashMap.put("api_key", mApiKey);

                // If encoding fails, the exception is only printed and mAddAddress keeps its
                // previous value, which is then returned.
                try {
                    mAddAddress = httpParse.postRequest(mHashMap, mUrlAddress + addAddress, "POST");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mConnection = httpParse.isRequestUrl;
                return mAddAddress;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Only the exact success text is replaced by a localized message; any other reply,
                // such as an error text from the server, is shown raw.
                if (result.equals("Add address is success")) {
                    Toast.makeText(getActivity(), R.string.add_address, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
                // The list is fetched again after any reply, success or not.
                AddressListFunction(mApiKey);
            }
        }
        new AddAddressClass().execute(addressId, country, province, district, subDistrict, address, electricCost);
    }

    /**
     * Works like adding but posts to the update path. resultEditAddress calls it only when at
     * least one field differs from the stored row.
     */
    public void EditAddressFunction(
            final String addressId,
            final String country,
            final String province,
            final String district,
            final String subDistrict,
            final String address,
            final String electricCost
    ) {
        @SuppressLint("StaticFieldLeak")
        class EditAddressClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                mHashMap.put("address_id", params[0]);
                mHashMap.put("country", params[1]);
                mHashMap.put("province", params[2]);
                mHashMap.put("district", params[3]);
                mHashMap.put("sub_district", params[4]);
                mHashMap.put("address", params[5]);
                mHashMap.put("electric_cost", params[6]);
                mHashMap.put("api_key", mApiKey);

                try {
                    mEditAddress = httpParse.postRequest(mHashMap, mUrlAddress + updateAddress, "POST");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mConnection = httpParse.isRequestUrl;
                return mEditAddress;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                Log.i(TAG, result);
                if (result.equals("Update address is success")) {
                    Toast.makeText(getActivity(), R.string.update_address, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
                // As with adding, the list is reloaded whatever the reply was.
                AddressListFunction(mApiKey);
            }
        }
        new EditAddressClass().execute(addressId, country, province, district, subDistrict, address, electricCost);
    }

    /**
     * Deletes the addresses whose ids are given as a JSON array string, then leaves selection mode
     * and reloads the list.
     */
    public void DeleteAddressFunction(final String addressIds) {
        @SuppressLint("StaticFieldLeak")
        class DeleteAddressClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // The JSON array text is appended to the query as it is, for example
                // &idJson=["address02"].
                final String update = deleteAddress + mApiKey + "&idJson=" + params[0];

                mDeleteAddress = httpParse.updateRequest(update, mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                return mDeleteAddress;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The screen may have gone, for example rotated, while the request ran.
                if (!isAdded()) return;

                // A reply containing "have devices" is split on '!', and every part but the last
                // is named in the have_device message. For "x!y!have devices" the parts are x, y
                // and the tail, so two address_word strings joined by ", " are shown.
                if (result.indexOf("have devices") >= 0) {
                    String[] address = result.split("!");
                    String wordAddress = "";
                    for (int i = 0; i < address.length - 1; i++) {
                        if (i == 0) {
                            wordAddress += getResources().getString(R.string.address_word, address[i]);
                        } else {
                            wordAddress += ", " + getResources().getString(R.string.address_word, address[i]);
                        }
                    }
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.have_device, wordAddress),
                            Toast.LENGTH_SHORT).show();
                } else if (result.equals("Addresses have been deleted")) {
                    Toast.makeText(getActivity(), R.string.delete_address, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
                // After a delete the screen leaves selection mode and goes back to the normal
                // background.
                mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
                // Cleared together with the background, so row taps stop toggling marks.
                holderSelected = false;
                AddressListFunction(mApiKey);
            }
        }
        new DeleteAddressClass().execute(addressIds);
    }

    /**
     * Sends the new default address id. The local profiles were already updated by the switch's
     * click listener, so the list is redrawn after any reply.
     */
    public void SwitchDefaultFunction(final String addressId) {
        @SuppressLint("StaticFieldLeak")
        class SwitchDefaultClass extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                // For key k and id address02 this gives
                // SwitchDefault.php?api_key=k&defaultAddress=address02.
                final String update = switchDefault + mApiKey + "&defaultAddress=" + params[0];

                mSwitchDefault = httpParse.updateRequest(update, mUrlAddress, "GET");
                mConnection = httpParse.isRequestUrl;
                return mSwitchDefault;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result.equals("Address default has been updated")) {
                    Toast.makeText(getActivity(), R.string.update_default, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                }
                // The redraw lets bind() turn on and disable the new default's switch and turn the
                // others off.
                mAdapter.notifyDataSetChanged();
            }
        }
        new SwitchDefaultClass().execute(addressId);

    }

    /**
     * Creates the adapter on the first successful load and only notifies it after that; when the
     * last request failed, nothing on screen changes.
     */
    private void updateUI() {
        if (mConnection) {
            if (mAdapter == null) {
                mAdapter = new AddressAdapter(modelProfile.getAddressProfile());
                mAddressRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Registers under REQUEST_ADDRESS a listener, tied to this fragment's lifecycle, that reads
     * the dialog's fields from the result bundle and posts them as a new address. Registering
     * again under the same key replaces the earlier listener.
     */
    private void resultAddAddress(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener(REQUEST_ADDRESS, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // The bundle uses "subdistrict" and "electric_cost"; the form map later sends the
                // same values as "sub_district" and "electric_cost".
                String addressId = result.getString("addressId");
                String country = result.getString("country");
                String province = result.getString("province");
                String district = result.getString("district");
                String subDistrict = result.getString("subdistrict");
                String address = result.getString("address");
                String cost = result.getString("electric_cost");
                AddAddressFunction(addressId, country, province, district, subDistrict, address, cost);
                // Cleared once the request has started, so a later recreation no longer registers
                // the listener again.
                isAddAddress = false;
            }
        });
    }

    /**
     * Registers the edit listener. Besides the fields, its bundle carries the row position used to
     * compare against the stored profile.
     */
    private void resultEditAddress(FragmentManager fragmentManager) {
        fragmentManager.setFragmentResultListener(REQUEST_EDIT, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                String addressId = result.getString("addressId");
                String country = result.getString("country");
                String province = result.getString("province");
                String district = result.getString("district");
                String subDistrict = result.getString("subdistrict");
                String address = result.getString("address");
                String cost = result.getString("electric_cost");
                int position = result.getInt("position");
                // If every field matches the stored row, nothing is sent and a no-change message
                // is shown. The cost is compared as a number, so "50" and "50.0" both equal a
                // stored 50.0; the text must parse as a double or parseDouble throws.
                if (country.equals(modelProfile.getAddressProfile().get(position).getCountry()) &&
                        province.equals(modelProfile.getAddressProfile().get(position).getProvince()) &&
                        district.equals(modelProfile.getAddressProfile().get(position).getDistrict()) &&
                        subDistrict.equals(modelProfile.getAddressProfile().get(position).getSubdistrict()) &&
                        address.equals(modelProfile.getAddressProfile().get(position).getAddress()) &&
                        Double.parseDouble(cost) == modelProfile.getAddressProfile().get(position).getCost()) {
                    Toast.makeText(getActivity(), R.string.no_update_address, Toast.LENGTH_SHORT).show();
                } else {
                    EditAddressFunction(addressId, country, province, district, subDistrict, address, cost);
                }
                isEditAddress = false;
            }
        });
    }

    /**
     * Adapter over the list taken from the ViewModel. It keeps the reference it is given, and its
     * listeners change rows both through that list and through modelProfile.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressHolder> {
        private List<AddressProfile> mAddressProfiles;

        public AddressAdapter(List<AddressProfile> addressProfiles) {
            mAddressProfiles = addressProfiles;
        }

        @NonNull
        @Override
        public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            return new AddressHolder(layoutInflater, parent);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onBindViewHolder(@NonNull AddressHolder holder, int position) {
            // position is captured by the listeners below, so they act on the index the row had
            // when it was bound. A later notify binds the row again and replaces them.
            final AddressProfile addressProfile = mAddressProfiles.get(position);
            holder.bind(addressProfile);

            holder.mLinearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressLint("UseCompatLoadingForDrawables")
                @Override
                public boolean onLongClick(View v) {
                    // A long press flips selection mode. Entering it toggles this row's mark and
                    // copies it into the ViewModel list. Leaving it clears every row's mark,
                    // stores the cleared list in the ViewModel and redraws all rows.
                    holderSelected = !holderSelected;
                    if (holderSelected) {
                        addressProfile.setSelected(!addressProfile.isSelected());
                        modelProfile.getAddressProfile().get(position).setSelected(addressProfile.isSelected());
                        holder.mLinearLayout.setBackgroundColor(addressProfile.isSelected() ?
                                getResources().getColor(R.color.orange_203) : 0);
                        mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_selected));
                    } else {
                        for (int i = 0; i < mAddressProfiles.size(); i++) {
                            mAddressProfiles.get(i).setSelected(false);
                        }
                        mAddressLayout.setBackground(getResources().getDrawable(R.drawable.background_app));
                        modelProfile.setAddressProfileList(mAddressProfiles);
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });

            holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside selection mode a plain tap on the row does nothing.
                    if (holderSelected) {
                        addressProfile.setSelected(!addressProfile.isSelected());
                        modelProfile.getAddressProfile().get(position).setSelected(addressProfile.isSelected());
                        holder.mLinearLayout.setBackgroundColor(addressProfile.isSelected() ?
                                getResources().getColor(R.color.orange_203) : 0);
                    }
                }
            });

            holder.mAddressSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every profile records the default id, so all of them are set to this row's
                    // id before the server is told; bind() uses it to turn on and disable the
                    // matching switch.
                    for (int i = 0; i < modelProfile.getAddressProfile().size(); i++) {
                        modelProfile.getAddressProfile().get(i).setAddressDefault(addressProfile.getAddressId());
                    }
                    SwitchDefaultFunction(addressProfile.getAddressId());
                }
            });

            holder.mEditImage.setOnClickListener(new View.OnClickListener() {
                /*** This method will be invoked when a view is clicked.
                 * @param v The view that was clicked, this case is the edit image.
                 */
                @Override
                public void onClick(View v) {
                    // Marked so that a recreation while the dialog is open registers the edit
                    // listener again.
                    isEditAddress = true;
                    FragmentManager fragmentManager = getParentFragmentManager();
                    // The dialog gets the row's current values and position; these come back in
                    // the REQUEST_EDIT bundle.
                    AddressDialogFragment dialogFragment = AddressDialogFragment.editInstance(addressProfile.getAddressId(),
                            addressProfile.getCountry(), addressProfile.getProvince(), addressProfile.getDistrict(),
                            addressProfile.getSubdistrict(), addressProfile.getAddress(), addressProfile.getCost(), position);
                    resultEditAddress(fragmentManager);
                    dialogFragment.show(fragmentManager, DIALOG_ADDRESS);
                }
            });

            holder.mLocationImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parts are joined from most specific to most general, address first and
                    // country last, separated by ", ", and passed to MapsActivity with the stored
                    // coordinates and the row position.
                    String addressFull = addressProfile.getAddress() + ", " +
                            addressProfile.getSubdistrict() + ", " + addressProfile.getDistrict() + ", " +
                            addressProfile.getProvince() + ", " + addressProfile.getCountry();
                    Intent intent = MapsActivity.newIntent(getActivity(), addressProfile.getAddressId(), addressFull,
                            addressProfile.getLatitude(), addressProfile.getLongitude(), position);
                    // The result comes back through the callback of latLngResultLauncher near the
                    // top of this class.
                    latLngResultLauncher.launch(intent);
                }
            });

            holder.mBilling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens billing for this address id; no result is expected back.
                    Intent intent = AddressBillingActivity.newIntent(getActivity(), addressProfile.getAddressId());
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mAddressProfiles.size();
        }
    }

    /**
     * Holder for one list_address row and its views.
     */
    private class AddressHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after the super constructor has set itemView, so these lookups
         * search the inflated row.
         */
        private LinearLayout mLinearLayout = itemView.findViewById(R.id.linearHolder);
        private TextView mAddressId = itemView.findViewById(R.id.addressIdTextView);
        private TextView mCountry = itemView.findViewById(R.id.countryTextView);
        private TextView mProvince = itemView.findViewById(R.id.provinceTextView);
        private TextView mDistrict = itemView.findViewById(R.id.districtTextView);
        private TextView mSubDistrict = itemView.findViewById(R.id.subDistrictTextView);
        private TextView mAddress = itemView.findViewById(R.id.addressTextView);
        private Switch mAddressSwitch = itemView.findViewById(R.id.addressSwitch);
        private ImageView mEditImage = itemView.findViewById(R.id.editImageView);
        private ImageView mLocationImage = itemView.findViewById(R.id.locationImageView);
        private ImageView mBilling = itemView.findViewById(R.id.billingImage);

        public AddressHolder(LayoutInflater inflater, ViewGroup container) {
            super(inflater.inflate(R.layout.list_address, container, false));
        }

        /**
         * Paints the row from one profile. It runs on every bind and sets each state in both
         * branches, so a recycled view keeps nothing from its previous row.
         */
        @SuppressLint("UseCompatLoadingForColorStateLists")
        public void bind(AddressProfile addressProfile) {
            mLinearLayout.setBackgroundColor(addressProfile.isSelected() ?
                    getResources().getColor(R.color.orange_203) : 0);
            // substring(7) drops the seven-letter "address" prefix, so for address07 the
            // address_id string is filled with "07".
            mAddressId.setText(getString(R.string.address_id,
                    addressProfile.getAddressId().substring(7)));
            mCountry.setText(addressProfile.getCountry());
            mProvince.setText(addressProfile.getProvince());
            mDistrict.setText(addressProfile.getDistrict());
            mSubDistrict.setText(addressProfile.getSubdistrict());
            mAddress.setText(addressProfile.getAddress());
            // The default row's switch is on and disabled, so the default can change only by
            // turning on another row's switch. Every other row's switch is off and enabled.
            mAddressSwitch.setChecked(addressProfile.getAddressDefault()
                    .equals(addressProfile.getAddressId()));
            if (addressProfile.getAddressDefault().equals(addressProfile.getAddressId())) {
                mAddressSwitch.setEnabled(false);
            } else {
                mAddressSwitch.setEnabled(true);
            }
            // Latitude above 90 or longitude above 180 lies outside the valid range, for example
            // the 100 and 200 defaults from the map callback, and tints the icon orange; any other
            // value tints it green.
            if (addressProfile.getLatitude()  > 90.00 || addressProfile.getLongitude() > 180.00) {
                ImageViewCompat.setImageTintList(mLocationImage, ColorStateList.valueOf(
                        getResources().getColor(R.color.orange_201)));
            } else {
                ImageViewCompat.setImageTintList(mLocationImage, ColorStateList.valueOf(
                        getResources().getColor(R.color.green_300)));
            }
        }
    }
}
