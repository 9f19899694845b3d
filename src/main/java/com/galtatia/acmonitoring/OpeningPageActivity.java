/*
 * Hosts OpeningPageFragment through SingleFragmentActivity, and newIntent builds the explicit
 * Intent other screens use to start it.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class OpeningPageActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new OpeningPageFragment();
    }

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, OpeningPageActivity.class);
    }
}
