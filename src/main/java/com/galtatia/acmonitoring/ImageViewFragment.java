/*
 * Shows one drawable from the app's own resources in an alert dialog, chosen by its resource name.
 * newInstance stores the name in the arguments. onCreateDialog takes it from saved state when the
 * dialog is being restored and from the arguments otherwise, and onSaveInstanceState writes it
 * back so a recreated dialog shows the same image.
 */
package com.galtatia.acmonitoring;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ImageViewFragment extends DialogFragment {

    private static final String TAG = "ImageView";
    private static final String DATA = "image_data";
    private ImageView mImageView;

    private static final String ARG_DATA = "data";

    private String mImageName;

    public static ImageViewFragment newInstance(String imageData) {
        Bundle args = new Bundle();
        args.putString(ARG_DATA, imageData);
        ImageViewFragment fragment = new ImageViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mImageName = savedInstanceState.getString(DATA);
        } else {
            mImageName = getArguments().getString(ARG_DATA);
        }

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_image_view, null);
        mImageView = v.findViewById(R.id.remoteImageView);
        // The name must match a drawable in this package: getIdentifier returns 0 for an unknown
        // name, and getDrawable then throws.
        mImageView.setImageDrawable(getResources().
                getDrawable(getResources().
                        getIdentifier("drawable/" + mImageName, null, getActivity().getPackageName())));

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DATA, mImageName);
    }
}
