/*
 * Runs a dialog for adding or editing an address. The user fills country, province, district and
 * sub-district fields in a cascade, then a free-text address and an electric cost. newInstance or
 * editInstance put the starting values into the arguments Bundle, and onCreateDialog copies them
 * into the view model and the views. The text watchers upper-case each field, enable or clear the
 * fields below it, and start a background fetch of the next level's names once the text matches a
 * loaded entry. Each fetch's onPostExecute replaces the shared list and its adapter on the main
 * thread, and clears the field when its text is not in the new list. On OK, sendResult posts the
 * values to the parent FragmentManager under "resultAdd" or "resultEdit".
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class AddressDialogFragment extends DialogFragment {
    /**
     * These keys name the entries of the result Bundle that sendResult builds; a listener for
     * "resultAdd" or "resultEdit" reads the values with them. ARG_POSITION is present only in edit
     * results.
     */
    public static final String ARG_ADDRESSID = "addressId";
    public static final String ARG_COUNTRY = "country";
    public static final String ARG_PROVINCE = "province";
    public static final String ARG_DISTRICT = "district";
    public static final String ARG_SUBDISTRICT = "subdistrict";
    public static final String ARG_ADDRESS = "address";
    public static final String ARG_ELECTRIC_COST = "electric_cost";
    public static final String ARG_POSITION = "position";

    /**
     * These keys name the entries of the arguments Bundle. ARG_ID holds an int when set by
     * newInstance and a String when set by editInstance, and onCreateDialog reads it with the
     * matching getter.
     */
    private static final String ARG_ID = "address_id";
    private static final String ARG_CNTRY = "country_in";
    private static final String ARG_PROV = "province_in";
    private static final String ARG_DIS = "district_in";
    private static final String ARG_SUBDIS = "subdistrict_in";
    private static final String ARG_ADDR = "address_in";
    private static final String ARG_COST = "electric_cost_in";
    private static final String ARG_POS = "position_in";

    /**
     * Holds the id or the full AddressData, plus the four lists. It is obtained in onCreateDialog
     * with this fragment as owner.
     */
    private AddressDialogViewModel model;

    /**
     * Each holds the raw response of the latest request for its level. It is written in
     * doInBackground on a worker thread and is only passed on as the task's result.
     */
    private String mCountryList;
    private String mProvinceList;
    private String mDistrictList;
    private String mSubDistrictList;

    // UIs
    private TextView mTitle;
    private TextView mAddressId;
    private AutoCompleteTextView mCountry;
    private AutoCompleteTextView mProvince;
    private AutoCompleteTextView mDistrict;
    private AutoCompleteTextView mSubDistrict;
    private EditText mAddress;
    private EditText mElectricCost;

    /**
     * Holds the last non-empty sub-district seen when the field gained focus. It starts empty, so
     * leaving a field that was empty on focus counts as a change.
     */
    private String mSubDistrictOnFocus = "";
    /**
     * Set to false in onCreateDialog only when a province argument exists. It selects the title,
     * the id format, the result key, and whether a position goes into the result.
     */
    private boolean isNewAddress = true;

    private static final String TAG = "AddressDialog";

    /**
     * One HttpParse instance serves all four fetch tasks.
     */
    HttpParse httpParse = new HttpParse();

    // Server files address
    private final String mUrlAddress = "https://server.example:4599/";

    /**
     * countryList is created once in onCreateDialog and only appended to. The other three lists
     * stay null until a watcher or a fetch first assigns them, and the watchers test for that
     * null. Each later assignment makes a new list.
     */
    private List<String> countryList;
    private List<String> provinceList;
    private List<String> districtList;
    private List<String> subDistrictList;

    /**
     * Each adapter is rebuilt around the new list every time its list is replaced, instead of
     * being updated in place.
     */
    ArrayAdapter<String> adapterCountry;
    ArrayAdapter<String> adapterProvince;
    ArrayAdapter<String> adapterDistrict;
    ArrayAdapter<String> adapterSubDistrict;

    /**
     * The framework re-creates fragments through this constructor, so every starting value must
     * travel in the arguments Bundle set by the factory methods.
     */
    public AddressDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Only an int id is stored and no province is set, so onCreateDialog takes the new-address
     * branch. For id 3 the dialog shows "03", sends "address03", and computes position 2, which
     * sendResult leaves out.
     */
    public static AddressDialogFragment newInstance(int addressId){
        Bundle args = new Bundle();
        args.putInt(ARG_ID, addressId);

        AddressDialogFragment fragment = new AddressDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The province argument being non-null is what makes onCreateDialog choose edit mode. The cost
     * is kept as a double and is shown again through String.valueOf.
     */
    public static AddressDialogFragment editInstance(String addressId, String country, String province,
                                                    String district, String subDistrict, String address,
                                                    double electricCost, int position){
        Bundle args = new Bundle();
        args.putString(ARG_ID, addressId);
        args.putString(ARG_CNTRY, country);
        args.putString(ARG_PROV, province);
        args.putString(ARG_DIS, district);
        args.putString(ARG_SUBDIS, subDistrict);
        args.putString(ARG_ADDR, address);
        args.putDouble(ARG_COST, electricCost);
        args.putInt(ARG_POS, position);

        AddressDialogFragment fragment = new AddressDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list must exist before CountryList starts, because that task's onPostExecute appends
        // to it.
        countryList = new ArrayList<>();
        CountryList();

        model = new ViewModelProvider(this).get(AddressDialogViewModel.class);

        // the province argument is only set by editInstance
        if(getArguments().getString(ARG_PROV) != null){
            // Every argument is copied into AddressData, so the later steps read from the model
            // and not from the Bundle.
            AddressData addressData = new AddressData();
            addressData.setAddressId(getArguments().getString(ARG_ID));
            addressData.setCountry(getArguments().getString(ARG_CNTRY));
            addressData.setProvince(getArguments().getString(ARG_PROV));
            addressData.setDistrict(getArguments().getString(ARG_DIS));
            addressData.setSubDistrict(getArguments().getString(ARG_SUBDIS));
            addressData.setAddress(getArguments().getString(ARG_ADDR));
            addressData.setCost(getArguments().getDouble(ARG_COST));
            addressData.setPosition(getArguments().getInt(ARG_POS));
            model.setAddressData(addressData);
            isNewAddress = false;
        }
        else{
            // This is the new-address branch. getInt returns 0 when no int is stored under ARG_ID.
            int addressId = getArguments().getInt(ARG_ID);
            model.setId(addressId);
        }
        // No parent is passed because the AlertDialog hosts the view through setView below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_address, null);

        // Ui references
        mTitle = view.findViewById(R.id.titleTextView);
        mAddressId = view.findViewById(R.id.deviceIdTextView);
        mCountry = view.findViewById(R.id.countryText);
        mProvince = view.findViewById(R.id.provinceText);
        mDistrict = view.findViewById(R.id.districtText);
        mSubDistrict = view.findViewById(R.id.subDistrictText);
        mAddress = view.findViewById(R.id.addressText);
        mElectricCost = view.findViewById(R.id.electricCostText);

        if (isNewAddress) {
            mTitle.setText(R.string.new_address);
            // leftPad pads to at least two digits, so 7 gives "07", 12 stays "12" and 123 stays
            // "123". The same padding builds the id that is sent on OK.
            mAddressId.setText(getString(R.string.address_id, StringUtils.leftPad(String.valueOf(model.getId()), 2, "0")));

            // This requests provinces for whatever the country field holds at this point, before
            // any watcher is attached, so the request is made even without typing.
            ProvinceList(mCountry.getText().toString());
        } else {
            mTitle.setText(R.string.edit_address);
            mAddressId.setText(getString(R.string.address_id, model.getAddressData().getAddressId().substring(7))); // drop the "address" prefix
            // These setText calls run before the watchers are added below, so they trigger no
            // fetches and no clearing. The fields are enabled here directly because the watchers
            // that would enable them are not yet attached.
            mCountry.setText(model.getAddressData().getCountry());
            mProvince.setEnabled(true);
            mProvince.setText(model.getAddressData().getProvince());
            mDistrict.setEnabled(true);
            mDistrict.setText(model.getAddressData().getDistrict());
            mSubDistrict.setEnabled(true);
            mSubDistrict.setText(model.getAddressData().getSubDistrict());
            mAddress.setEnabled(true);
            mAddress.setText(model.getAddressData().getAddress());
            // The cost is shown as String.valueOf of a double, so 4.5 shows "4.5" and 4 shows
            // "4.0".
            mElectricCost.setText(String.valueOf(model.getAddressData().getCost()));
        }

        mCountry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText inside afterTextChanged re-enters this watcher. The nested pass finds
                // the text already upper case, runs the remaining steps, and returns; the outer
                // pass then runs them again on the same text. For example, typing "pe" becomes
                // "PE", with the cursor moved to the end.
                String str = editable.toString();
                if (!str.equals(str.toUpperCase())) {
                    str = str.toUpperCase();
                    mCountry.setText(str);
                    mCountry.setSelection(mCountry.getText().length());
                }

                // An empty country clears and disables every field below it. Each clear fires that
                // field's own watcher, which clears its lower fields again.
                if(TextUtils.isEmpty(mCountry.getText().toString())) {
                    mProvince.getText().clear();
                    mProvince.setEnabled(false);
                    mDistrict.getText().clear();
                    mDistrict.setEnabled(false);
                    mSubDistrict.getText().clear();
                    mSubDistrict.setEnabled(false);
                    mAddress.getText().clear();
                    mAddress.setEnabled(false);
                }
                else{
                    mProvince.setEnabled(true);
                }


                // The field text, already upper case, must equal a country entry after
                // upper-casing, for example "Peru" matches "PERU". With no match, including while
                // the countries are not loaded yet, the province suggestions become an empty list.
                // With a match, the provinces for that text are fetched.
                if (!TextUtils.isEmpty(mCountry.getText().toString())) {
                    boolean isNew = true;
                    for (int i = 0; i < countryList.size(); i++) {
                        if (mCountry.getText().toString().equals(countryList.get(i).toUpperCase())) {
                            isNew = false;
                            break;
                            }
                        }
                    if (isNew) {
                        provinceList = new ArrayList<>();
                        // The view model receives the same empty list instance that backs the new
                        // adapter.
                        model.setProvinceList(provinceList);
                        adapterProvince = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provinceList);
                        mProvince.setAdapter(adapterProvince);
                        }
                    else{
                        ProvinceList(mCountry.getText().toString());
                    }
                }
            }
        });
        // The province watcher follows the country watcher's pattern one level down: upper-case,
        // gate the district field, then clear the district suggestions or fetch districts.
        mProvince.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            String str = editable.toString();
            if(!str.equals(str.toUpperCase())){
                str = str.toUpperCase();
                mProvince.setText(str);
                mProvince.setSelection(mProvince.getText().length());
                }

                if(TextUtils.isEmpty(mProvince.getText().toString())) {
                    mDistrict.getText().clear();
                    mDistrict.setEnabled(false);
                    mSubDistrict.getText().clear();
                    mSubDistrict.setEnabled(false);
                    mAddress.getText().clear();
                    mAddress.setEnabled(false);
                }
                else{
                    mDistrict.setEnabled(true);
                }


                if (!TextUtils.isEmpty(mProvince.getText().toString())) {
                    // A null provinceList means no province list was ever assigned. In that case
                    // the district fetch runs without checking the province text against a list.
                    if (provinceList != null) {
                        boolean isNew = true;
                        for (int i = 0; i < provinceList.size(); i++) {
                            if (mProvince.getText().toString().equals(provinceList.get(i).toUpperCase())) {
                                isNew = false;
                                break;
                            }
                        }

                        if (isNew) {
                            districtList = new ArrayList<>();
                            model.setDistrictList(districtList);
                            adapterDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, districtList);
                            mDistrict.setAdapter(adapterDistrict);
                        }
                        else{
                            DistrictList(mProvince.getText().toString());
                        }
                    }
                    else{
                        DistrictList(mProvince.getText().toString());
                    }
                }
            }
        });
        // The district watcher follows the same pattern for the sub-district field and its
        // suggestions.
        mDistrict.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if(!str.equals(str.toUpperCase())){
                    str = str.toUpperCase();
                    mDistrict.setText(str);
                    mDistrict.setSelection(mDistrict.getText().length());
                }

                if(TextUtils.isEmpty(mDistrict.getText().toString())) {
                    mSubDistrict.getText().clear();
                    mSubDistrict.setEnabled(false);
                    mAddress.getText().clear();
                    mAddress.setEnabled(false);
                }
                else{
                    mSubDistrict.setEnabled(true);
                }


                if (!TextUtils.isEmpty(mDistrict.getText().toString())) {

                    // A null districtList skips the match check and fetches sub-districts
                    // directly.
                    if (districtList != null) {
                        boolean isNew = true;
                        for (int i = 0; i < districtList.size(); i++) {
                            if (mDistrict.getText().toString().equals(districtList.get(i).toUpperCase())) {
                                isNew = false;
                                break;
                            }
                        }

                        if (isNew) {
                            subDistrictList = new ArrayList<>();
                            model.setSubDistrictList(subDistrictList);
                            adapterSubDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subDistrictList);
                            mSubDistrict.setAdapter(adapterSubDistrict);
                        }
                        else{
                            SubDistrictList(mDistrict.getText().toString());
                        }
                    }
                    else{
                        SubDistrictList(mDistrict.getText().toString());
                    }
                }
            }
        });
        // The sub-district is the last level, so this watcher fetches nothing. It only upper-cases
        // the text and gates the address field.
        mSubDistrict.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if(!str.equals(str.toUpperCase())){
                    str = str.toUpperCase();
                    mSubDistrict.setText(str);
                    mSubDistrict.setSelection(mSubDistrict.getText().length());
                }

                if(TextUtils.isEmpty(mSubDistrict.getText().toString())) {
                    mAddress.getText().clear();
                    mAddress.setEnabled(false);
                }
                else{
                    mAddress.setEnabled(true);
                }
            }
        });

        // The sub-district seen when focus arrives is kept in mSubDistrictOnFocus. If the value
        // differs when focus leaves, the address is cleared because it no longer matches its
        // sub-district.
        mSubDistrict.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // When focus leaves, the field is compared with the value saved on focus. For
                // example, focusing on "A", changing it to "B" and leaving clears the address,
                // while leaving it unchanged keeps the address.
                if(!hasFocus){
                    Log.i(TAG,"SubDistrict focus loosed");
                    if(!mSubDistrict.getText().toString().equals(mSubDistrictOnFocus.toUpperCase())){
                        mAddress.getText().clear();
                    }
                }
                else {
                    Log.i(TAG,"SubDistrict focused");
                    // An empty field does not overwrite mSubDistrictOnFocus, so the last non-empty
                    // value is kept.
                    if(!TextUtils.isEmpty(mSubDistrict.getText().toString())){
                        mSubDistrictOnFocus = mSubDistrict.getText().toString();
                    }
                }
            }
        });

        // The OK listener validates the fields and then either posts the result or shows a toast.
        // AlertDialog's standard buttons dismiss the dialog after their listener returns.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // checkAddress requires only the province, district, sub-district
                                // and address. The country and cost are not checked here.
                                if (checkAddress()) {

                                    // An empty cost is sent as "0". The four branches below differ
                                    // only in the id, the cost and the position they pass.
                                    if(TextUtils.isEmpty(mElectricCost.getText().toString())){
                                        if (isNewAddress) {
                                            // A new address gets the id "address" plus the padded
                                            // number, for example id 5 gives "address05". The
                                            // position id - 1 is passed, but sendResult adds it
                                            // only in edit mode.
                                            sendResult(Activity.RESULT_OK, "address" +
                                                            StringUtils.leftPad(String.valueOf(model.getId()), 2, "0"),
                                                    mCountry.getText().toString(),
                                                    mProvince.getText().toString(),
                                                    mDistrict.getText().toString(),
                                                    mSubDistrict.getText().toString(),
                                                    mAddress.getText().toString(), "0",
                                                    model.getId() - 1);
                                        } else {
                                            // An edit keeps the id and list position received
                                            // through editInstance.
                                            sendResult(Activity.RESULT_OK, model.getAddressData().getAddressId(),
                                                    mCountry.getText().toString(),
                                                    mProvince.getText().toString(),
                                                    mDistrict.getText().toString(),
                                                    mSubDistrict.getText().toString(),
                                                    mAddress.getText().toString(),
                                                    "0",
                                                    model.getAddressData().getPosition());
                                            }

                                    } else{
                                        if (isNewAddress) {
                                            // The cost is forwarded as the raw field text, without
                                            // being parsed.
                                            sendResult(Activity.RESULT_OK, "address" +
                                                            StringUtils.leftPad(String.valueOf(model.getId()), 2, "0"),
                                                    mCountry.getText().toString(),
                                                    mProvince.getText().toString(),
                                                    mDistrict.getText().toString(),
                                                    mSubDistrict.getText().toString(),
                                                    mAddress.getText().toString(), mElectricCost.getText().toString(),
                                                    model.getId() - 1);
                                        } else {
                                            // An edit with a cost entered sends that text along
                                            // with the original id and position.
                                            sendResult(Activity.RESULT_OK, model.getAddressData().getAddressId(),
                                                    mCountry.getText().toString(),
                                                    mProvince.getText().toString(),
                                                    mDistrict.getText().toString(),
                                                    mSubDistrict.getText().toString(),
                                                    mAddress.getText().toString(),
                                                    mElectricCost.getText().toString(),
                                                    model.getAddressData().getPosition());
                                            }

                                        }



                                    } else {
                                    // This toast is shown when any of the four fields checked by
                                    // checkAddress is empty.
                                    Toast.makeText(getActivity(), R.string.blank_address, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Every value is placed in the Bundle as a String under the public keys, including the cost.
     * The position is added only for edits, and isNewAddress chooses the request key.
     */
    private void sendResult(int resultCode, String addressId, String country, String province,
                            String district, String subDistrict, String address, String electricCost, int pos) {
        // resultCode: RESULT_OK = -1, cancelled = 0, otherwise user defined code

        Bundle data = new Bundle();
        data.putString(ARG_ADDRESSID, addressId);
        data.putString(ARG_COUNTRY, country);
        data.putString(ARG_PROVINCE, province);
        data.putString(ARG_DISTRICT, district);
        data.putString(ARG_SUBDISTRICT, subDistrict);
        data.putString(ARG_ADDRESS, address);
        data.putString(ARG_ELECTRIC_COST, electricCost);
        if (!isNewAddress)  data.putInt(ARG_POSITION, pos);

        if (isNewAddress){
            // setFragmentResult delivers the Bundle to the listener registered under this key on
            // the same FragmentManager.
            getParentFragmentManager() //fragment manager
                    .setFragmentResult("resultAdd", data); //request key
            }
        else{
            getParentFragmentManager() //fragment manager
                    .setFragmentResult("resultEdit", data); //request key
            }

        }

    /**
     * The check returns true only if all four fields have text. The watchers clear lower fields
     * whenever a higher one empties, so a non-empty address here normally comes with non-empty
     * fields above it.
     */
    private boolean checkAddress(){
        return !TextUtils.isEmpty(mProvince.getText().toString()) &&
                !TextUtils.isEmpty(mDistrict.getText().toString()) &&
                !TextUtils.isEmpty(mSubDistrict.getText().toString()) &&
                !TextUtils.isEmpty(mAddress.getText().toString());
    }

    /**
     * CountryList fetches the country names on a worker thread, then parses them on the main
     * thread as a JSON array of strings. It appends them to countryList and attaches a new
     * adapter. It appends instead of replacing, and relies on onCreateDialog creating the list
     * just before the call.
     */
    public void CountryList(){

        class CountryClass extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... voids) {

                // The request path and the base address are passed separately to updateRequest
                // with the GET method.
                mCountryList = httpParse.updateRequest("CountryList.php",mUrlAddress,"GET");

                return mCountryList;
            }

            @Override
            protected void onPostExecute(String httpResponse) {

                super.onPostExecute(httpResponse);
                // The dialog may have been closed while the request ran.
                if (!isAdded()) return;

                JSONArray jsonArray;
                try {
                    // The response must be a JSON array; for example ["A","B"] adds two entries.
                    // On a JSONException only a log line is written, and the model and adapter are
                    // left as they were.
                    jsonArray = new JSONArray(httpResponse);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        countryList.add(jsonArray.getString(i));
                    }

                    model.setCountryList(countryList);

                    adapterCountry = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, countryList);
                    mCountry.setAdapter(adapterCountry);

                } catch (JSONException e) {
                    Log.e(TAG,"Failed to parse JSON Array", e);
                }
            }
        }

        //executing the asynchronous task
        CountryClass countryClass = new CountryClass();
        countryClass.execute();
    }

    /**
     * ProvinceList fetches the provinces for a country and rebuilds provinceList and its adapter.
     * It clears the province field and every field below it when the current province text is not
     * in the new list.
     */
    public void ProvinceList(String country){

        class ProvinceClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... string) {

                // Uri.encode percent-escapes the name for the query, so "NEW ZEALAND" becomes
                // "NEW%20ZEALAND".
                mProvinceList = httpParse.updateRequest("ProvinceList.php?country=" + Uri.encode(string[0]),mUrlAddress,"GET");
                Log.i(TAG, mProvinceList);
                return mProvinceList;
            }

            @Override
            protected void onPostExecute(String httpResponse) {

                super.onPostExecute(httpResponse);
                // The dialog may have been closed while the request ran.
                if (!isAdded()) return;

                // A new list is built instead of clearing the old one, so the current adapter
                // keeps its data until it is replaced below.
                provinceList = new ArrayList<>(); //reset list

                // Membership is checked only when the province field has text. Each entry is
                // upper-cased and compared with the field, and the loop does not stop at a match.
                boolean resetText = !TextUtils.isEmpty(mProvince.getText().toString());

                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(httpResponse);
                    boolean isNew = true;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        provinceList.add(jsonArray.getString(i));
                        if(resetText && mProvince.getText().toString().equals(jsonArray.getString(i).toUpperCase())){
                            isNew = false;
                        }
                    }

                    // For example, a field holding "XYZ" with the response ["Alpha","Beta"] is
                    // cleared. The lower fields are disabled, but the province field stays
                    // enabled. Clearing it also fires the province watcher.
                    if(resetText && isNew) { // no match in list
                        mProvince.getText().clear();
                        mDistrict.getText().clear();
                        mDistrict.setEnabled(false);
                        mSubDistrict.getText().clear();
                        mSubDistrict.setEnabled(false);
                        mAddress.getText().clear();
                        mAddress.setEnabled(false);
                    }

                    model.setProvinceList(provinceList);

                    adapterProvince = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, provinceList);
                    mProvince.setAdapter(adapterProvince);

                } catch (JSONException e) {
                    Log.e(TAG,"Failed to parse JSON Array", e);
                }
            }
        }

        //executing the asynchronous task
        ProvinceClass provinceClass = new ProvinceClass();
        // On current platforms AsyncTask.execute runs tasks one after another on a shared serial
        // executor, so the responses arrive in the order the requests were made.
        provinceClass.execute(country);
    }

    /**
     * DistrictList does for districts what ProvinceList does for provinces, using the province
     * name as the query value.
     */
    public void DistrictList(String province){

        class DistrictClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... string) {

                // The province name is percent-escaped with Uri.encode before it is added to the
                // query string.
                mDistrictList = httpParse.updateRequest("DistrictList.php?province=" + Uri.encode(string[0]),mUrlAddress,"GET");
                Log.i(TAG, mDistrictList);
                return mDistrictList;
            }

            @Override
            protected void onPostExecute(String httpResponse) {

                super.onPostExecute(httpResponse);
                // The dialog may have been closed while the request ran.
                if (!isAdded()) return;

                districtList = new ArrayList<>(); //reset list

                // The match check runs only if the district field is non-empty, and each entry is
                // upper-cased before comparing.
                boolean resetText = !TextUtils.isEmpty(mDistrict.getText().toString());

                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(httpResponse);
                    boolean isNew = true;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        districtList.add(jsonArray.getString(i));
                        if(resetText && mDistrict.getText().toString().equals(jsonArray.getString(i).toUpperCase())){
                            isNew = false;
                        }
                    }

                    // Text not found in the fresh list clears the district field and disables the
                    // sub-district and address fields below it.
                    if(resetText && isNew) { // no match in list
                        mDistrict.getText().clear();
                        mSubDistrict.getText().clear();
                        mSubDistrict.setEnabled(false);
                        mAddress.getText().clear();
                        mAddress.setEnabled(false);
                    }

                    model.setDistrictList(districtList);

                    adapterDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, districtList);
                    mDistrict.setAdapter(adapterDistrict);

                } catch (JSONException e) {
                    Log.e(TAG,"Failed to parse JSON Array", e);
                }
            }
        }

        //executing the asynchronous task
        DistrictClass districtClass = new DistrictClass();
        districtClass.execute(province);
    }

    /**
     * SubDistrictList fetches the sub-districts for a district and rebuilds subDistrictList and
     * its adapter. It clears the sub-district field and the address when the current text is not
     * in the new list.
     */
    public void SubDistrictList(String district){

        class SubDistrictClass extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... string) {

                // The district name is percent-escaped with Uri.encode before it is added to the
                // query string.
                mSubDistrictList = httpParse.updateRequest("SubDistrictList.php?district=" + Uri.encode(string[0]),mUrlAddress,"GET");

                return mSubDistrictList;
            }

            @Override
            protected void onPostExecute(String httpResponse) {

                super.onPostExecute(httpResponse);
                // The dialog may have been closed while the request ran.
                if (!isAdded()) return;

                subDistrictList = new ArrayList<>(); //reset list

                // The match check runs only if the sub-district field is non-empty.
                boolean resetText = !TextUtils.isEmpty(mSubDistrict.getText().toString());

                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(httpResponse);
                    boolean isNew = true;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        subDistrictList.add(jsonArray.getString(i));
                        if(resetText && mSubDistrict.getText().toString().equals(jsonArray.getString(i).toUpperCase())){
                            isNew = false;
                        }
                    }

                    // Clearing the sub-district also empties and disables the address field,
                    // because the address belongs to a sub-district.
                    if(resetText && isNew) { // no match in list
                        mSubDistrict.getText().clear();
                        mAddress.getText().clear();
                        mAddress.setEnabled(false);
                    }

                    model.setSubDistrictList(subDistrictList);

                    adapterSubDistrict = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subDistrictList);
                    // The new adapter replaces the suggestions shown in the sub-district field.
                    mSubDistrict.setAdapter(adapterSubDistrict);

                } catch (JSONException e) {
                    Log.e(TAG,"Failed to parse JSON Array", e);
                }
            }
        }

        //executing the asynchronous task
        SubDistrictClass subDistrictClass = new SubDistrictClass();
        subDistrictClass.execute(district);
    }

}
