/*
 * Registers a receiver for MailService's show-notification broadcast in onStart and removes it in
 * onStop, so it only listens while the fragment is started. The receiver answers by setting the
 * result code to RESULT_CANCELED, which an ordered broadcast carries on to its final receiver.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.fragment.app.Fragment;

/**
 * A fragment that, while it is on screen, keeps MailService's notification from showing.
 */
public abstract class VisibleFragment extends Fragment {

    /**
     * One receiver instance per fragment, so onStop unregisters exactly the object onStart
     * registered.
     */
    private final BroadcastReceiver mOnShowNotification = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result code only matters when the broadcast is sent ordered.
            setResultCode(Activity.RESULT_CANCELED);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(MailService.ACTION_SHOW_NOTIFICATION);
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(mOnShowNotification, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().registerReceiver(mOnShowNotification, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart; unregistering a receiver that was never registered would throw.
        requireActivity().unregisterReceiver(mOnShowNotification);
    }
}
