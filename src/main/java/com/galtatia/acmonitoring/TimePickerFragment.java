/*
 * Shows a 24-hour TimePicker preset to the hour and minute of the Date passed in newInstance,
 * under the given title. On OK it writes the picked hour and minute into that Date's calendar and
 * posts the result to the parent fragment manager. The request key, timer on or timer off, is
 * chosen by comparing the title with the timer-on button text.
 */
package com.galtatia.acmonitoring;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog in which the user picks the hour and minute of a remote's timer. The picked Date, on the
 * day of the Date it was given, is posted under "timePickerFragment" with the request key that
 * RemoteFragment listens to for the button whose title it shows.
 */
public class TimePickerFragment extends DialogFragment {
    /**
     * Key of the result Bundle entry holding the picked Date.
     */
    public static final String EXTRA_TIME = "timePickerFragment";
    private static final String ARG_TIME = "time";
    private static final String ARG_TITLE = "title";

    /**
     * The Date is serialised into the arguments, so the dialog can rebuild its start time after
     * recreation.
     */
    public static TimePickerFragment newInstance(Date date, String title) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TIME, date);
        args.putString(ARG_TITLE, title);
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // The calendar starts from the given Date, so the day, seconds and milliseconds of that
        // Date are kept.
        calendar.setTime((Date) requireArguments().getSerializable(ARG_TIME));
        final String title = requireArguments().getString(ARG_TITLE);

        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));

        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only hour and minute change: given 07:30:15 and picked 21:05, the result
                        // is 21:05:15 on the same day.
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                        calendar.set(Calendar.MINUTE, timePicker.getMinute());
                        Bundle result = new Bundle();
                        result.putSerializable(EXTRA_TIME, calendar.getTime());
                        // Any title other than the timer-on text, not only the timer-off text,
                        // posts under the timer-off key.
                        String requestKey = getString(R.string.timer_on_button).equals(title)
                                ? RemoteFragment.REQUEST_TIMER_ON : RemoteFragment.REQUEST_TIMER_OFF;
                        // Cancel posts nothing, so the listener only hears about confirmed picks.
                        getParentFragmentManager().setFragmentResult(requestKey, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
