/*
 * Hosts a RemoteFragment created from the device id and position in its launch intent. newIntent
 * writes both extras under the same keys that createFragment reads.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class RemoteActivity extends SingleFragmentActivity {

    private static final String EXTRA_DEVICE_ID = "wifiId";
    /**
     * Both the writer and the reader use this constant, so the key's spelling only has to match
     * itself.
     */
    private static final String EXTRA_POSITION = "postion";

    @Override
    protected Fragment createFragment() {
        // If an extra is missing, the position defaults to 0 and the device id is null.
        return RemoteFragment.newInstance(getIntent().getStringExtra(EXTRA_DEVICE_ID), getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    public static Intent newIntent(Context context, String wifiId, int position) {
        Intent intent = new Intent(context, RemoteActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, wifiId);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }
}
