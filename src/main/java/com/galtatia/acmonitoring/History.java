package com.galtatia.acmonitoring;

/**
 * One reset of a device's period, as History gives it: when it was done, the running hours (in
 * seconds) it reset, and the service office and job description (HTML) when it was a service.
 */
public class History {
    private String mTime;
    private long mRunningHours;
    private String mService;
    private String mJobDescription;
    private boolean mSelected;

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public long getRunningHours() {
        return mRunningHours;
    }

    public void setRunningHours(long runningHours) {
        mRunningHours = runningHours;
    }

    public String getService() {
        return mService;
    }

    public void setService(String service) {
        mService = service;
    }

    public String getJobDescription() {
        return mJobDescription;
    }

    public void setJobDescription(String jobDescription) {
        mJobDescription = jobDescription;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
