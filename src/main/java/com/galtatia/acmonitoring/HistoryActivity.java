/*
 * Hosts a HistoryFragment for one device: newIntent puts the device id under the extra key, and
 * createFragment reads it back from the launching intent to build the fragment.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class HistoryActivity extends SingleFragmentActivity {
    private static final String EXTRA_DEVICE_ID = "wifiId";

    @Override
    protected Fragment createFragment() {
        return HistoryFragment.newInstance(getIntent().getStringExtra(EXTRA_DEVICE_ID));
    }

    public static Intent newIntent(Context packageContext, String deviceId) {
        Intent intent = new Intent(packageContext, HistoryActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        return intent;
    }
}
