/*
 * Checks the repeating alarm of MailService and its mail notification, using Robolectric's shadow
 * AlarmManager. Arming or disarming the alarm is also recorded in UserPreferences. On boot,
 * StartupReceiver re-arms the alarm when it was on and leaves it off otherwise. The second test
 * hands the intent saved in the scheduled PendingIntent straight to the service and counts the
 * notifications it posts.
 */
package com.galtatia.acmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MailServiceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the application's AlarmManager, which lets the test see scheduled alarms and take
     * them off without firing them.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void alarmIsArmedSavedAndReArmedAfterBoot() {
        MailService.setServiceAlarm(app, true);
        assertTrue(MailService.isServiceAlarmOn(app));
        assertTrue(UserPreferences.isAlarmOn(app));
        assertNotNull(alarms().peekNextScheduledAlarm());

        alarms().getNextScheduledAlarm(); // taken off, as a reboot drops every alarm
        assertNull(alarms().peekNextScheduledAlarm());
        new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(alarms().peekNextScheduledAlarm());

        // Turning the alarm off cancels it and clears the saved flag, so the boot broadcast that
        // follows schedules nothing.
        MailService.setServiceAlarm(app, false);
        assertFalse(MailService.isServiceAlarmOn(app));
        assertFalse(UserPreferences.isAlarmOn(app));
        assertNull(alarms().peekNextScheduledAlarm());
        new StartupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void firedAlarmNotifiesTheCountOfNewMail() {
        MailService.setServiceAlarm(app, true);
        // The saved intent is what the alarm would deliver; giving it to onHandleIntent runs the
        // service's check without waiting for the alarm's time.
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildIntentService(MailService.class, fired).create().get().onHandleIntent(fired);
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The two unread mails the server holds produce a notification whose text gives that
        // count.
        assertEquals("2 new mails", shadowOf(notification).getContentText().toString());
    }
}
