/*
 * Exercises the reminder screen opened from MainActivity's options menu. Each setting is checked
 * in preferences, the stored user row and the on-screen text, and where it matters in the next
 * alarm or the notification channel. setUp schedules a first reminder and finishes setup as the
 * intro's apply would, so an alarm is pending when a test starts; pickTime depends on that by
 * cancelling it. Helpers stand in for user gestures: scrollTo notifies the picker's listener,
 * pickTime calls the time picker's listener directly, and fireReminder fires the next alarm and
 * returns the posted notification. Vendor and settings rows are checked through the intents they
 * start, and through the snackbars shown when no activity resolves.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;
import static com.lannero.drinkwaterreminder.AppTestSupport.snackbarText;
import static com.lannero.drinkwaterreminder.AppTestSupport.startMain;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;

import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.dialog.NotificationSoundDialog;
import app.dialog.ReminderIntervalDialog;
import app.model.UserData;

import common.util.DateUtils2;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.shawnlin.numberpicker.NumberPicker;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The reminder screen, reached from MainActivity's options menu as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderScreenTest {

    private Application app;
    private MainActivity activity;
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        // The intro's apply also schedules the first reminder and sets the goal from the weight.
        DateUtils2.scheduleReminder(app);
        settings.finishSetup();
        AppTestSupport.introApplied();
    }

    /**
     * Opens the screen by its menu item and finds it under its class name tag. The activity goes
     * into the field because fm() and the pickers read it from there.
     */
    private ReminderFragment openReminder() {
        activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_reminder);
        idle();
        return (ReminderFragment) fm().findFragmentByTag(ReminderFragment.class.getName());
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    /** Moves the picker as a scroll by the user does, telling its listener. */
    private static void scrollTo(NumberPicker picker, int value) throws Exception {
        // getDeclaredMethod together with setAccessible reaches the library's internal setter. The
        // second argument true is the notify flag, so the screen's listener receives the change
        // and can refuse it.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(picker, value, true);
    }

    /**
     * Takes the soonest alarm held by the shadow AlarmManager and turns its trigger time into a
     * Calendar in the default time zone, so hour, minute and day can be compared.
     */
    private Calendar nextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        return at;
    }

    /**
     * Builds the expected label with the device's own time format (12- or 24-hour), so the
     * assertion holds whatever the locale. Date and seconds keep the current values and are not
     * shown.
     */
    private static String time(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return DateFormat.getTimeFormat(context).format(calendar.getTime());
    }

    private void pickTime(View timeText, String tag, int hour, int minute) {
        // The alarm scheduled so far goes, so that one found afterwards comes from the pick.
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm must find an alarm here, so this depends on one being scheduled
        // already, by setUp or by the previous pick.
        alarmManager.cancel(shadowOf(alarmManager).peekNextScheduledAlarm().operation);
        timeText.performClick();
        idle();
        // The time text opens a TimePickerDialog fragment under the given tag. Its listener is
        // called directly with seconds 0 instead of driving the clock face, then the picker is
        // dismissed and idled so the screen's follow-up work runs.
        TimePickerDialog picker = (TimePickerDialog) fm().findFragmentByTag(tag);
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        idle();
    }

    /** The alarm goes off: the reminder it schedules is posted. */
    private Notification fireReminder() {
        // Firing the next alarm lets the app post its reminder, and the first posted notification
        // is returned. Its channel carries the sound and vibration settings.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    @Test
    public void reminderWindow_pickedTimesAreShownStoredAndRescheduleTheAlarm() {
        ReminderFragment screen = openReminder();

        // An end just after midnight: any time now plus the interval is past it, so the next
        // reminder is tomorrow's start.
        pickTime(screen.endTimeText, "TimePickerDialogEndTime", 0, 1);
        // The picked time is shown in the device format that time() builds.
        assertEquals(time(activity, 0, 1), screen.endTimeText.getText().toString());
        // The end is picked first, so the start still holds its earlier value and the alarm falls
        // on hour 8, tomorrow's start before the next pick.
        assertEquals(8, nextAlarm().get(Calendar.HOUR_OF_DAY));

        pickTime(screen.startTimeText, "TimePickerDialogStartTime", 7, 30);
        assertEquals(time(activity, 7, 30), screen.startTimeText.getText().toString());
        // Preferences keep both ends as full hour and minute, including the 00:01 end.
        assertEquals(7, settings.getReminderStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(30, settings.getReminderStartTime().get(Calendar.MINUTE));
        assertEquals(0, settings.getReminderEndTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(1, settings.getReminderEndTime().get(Calendar.MINUTE));

        UserData userData = new UserDataViewModel(app).loadUserData();
        // The user row stores both times as zero-padded 24-hour HH:mm strings, whatever the
        // display format.
        assertEquals("07:30", userData.wakeUpTime);
        assertEquals("00:01", userData.sleepTime);

        // With the 00:01 end, the rescheduled alarm must fall on the next calendar day at the new
        // 07:30 start.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar alarm = nextAlarm();
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, alarm.get(Calendar.MINUTE));
    }

    @Test
    public void reminderInterval_hoursAndMinutesAreStored_underTheMinimumIsRefused() throws Exception {
        ReminderFragment screen = openReminder();
        // Tapping the interval value opens the hours-and-minutes dialog, and both pickers are
        // taken from its view.
        screen.intervalMinutesText.performClick();
        idle();
        ReminderIntervalDialog dialog = shownDialog(activity, ReminderIntervalDialog.class);
        NumberPicker hours = dialog.getDialog().findViewById(R.id.picker_hours);
        NumberPicker minutes = dialog.getDialog().findViewById(R.id.picker_minutes);

        // The minutes picker holds positions, not minutes. By the comments here, position 1 means
        // 0 min and 2 means 10 min, and the 30 min held before sits at position 4.
        scrollTo(hours, 0); // 0 h 30 min is allowed
        scrollTo(minutes, 1); // 0 h 0 min is not
        // A refused combination puts the picker that moved back to its previous value and shows
        // the interval alert in a snackbar.
        assertEquals(4, minutes.getValue());
        assertEquals(app.getString(R.string.reminder_interval_alert), snackbarText(minutes));

        scrollTo(hours, 1);
        scrollTo(minutes, 2); // 1 h 10 min is allowed
        scrollTo(hours, 0); // 0 h 10 min is not
        // This time the hours picker moved, so it is the one restored to 1, while minutes keep
        // their 10.
        assertEquals(1, hours.getValue());
        assertEquals(app.getString(R.string.reminder_interval_alert), snackbarText(hours));

        // 2 h 10 min is accepted. The positive button stores hours and minutes separately and the
        // total 2 × 60 + 10 = 130 under reminder_interval, which is also the text the screen
        // shows, and it closes the dialog.
        scrollTo(hours, 2);
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        idle();

        assertEquals(2, settings.getReminderIntervalHours());
        assertEquals(10, settings.getReminderIntervalMinutes());
        assertEquals(130, settings.preferences.getInt("reminder_interval", 0));
        assertEquals("130", screen.intervalMinutesText.getText().toString());
        assertNull(shownDialog(activity, ReminderIntervalDialog.class));
    }

    @Test
    public void soundAndVibration_areStoredAndUsedByTheNextReminder() {
        // Registers a 500 ms media entry for the dew drops resource so ShadowMediaPlayer can
        // prepare it. The create listener collects every player made, so the preview can be
        // inspected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.dew_drops),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ReminderFragment screen = openReminder();

        screen.soundTypeName.performClick();
        idle();
        NotificationSoundDialog dialog = shownDialog(activity, NotificationSoundDialog.class);
        ((RadioButton) dialog.getDialog().findViewById(R.id.radio_dew_drops)).performClick();
        // Choosing a radio button plays a preview at once, before the choice is confirmed: exactly
        // one player, started from the dew drops resource id.
        assertEquals(1, players.size());
        ShadowMediaPlayer preview = players.get(0);
        assertEquals(R.raw.dew_drops, preview.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        idle();
        // Sound index 1 is the dew drops entry as stored, and the row shows that sound's name.
        assertEquals(1, settings.getSoundIndex());
        assertEquals(app.getString(R.string.sound_dew_drops), screen.soundTypeName.getText().toString());

        // A single click leaves vibration disabled in the settings.
        screen.vibrationSwitch.performClick();
        assertFalse(settings.isNotificationVibrationEnabled());

        // Leaving the screen marks the changed sound for the next reminder.
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        idle();
        Notification reminder = fireReminder();
        // The channel sound is built from the resource type and name, so it is compared with that
        // form of the URI rather than the numeric id used by the preview.
        Uri dewDrops = Uri.parse("android.resource://" + app.getPackageName() + "/raw/dew_drops");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sound and vibration are both read from the channel of the posted notification, not from
        // the notification itself.
        assertEquals(dewDrops, manager.getNotificationChannel(reminder.getChannelId()).getSound());
        assertFalse(manager.getNotificationChannel(reminder.getChannelId()).shouldVibrate());

        // Reopening the screen gives a new fragment, so it is looked up again before its sound
        // switch is used.
        shadowOf(activity).clickMenuItem(R.id.menu_reminder);
        idle();
        screen = (ReminderFragment) fm().findFragmentByTag(ReminderFragment.class.getName());
        screen.soundSwitch.performClick();
        assertFalse(settings.isNotificationSoundEnabled());
        // Turning sound off also disables the sound type row, and the next reminder's channel has
        // no sound at all.
        assertFalse(screen.soundTypeName.isEnabled());
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        idle();
        reminder = fireReminder();
        assertNull(manager.getNotificationChannel(reminder.getChannelId()).getSound());
    }

    @Test
    public void soundWithoutAPlayer_isRefusedWithItsMessage() {
        ReminderFragment screen = openReminder();
        screen.soundTypeName.performClick();
        idle();
        NotificationSoundDialog dialog = shownDialog(activity, NotificationSoundDialog.class);

        // No player can be prepared for the bubbles sound here.
        dialog.getDialog().findViewById(R.id.radio_bubbles).performClick();

        // No media info is registered for this sound, so its player cannot be prepared. The dialog
        // refuses the choice with a snackbar on its own window and keeps the water option checked,
        // and saving leaves index 0 stored.
        assertEquals(app.getString(R.string.notification_sound_not_chosen), snackbarText(dialog.getDialog().getWindow().getDecorView()));
        assertTrue(((RadioButton) dialog.getDialog().findViewById(R.id.radio_water)).isChecked());
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(0, settings.getSoundIndex());
    }

    @Test
    public void reliability_batteryRequestOpens_vendorRowsFollowTheirScreens_missingScreenIsSaid() {
        // Registering the vendor startup activity makes the package manager resolve it, which
        // shows the autorun row. The other vendor rows stay hidden because their screens are not
        // registered.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        ReminderFragment screen = openReminder();

        assertEquals(View.VISIBLE, screen.oppoAutorunLayout.getVisibility());
        assertEquals(View.GONE, screen.oppoNotificationLayout.getVisibility());
        assertEquals(View.GONE, screen.huaweiProtectedAppsLayout.getVisibility());
        // The row's button starts exactly that component.
        screen.oppoAutorunButton.performClick();
        assertEquals("com.coloros.safecenter.permission.startup.StartupAppListActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, screen.batteryOptimizationLayout.getVisibility());
        // The battery row asks the system to exempt this package, using a package: data URI.
        screen.batteryOptimizationButton.performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        // Nothing answers the request, nor the help centre link, on this device.
        shadowOf(app).checkActivities(true);
        // With activity checking on, starting an intent that no activity resolves throws, and the
        // screen shows its message in a snackbar instead. The autorun component was registered,
        // but the battery request and the help link were not.
        screen.batteryOptimizationButton.performClick();
        assertEquals(app.getString(R.string.unable_to_access_settings), snackbarText(screen.getView()));
        screen.helpCenterButton.performClick();
        assertEquals(app.getString(R.string.unable_to_open_browser), snackbarText(screen.getView()));
    }
}
