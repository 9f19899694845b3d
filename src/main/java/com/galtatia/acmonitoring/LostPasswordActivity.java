/*
 * Supplies a new LostPasswordFragment through the createFragment hook of SingleFragmentActivity,
 * and newIntent builds an explicit Intent that opens this activity.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class LostPasswordActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment(){
        return new LostPasswordFragment();
    }

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, LostPasswordActivity.class);
    }
}
