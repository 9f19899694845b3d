/*
 * Hosts an AddressFragment through SingleFragmentActivity's createFragment hook; newIntent builds
 * the explicit Intent that starts this screen.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class AddressActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new AddressFragment();
    }

    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, AddressActivity.class);
        return i;
    }
}
