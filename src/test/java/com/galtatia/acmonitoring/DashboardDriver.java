package com.galtatia.acmonitoring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the dashboard, MainActivity, for the tests of the jobs that start there. */
public abstract class DashboardDriver extends AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecyclerView devices;

    MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        devices = activity.findViewById(R.id.device_recycler_view);
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 0);
        return activity;
    }

    int cards() {
        return devices.getAdapter() == null || devices.getVisibility() != View.VISIBLE ? 0 : devices.getAdapter().getItemCount();
    }

    /** The card at that place, scrolled into view. */
    View card(int position) {
        devices.scrollToPosition(position);
        waitFor(() -> devices.findViewHolderForAdapterPosition(position) != null);
        return devices.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog that the screen shows under that tag, once it is up. */
    AlertDialog dialog(String tag) {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    AlertDialog openSettings() {
        open();
        card(0).findViewById(R.id.settingImage).performClick();
        return dialog("DialogDevice");
    }

    /** Picks a remote model in the settings dialog's remote list. */
    void pickRemote(AlertDialog settings, String model) {
        settings.findViewById(R.id.remote_button).performClick();
        AlertDialog remotes = dialog("DialogReset");
        RecyclerView rows = remotes.findViewById(R.id.list_recycler_view);
        waitFor(() -> rows.getChildCount() == 5);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.remoteTypeText)).getText().toString().equals(model)) {
                rows.getChildAt(i).findViewById(R.id.remoteSwitch).performClick();
            }
        }
        remotes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((Button) settings.findViewById(R.id.remote_button)).getText().toString().equals(model));
    }

    /** Chooses the remote model of the first device through its settings, as a user does. */
    void chooseRemote(String model) {
        AlertDialog settings = openSettings();
        pickRemote(settings, model);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> card(0).findViewById(R.id.remoteImage).isEnabled());
    }
}
