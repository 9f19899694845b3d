/*
 * Runs new-mail checks in the background. setServiceAlarm schedules or cancels a repeating alarm
 * that starts this IntentService, and isServiceAlarmOn tells whether that alarm's PendingIntent
 * exists. Each start runs onHandleIntent on the worker thread, which reads the stored user's API
 * key and asks the server for a count. When the count is above zero, it builds the notification
 * and hands it to an ordered broadcast.
 */
package com.galtatia.acmonitoring;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

/**
 * Asks NewInbox, on a repeating alarm, how many new messages the stored user has, and shows a
 * notification when there are some, unless a VisibleFragment is on screen to cancel it.
 */
public class MailService extends IntentService {
    private static final String TAG = "MailService";
    /**
     * Alarm period: the first check fires at once, then every 15 minutes.
     */
    private static final long POLL_INTERVAL_MS = TimeUnit.MINUTES.toMillis(15);
    public static final String ACTION_SHOW_NOTIFICATION = "com.galtatia.acmonitoring.SHOW_NOTIFICATION";
    private static final String CHANNEL_ID = "mail";
    private static final int NOTIFICATION_ID = 0;
    private final String mUrlAddress = "https://api.device-host.example:4599/";
    private final String updateMail = "NewInbox.php?api_key=";

    public static Intent newIntent(Context context) {
        return new Intent(context, MailService.class);
    }

    public MailService() {
        super(TAG);
    }

    public static void setServiceAlarm(Context context, boolean isOn) {
        Intent i = MailService.newIntent(context);
        // Same request code and intent as in isServiceAlarmOn, so both refer to one PendingIntent.
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isOn) {
            // ELAPSED_REALTIME does not wake the device; a check that falls due while it sleeps
            // waits for the next wake.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), POLL_INTERVAL_MS, pi);
        } else {
            alarmManager.cancel(pi);
            // Cancelling the PendingIntent as well makes the FLAG_NO_CREATE lookup below return
            // null, so the alarm reads as off.
            pi.cancel();
        }
        // Stores the chosen state in preferences alongside the alarm itself.
        UserPreferences.setAlarmOn(context, isOn);
    }

    public static boolean isServiceAlarmOn(Context context) {
        Intent i = MailService.newIntent(context);
        PendingIntent pi = PendingIntent.getService(context, 0, i,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return pi != null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String apiKey = new UserPreferences(this).getLoggedInUser().getApikey();
        // No logged-in key, no request.
        if (apiKey == null) return;
        String reply = new HttpParse().updateRequest(updateMail + apiKey, mUrlAddress, "GET");
        int newMail;
        try {
            // The reply is expected to be a bare integer; any other text is logged and the check
            // ends quietly.
            newMail = Integer.parseInt(reply);
        } catch (NumberFormatException nfe) {
            Log.i(TAG, "No count of new mail: " + reply);
            return;
        }
        if (newMail > 0) {
            showBackgroundNotification(newMail);
        }
    }

    /**
     * Sends the notice as an ordered broadcast inside the app; a visible VisibleFragment cancels
     * it, and otherwise the final receiver posts it.
     */
    private void showBackgroundNotification(int newMail) {
        final Context context = getApplicationContext();
        PendingIntent pi = PendingIntent.getActivity(context, 0, MailboxActivity.newIntent(context),
                PendingIntent.FLAG_IMMUTABLE);
        // Plural text chosen by the count, with the count formatted in.
        String text = context.getResources().getQuantityString(R.plurals.subtitle_plural, newMail, newMail);
        final Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setTicker(text)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();

        // setPackage limits the broadcast to this app's own receivers.
        Intent broadcast = new Intent(ACTION_SHOW_NOTIFICATION).setPackage(context.getPackageName());
        context.sendOrderedBroadcast(broadcast, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // An earlier receiver in the order can change the result code; only RESULT_OK, the
                // initial value set below, lets the notification through.
                if (getResultCode() != Activity.RESULT_OK) return;
                NotificationManager manager = (NotificationManager) c.getSystemService(NOTIFICATION_SERVICE);
                // Channels exist from API 26; creating a channel that already exists changes
                // nothing.
                if (Build.VERSION.SDK_INT >= 26) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            c.getString(R.string.mail_channel), NotificationManager.IMPORTANCE_DEFAULT));
                }
                // A fixed id, so each new notice replaces the previous one.
                manager.notify(NOTIFICATION_ID, notification);
            }
        }, null, Activity.RESULT_OK, null, null);
    }
}
