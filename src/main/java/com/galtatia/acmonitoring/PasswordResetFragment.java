/*
 * Asks for a password in one of two modes. The unlock mode is chosen by the argument values mobile
 * or email, and the reset mode by any other value. The argument string picks both the title and
 * hint shown and the fragment-result key the entered text is delivered under. The listener on the
 * parent FragmentManager must therefore register the matching key to receive it.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class PasswordResetFragment extends DialogFragment {

    //Variables
    public static final String ARG_DATA = "data";
    public static final String ARG_RESET_PASSWORD = "resetPassword";
    public static final String ARG_ID = "id";
    private TextView mLabelTitle;
    private EditText mPassword;
    private String mId;
    private static final String TAG = "PasswordReset";

    /**
     * This is where the data argument is set. onCreateDialog compares it with equals, so it must
     * be non-null.
     */
    public static PasswordResetFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString(ARG_DATA, data);
        PasswordResetFragment fragment = new PasswordResetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        mId = getArguments().getString(ARG_DATA);

        //Hooking views
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_password_reset, null);
        mLabelTitle = view.findViewById(R.id.passwordResetLabel);
        mPassword = view.findViewById(R.id.passwordUnlockText);

        if(mId.equals("mobile")){
            mLabelTitle.setText(R.string.unlock_password_mobile);
            mPassword.setHint(R.string.unlock_password_hint);
        }else if (mId.equals("email")){
            mLabelTitle.setText(R.string.unlock_password_email);
            mPassword.setHint(R.string.unlock_password_hint);
        }else{
            mLabelTitle.setText(R.string.reset_password_label);
            mPassword.setHint(R.string.reset_password_hint);
        }

        // Cancel has no listener and only dismisses, so no result is sent; OK delivers the text
        // even when it is empty.
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                sendResult(Activity.RESULT_OK, mPassword.getText().toString());
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Bundles the id and the entered text. For example, id email with text abc is sent under
     * unlockPassword, while any id other than mobile or email sends it under resultPassword.
     */
    private void sendResult(int resultCode, String resetPassword){

        Bundle bundle = new Bundle();
        bundle.putString(ARG_ID, mId);
        bundle.putString(ARG_RESET_PASSWORD, resetPassword);

        if(mId.equals("mobile") || mId.equals("email")){
            getParentFragmentManager().setFragmentResult("unlockPassword", bundle);
        }else{
            getParentFragmentManager().setFragmentResult("resultPassword", bundle);
        }
    }
}
