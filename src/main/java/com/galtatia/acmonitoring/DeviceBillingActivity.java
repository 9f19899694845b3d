/*
 * Hosts one DeviceBillingFragment for a device id passed as an intent extra; newIntent writes that
 * id and createFragment reads it back with the same key.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class DeviceBillingActivity extends SingleFragmentActivity {

    private static final String EXTRA_DEVICE_ID = "wifiId";

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // Null if the activity was started without newIntent's extra.
        String deviceId = intent.getStringExtra(EXTRA_DEVICE_ID);
        return DeviceBillingFragment.newInstance(deviceId);
    }

    public static Intent newIntent(Context packageContext, String deviceId) {
        Intent intent = new Intent(packageContext, DeviceBillingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        return intent;
    }
}
