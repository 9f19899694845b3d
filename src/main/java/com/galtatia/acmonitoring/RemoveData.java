/*
 * Holds one device row for the removal dialog: whether the user ticked it, its id and its phase,
 * which RemoveDeviceFragment shows as one-phase for 0 and as three-phase for any other value.
 */
package com.galtatia.acmonitoring;

public class RemoveData {
    private boolean mChecked;
    private String mDeviceId;
    private int mPhase;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public int getPhase() {
        return mPhase;
    }

    public void setPhase(int phase) {
        mPhase = phase;
    }


}
