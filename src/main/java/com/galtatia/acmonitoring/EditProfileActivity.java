/*
 * Hosts a single EditProfileFragment; newIntent names only this activity and adds no extras, so
 * the fragment gets no arguments.
 */
package com.galtatia.acmonitoring;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class EditProfileActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new EditProfileFragment();
    }

    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, EditProfileActivity.class);
        return intent;
    }
}
