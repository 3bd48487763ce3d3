/*
 * Robolectric tests for the reminder alarm receiver, the boot receiver and the periodic
 * ReminderBackupJobService. setUp moves the default time zone so the local clock reads about noon,
 * which fixes where "now + interval" and the reminder window edges fall. The tests then read back
 * the scheduled alarm, the next_reminder_* preferences that mirror it, the posted notifications
 * and their channels, and the daily values reset on a new day. assertReminderAt ties these
 * together: one RTC_WAKEUP alarm aimed at ReminderReceiver, within a minute of the expected time,
 * with matching stored day, hour and minute.
 */
package com.lannero.drinkwaterreminder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.service.ReminderBackupJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The reminder alarm, boot and the periodic backup job. The default time zone is set so that the
 * local time is about noon, which puts "now + interval" at a known place in the reminder window.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    /**
     * Passed in as the reminder_sound preference; the tests compare it with the channel's sound.
     */
    private static final String SOUND = "android.resource://com.kaifahesh.apk/raw/bubbles";

    private Application app;
    private SharedPreferences prefs;
    /**
     * The zone in use before the test, put back in tearDown so the shifted zone does not leak into
     * other test classes.
     */
    private TimeZone defaultZone;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        defaultZone = TimeZone.getDefault();
        // Minutes since UTC midnight, from 0 to 1439.
        long utcMinute = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) % (24 * 60);
        // The offset that makes local time 12:00. For example, at 15:30 UTC utcMinute is 930 and
        // the offset is -210, formatted as "GMT-03:30"; at 04:10 UTC it is 470 and the offset is
        // 470, giving "GMT+07:50". The range runs from -719 to +720 minutes, so the zone always
        // stays within GMT-11:59 to GMT+12:00.
        long offset = 12 * 60 - utcMinute;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    private ScheduledAlarm alarm() {
        // peek leaves the alarm in the shadow's list, so it can be read more than once; null means
        // nothing is scheduled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    private Notification[] notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().toArray(new Notification[0]);
    }

    private NotificationChannel channel(String id) {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(id);
    }

    /**
     * Seconds are cleared but milliseconds are kept, which the one minute tolerance in
     * assertReminderAt absorbs.
     */
    private static Calendar today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar;
    }

    private void assertReminderAt(Calendar expected) {
        ScheduledAlarm alarm = alarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(ReminderReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time only needs to match within 60 seconds, because the expected time and
        // the receiver's own clock read differ by the test's running time.
        assertTrue(Math.abs(alarm.triggerAtTime - expected.getTimeInMillis()) < 60000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(at.get(Calendar.DAY_OF_YEAR), prefs.getInt("next_reminder_day", -1));
        assertEquals(at.get(Calendar.HOUR_OF_DAY), prefs.getInt("next_reminder_hour", -1));
        assertEquals(at.get(Calendar.MINUTE), prefs.getInt("next_reminder_minute", -1));
    }

    @Test
    public void reminderAlarmStartsTheNewDayRefreshesWidgetsNotifiesAndSetsTheNextAlarm() {
        // A last entry a day old makes the alarm start a new day: 800 ml drunk and the third well
        // done flag must both reset.
        prefs.edit().putLong("last_enter_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
                .putInt("today_drink_value", 800).putBoolean("third_well_done_dialog", true)
                .putString("reminder_sound", SOUND).putInt("reminder_interval", 90).commit();
        // Robolectric hands each widget update to all five providers, the 4x1 one last.
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widget = shadowOf(widgets).createWidget(Widget4x1Provider.class, R.layout.view_widget_4x1);
        Calendar expected = Calendar.getInstance();
        // With a 90 minute interval and local time near noon, the next reminder is due about
        // 13:30.
        expected.add(Calendar.MINUTE, 90);

        new ReminderReceiver().onReceive(app, new Intent(app, ReminderReceiver.class));
        idle();

        assertEquals(0, prefs.getInt("today_drink_value", -1));
        assertFalse(prefs.getBoolean("third_well_done_dialog", true));
        assertEquals("0 ml", text(shadowOf(widgets).getViewFor(widget), R.id.widget_4x1_drunk_today_text));
        // From Android O the channel carries the sound and the vibration.
        Notification[] posted = notifications();
        assertEquals(1, posted.length);
        assertEquals(Uri.parse(SOUND), channel(posted[0].getChannelId()).getSound());
        assertTrue(channel(posted[0].getChannelId()).shouldVibrate());
        assertReminderAt(expected);
    }

    @Test
    public void changedSoundSettingsReachTheReminderThroughANewChannel() {
        prefs.edit().putString("reminder_sound", SOUND).commit();
        new ReminderReceiver().onReceive(app, new Intent());
        String first = notifications()[0].getChannelId();
        assertEquals(Uri.parse(SOUND), channel(first).getSound());

        // what the reminder screen stores when sound and vibration are switched off
        prefs.edit().putBoolean("notification_sound", false).putBoolean("notification_vibration", false)
                .putBoolean("channel_changed", true).commit();
        new ReminderReceiver().onReceive(app, new Intent());

        String second = notifications()[0].getChannelId();
        assertFalse(first.equals(second));
        // The old channel is deleted and the flag is cleared once the new channel is in use.
        assertNull(channel(first));
        assertNull(channel(second).getSound());
        assertFalse(channel(second).shouldVibrate());
        assertFalse(prefs.getBoolean("channel_changed", true));
    }

    @Test
    public void nextReminderKeepsInsideTheWindow() {
        // past the window's end: the next day's start
        prefs.edit().putInt("reminder_interval", 90).putInt("reminder_start_hour", 8)
                .putInt("reminder_end_hour", 10).commit();
        new ReminderReceiver().onReceive(app, new Intent());
        Calendar tomorrow = today(8, 0);
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertReminderAt(tomorrow);

        // before the window's start: today's start
        prefs.edit().putInt("reminder_start_hour", 14).putInt("reminder_end_hour", 22).commit();
        new ReminderReceiver().onReceive(app, new Intent());
        assertReminderAt(today(14, 0));

        // reminders off: no alarm
        prefs.edit().putBoolean("reminder", false).commit();
        // With reminders off no alarm is left scheduled, so the alarm set just before has been
        // cancelled.
        new ReminderReceiver().onReceive(app, new Intent());
        assertNull(alarm());
    }

    @Test
    public void bootRestoresTheDailyStateAndTheAlarmOnlyOnBootCompleted() {
        prefs.edit().putLong("last_enter_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
                .putInt("today_drink_value", 800).commit();

        // A package replaced broadcast sent straight to the receiver neither starts a new day nor
        // sets an alarm.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        idle();
        assertEquals(800, prefs.getInt("today_drink_value", -1));
        assertNull(alarm());

        // Sent as a broadcast so it reaches the receivers registered for boot completed; the new
        // day resets the total to 0 and the next reminder lands 90 minutes ahead, with no interval
        // stored in this test.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(0, prefs.getInt("today_drink_value", -1));
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MINUTE, 90);
        assertReminderAt(expected);
    }

    @Test
    public void periodicJobPostsAnOverdueReminderAndLeavesOneNotYetDue() {
        assertFalse(ReminderBackupJobService.isJobScheduled(app));
        ReminderBackupJobService.scheduleJob(app);
        assertTrue(ReminderBackupJobService.isJobScheduled(app));
        // Job id 1604 runs every 15 minutes and is persisted, so it is kept across reboots.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1604);
        assertEquals(ReminderBackupJobService.class.getName(), job.getService().getClassName());
        assertEquals(TimeUnit.MINUTES.toMillis(15), job.getIntervalMillis());
        assertTrue(job.isPersisted());
        ReminderBackupJobService service = Robolectric.buildService(ReminderBackupJobService.class).create().get();

        // A next reminder at 13:00 today is still an hour away at the shifted noon, so the job
        // returns false, posts nothing, sets no alarm and leaves the stored time alone.
        Calendar due = today(13, 0);
        prefs.edit().putInt("next_reminder_day", due.get(Calendar.DAY_OF_YEAR))
                .putInt("next_reminder_hour", 13).putInt("next_reminder_minute", 0).commit();
        assertFalse(service.onStartJob(null));
        assertEquals(0, notifications().length);
        assertNull(alarm());
        assertEquals(13, prefs.getInt("next_reminder_hour", -1));

        // Moving the stored time to 11:00 makes it overdue, so the job posts the reminder with the
        // standard title and schedules the next one 90 minutes from now.
        prefs.edit().putInt("next_reminder_hour", 11).commit();
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MINUTE, 90);
        service.onStartJob(null);
        assertEquals(1, notifications().length);
        assertEquals(app.getString(R.string.notification_title),
                notifications()[0].extras.getString(Notification.EXTRA_TITLE));
        assertReminderAt(expected);
    }
}
