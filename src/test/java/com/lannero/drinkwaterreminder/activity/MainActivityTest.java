/*
 * Robolectric tests that drive MainActivity and IntroActivity end to end and then read back the
 * settings, the stored user row, the scheduled alarm, the notifications and the Home screen's
 * views. Each test starts from AppTestSupport.reset(), so SettingsStore and the database begin
 * empty, and every UI step is followed by idle() or frames() so posted work and animations run
 * before anything is asserted. The first test walks the first-run setup and then restarts the
 * paused MainActivity. The others seed an applied setup through AppTestSupport.introApplied() and
 * exercise the reminder switch and the notification's add button.
 */
package com.lannero.drinkwaterreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.frames;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.achievements.HomeFragment;
import app.achievements.ReminderFragment;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.dialog.CustomQuantityDialog;
import app.model.UserData;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.receiver.QuickControlsReceiver;
import com.lannero.drinkwaterreminder.service.ReminderBackupJobService;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set again in setUp for every test; settings is the SettingsStore singleton for this
     * application, read directly to check what the screens stored.
     */
    private Application app;
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
    }

    /**
     * Opens a time picker by clicking its view, then calls its listener directly with seconds 0,
     * the same path as a user confirming a time. The first idle lets the dialog fragment commit so
     * findFragmentByTag can see it. The second lets the listener's effects settle after dismiss.
     */
    private static void pickTime(IntroActivity intro, int viewId, String tag, int hour, int minute) {
        intro.findViewById(viewId).performClick();
        idle(100);
        TimePickerDialog picker = (TimePickerDialog) intro.getSupportFragmentManager().findFragmentByTag(tag);
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        picker.dismiss();
        idle(100);
    }

    @Test
    public void firstRunSetupIsAppliedAndHomeShows() {
        // On a first run MainActivity starts IntroActivity. The started intent is taken off the
        // shadow queue here, which also leaves that queue empty for the check at the end of this
        // test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        // Paused and stopped so it sits behind the intro as it would on a device, and can later be
        // restarted rather than rebuilt.
        main.pause().stop();

        ActivityController<IntroActivity> introController = Robolectric.buildActivity(IntroActivity.class, started).setup();
        IntroActivity intro = introController.get();
        idle(100);
        intro.findViewById(R.id.button_female).performClick();
        // the US locale starts in pounds; scroll to kilograms, then from 65 to 80 kg
        assertEquals("lbs, fl oz", settings.getMeasureUnits());
        // One step backwards on the unit picker moves it from pounds to kilograms; frames() runs
        // enough animation frames for the scroll to settle and the choice to be saved.
        intro.measureUnitPicker.smoothScroll(false, 1);
        frames(intro, 1000);
        assertEquals("kg, ml", settings.getMeasureUnits());
        assertEquals(65, intro.weightPicker.getValue());
        // Fifteen steps forward from 65 gives 80 kg, the weight every later assertion expects.
        intro.weightPicker.smoothScroll(true, 15);
        frames(intro, 2000);
        pickTime(intro, R.id.reminder_start_time, "TimePickerDialogStartTime", 7, 30);
        pickTime(intro, R.id.reminder_end_time, "TimePickerDialogEndTime", 21, 0);
        intro.findViewById(R.id.intro_apply_button).performClick();
        idle(100);

        assertTrue(intro.isFinishing());
        // The female button is stored as gender 1.
        assertEquals(1, settings.getGender());
        // 80 kg is stored as 80000 in weight_value, and the drink target that follows from this
        // setup is 2400.
        assertEquals(80000, settings.preferences.getInt("weight_value", 0));
        assertEquals(2400, settings.getDrinkTarget());
        UserData row = new UserDataViewModel(app).loadUserData();
        assertEquals(1, row.gender);
        assertEquals(80, row.weight);
        assertEquals("kg, ml", row.measureUnit);
        assertEquals("07:30", row.wakeUpTime);
        assertEquals("21:00", row.sleepTime);
        assertEquals(Quantities.defaultQuantities, row.quantities);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(at);
        // Minute of the day, for example 13:15 gives 13 * 60 + 15 = 795, which must lie between
        // 450 (07:30) and 1260 (21:00), the window just picked.
        int minuteOfDay = when.get(Calendar.HOUR_OF_DAY) * 60 + when.get(Calendar.MINUTE);
        assertTrue(minuteOfDay >= 7 * 60 + 30 && minuteOfDay <= 21 * 60);

        introController.pause().stop().destroy();
        // Restarting the same controller, not building a new one, checks that the waiting
        // MainActivity switches to Home once the intro is applied.
        main.restart().resume();
        idle(100);
        MainActivity activity = main.get();
        assertTrue(activity.navigator.isFragmentShown(HomeFragment.class));
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // The five default glasses plus the trailing "Add new" entry, with 200ml as the
        // preselected glass on the add button and nothing drunk yet against the 2400 target.
        assertEquals(Arrays.asList("100ml", "200ml", "300ml", "400ml", "500ml", "Add new"),
                Arrays.asList(home.glassPicker.getDisplayedValues()));
        assertEquals("200ml", home.addButton.getText().toString());
        assertEquals("0/2400ml", home.progressText.getText().toString());

        // the next start goes straight to Home
        main.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        // No IntroActivity is queued now, because the setup was stored.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reminderSwitchTurnsRemindersOffAndOnAndHomesCardFollows() {
        AppTestSupport.introApplied();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        View reminderSwitch = activity.findViewById(R.id.reminder_switch);
        // the next reminder is already due when reminders are switched off
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, -30);
        // The stored next reminder is set 30 minutes in the past, so the backup job below would
        // post it if reminders were still counted as on.
        settings.preferences.edit().putInt("next_reminder_day", due.get(Calendar.DAY_OF_YEAR))
                .putInt("next_reminder_hour", due.get(Calendar.HOUR_OF_DAY))
                .putInt("next_reminder_minute", due.get(Calendar.MINUTE)).commit();

        reminderSwitch.performClick();
        idle(100);
        assertFalse(settings.isReminderEnabled());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // The backup job is run by hand; with reminders off it must post nothing even though the
        // stored time is overdue.
        Robolectric.buildService(ReminderBackupJobService.class).create().get().onStartJob(null);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        // Home's reminder card dims to 0.5 when reminders are off and returns to 0.87 when they
        // are on, and the time text is hidden only while they are off.
        assertEquals(0.5f, home.reminderIcon.getAlpha(), 0.001f);
        assertEquals(0.5f, home.reminderText.getAlpha(), 0.001f);
        assertEquals(activity.getString(R.string.drink_log_reminder_text_off), home.reminderText.getText().toString());
        assertEquals(View.INVISIBLE, home.reminderTimeText.getVisibility());

        reminderSwitch.performClick();
        idle(100);
        assertTrue(settings.isReminderEnabled());
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0.87f, home.reminderIcon.getAlpha(), 0.001f);
        assertEquals(activity.getString(R.string.drink_log_reminder_text_on), home.reminderText.getText().toString());
        assertEquals(View.VISIBLE, home.reminderTimeText.getVisibility());

        activity.findViewById(R.id.drink_log_reminder_edit).performClick();
        // The longer idle lets the fragment transition to the reminder screen finish.
        idle(1000);
        assertTrue(activity.navigator.isFragmentShown(ReminderFragment.class));
    }

    @Test
    public void notificationAddOnTheAddNewSlotOpensTheAddGlassDialogInTheRunningApp() {
        AppTestSupport.introApplied();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);

        // The count of glasses is one past the last glass, which is the "Add new" slot (index 5
        // with the defaults).
        settings.setLastUsedQuantityIndex(Quantities.countQuantities(settings.getQuantities()));
        // With isNotification set, the receiver starts MainActivity instead of logging a drink.
        new QuickControlsReceiver().onReceive(app, new Intent("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED")
                .putExtra("isNotification", true));
        // Handing the started intent to the already running activity through newIntent checks the
        // onNewIntent path, which must open the custom quantity dialog.
        main.newIntent(shadowOf(app).getNextStartedActivity());
        idle(100);
        assertNotNull(shownDialog(main.get(), CustomQuantityDialog.class));
    }
}
