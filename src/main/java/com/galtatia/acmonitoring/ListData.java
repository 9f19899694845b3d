/*
 * Plain holder for a device id, an integer phase and a checked flag, set and read through
 * accessors with no validation.
 */
package com.galtatia.acmonitoring;

public class ListData {

    private String mDeviceId;
    private int mPhase;
    /**
     * Defaults to false, so a new entry starts unchecked until setChecked is called.
     */
    private boolean mChecked;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getPhase() {
        return mPhase;
    }

    public void setPhase(int mPhase) {
        this.mPhase = mPhase;
    }
}
