/*
 * Builds an AlertDialog around an inflated layout with an OK and a Cancel button. No validation
 * happens here: empty or mismatched texts are passed on exactly as typed, and only the OK button
 * posts anything.
 */
package com.galtatia.acmonitoring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog that asks for the old password and the new one twice. OK posts the three texts under
 * "changePassword"; MainFragment checks them and asks the server.
 */
public class ChangePasswordFragment extends DialogFragment {
    /**
     * Bundle keys the result's reader uses to get the three texts back; renaming one means
     * changing the reader too.
     */
    public static final String ARG_OLD_PASSWORD = "oldPassword";
    public static final String ARG_NEW_PASSWORD = "newPassword";
    public static final String ARG_RETYPE_NEW_PASSWORD = "retypeNewPassword";

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the dialog attaches the view itself through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_change_password, null);
        final EditText oldPassword = view.findViewById(R.id.oldPasswordText);
        final EditText newPassword = view.findViewById(R.id.newPasswordText);
        final EditText retypePassword = view.findViewById(R.id.retypePasswordText);

        // Cancel has a null listener, so it only dismisses the dialog and posts no result.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle result = new Bundle();
                        result.putString(ARG_OLD_PASSWORD, oldPassword.getText().toString());
                        result.putString(ARG_NEW_PASSWORD, newPassword.getText().toString());
                        result.putString(ARG_RETYPE_NEW_PASSWORD, retypePassword.getText().toString());
                        // Posted on the parent fragment manager, so the listener must be
                        // registered there under the same key. If no listener is active, the
                        // fragment result API holds the result until one is registered.
                        getParentFragmentManager().setFragmentResult(MainFragment.REQUEST_CHANGE, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
