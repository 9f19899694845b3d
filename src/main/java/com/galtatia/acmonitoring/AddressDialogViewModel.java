/*
 * Keeps the address dialog's state in a ViewModel, so it outlives the dialog's views across
 * configuration changes. Each setter only stores the reference it is given and each getter returns
 * it, so fields read null or 0 until set.
 */
package com.galtatia.acmonitoring;

import androidx.lifecycle.ViewModel;

import java.util.List;

/**
 * What AddressDialogFragment edits: the address being edited, or the number of a new one, and the
 * area lists that its pickers offer.
 */
public class AddressDialogViewModel extends ViewModel {
    private AddressData mAddressData;
    private int mId;
    /**
     * The four area lists are stored as passed, not copied, so later changes made to a passed list
     * show through here.
     */
    private List<String> mCountryList;
    private List<String> mProvinceList;
    private List<String> mDistrictList;
    private List<String> mSubDistrictList;

    public AddressData getAddressData() {
        return mAddressData;
    }

    public void setAddressData(AddressData addressData) {
        mAddressData = addressData;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setCountryList(List<String> countryList) {
        mCountryList = countryList;
    }

    public void setProvinceList(List<String> provinceList) {
        mProvinceList = provinceList;
    }

    public void setDistrictList(List<String> districtList) {
        mDistrictList = districtList;
    }

    public void setSubDistrictList(List<String> subDistrictList) {
        mSubDistrictList = subDistrictList;
    }
}
