package com.galtatia.acmonitoring;

/**
 * One row of CountryCodeList: a country, its dialling code (such as "+66") and whether it is the
 * picked one.
 */
public class CountryCode {
    private String mCountry;
    private String mCode;
    private boolean mSelected;

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
