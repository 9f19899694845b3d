/*
 * Supplies a new LoginFragment through the createFragment hook of SingleFragmentActivity, and
 * newIntent builds an explicit Intent that opens this activity.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment(){
        return new LoginFragment();
    }

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, LoginActivity.class);
    }

}
