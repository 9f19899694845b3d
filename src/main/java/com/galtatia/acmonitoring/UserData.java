package com.galtatia.acmonitoring;

/**
 * The logged-in user as UserPreferences stores it. A field that was never stored is null.
 */
public class UserData {
    private String mUserName;
    private String mPassword;
    private String mApikey;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getApikey() {
        return mApikey;
    }

    public void setApikey(String apikey) {
        mApikey = apikey;
    }
}
