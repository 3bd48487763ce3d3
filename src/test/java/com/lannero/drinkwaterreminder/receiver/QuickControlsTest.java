/*
 * Robolectric tests for the quick controls that change the selected glass and log a drink from the
 * 4x1 widget, the reminder notification and the permanent notification. Each test starts with 500
 * ml drunk today, glass index 2 (300 ml) selected and the last entry set to now, so adds count
 * toward today. Widget taps go through the shadow widget's drawn views and idle() runs what they
 * post. Results are read back from shared preferences, the drink and daily log DAOs, the
 * JobScheduler, the posted notifications and the EventBroadcaster events that the observer
 * records. The pro flag decides whether Add logs a drink through QuickControlsUpdateService or
 * opens the pro offer in MainActivity.
 */
package com.lannero.drinkwaterreminder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;
import androidx.lifecycle.LiveData;

import app.achievements.ReminderFragment;
import app.billing.EventBroadcaster;
import app.data.DailyLogDaoImpl;
import app.data.DrinkLogDaoImpl;
import app.model.KeyedValue;
import app.model.TimedValue;

import common.util.DateUtils2;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.database.AppDatabase;
import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Quick controls from a widget or the notification: add a drink, change the glass, and the
 * permanent notification. The default glasses are 100,200,300,400,500 ml; "Add new" is index 5.
 * Taps on the 4x1 widget are clicks on its drawn views (Robolectric hands a widget update
 * broadcast to every provider, and the 4x1 one comes last, so its layout is the one drawn).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickControlsTest {

    /**
     * Action strings of the three quick control buttons; they are also the keys the
     * EventBroadcaster observer collects.
     */
    private static final String ADD = "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED";
    private static final String LEFT = "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED";
    private static final String RIGHT = "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED";

    private Application app;
    private SharedPreferences prefs;
    private AppWidgetManager widgets;
    private int widget;
    /**
     * Keys of the events EventBroadcaster sends while a test runs, in arrival order; the observer
     * is added in setUp and removed in tearDown so later tests do not inherit it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every event argument is cast to KeyedValue, so any other argument type would throw inside
     * the broadcaster.
     */
    private final Observer observer = (o, arg) -> events.add(((KeyedValue) arg).key);

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putInt("today_drink_value", 500).putInt("last_used_quantity_index", 2)
                .putLong("last_enter_time", System.currentTimeMillis()).commit();
        widgets = AppWidgetManager.getInstance(app);
        // One 4x1 widget is created for each test; its id is what click() and widgetText() draw
        // from.
        widget = shadowOf(widgets).createWidget(Widget4x1Provider.class, R.layout.view_widget_4x1);
        EventBroadcaster.getInstance().addObserver(observer);
        // JobIntentService keeps the JobScheduler of the application it first enqueued for.
        try {
            // Each test runs with a new Application, so a cached enqueuer would still hand work to
            // the previous test's JobScheduler and quickAddJob() would find no pending job.
            // Clearing the static map makes JobIntentService bind to the current scheduler again.
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        EventBroadcaster.getInstance().deleteObserver(observer);
    }

    private void click(int viewId) {
        // The widget view is fetched again on each click, because every widget update replaces the
        // drawn views.
        shadowOf(widgets).getViewFor(widget).findViewById(viewId).performClick();
        idle();
    }

    private String widgetText(int viewId) {
        return text(shadowOf(widgets).getViewFor(widget), viewId);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads today's drink log rows through LiveData. It relies on observeForever delivering a
     * value before it returns and takes the latest one.
     */
    private List<TimedValue> todaysDrinks() {
        List<Date> today = DateUtils2.getTodayRange();
        LiveData<List<TimedValue>> logs = ((DrinkLogDaoImpl) AppDatabase.getInstance(app).getDrinkLogDao())
                .getLogsBetween(today.get(0), today.get(1));
        List<List<TimedValue>> seen = new ArrayList<>();
        logs.observeForever(seen::add);
        return seen.get(seen.size() - 1);
    }

    private JobInfo quickAddJob() {
        // Job id 1000 is where the quick add work is enqueued; null means Add scheduled no work.
        return ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1000);
    }

    @Test
    public void quickAddWithProLogsOneDrinkOfTheSelectedGlass() {
        prefs.edit().putBoolean("proUnlockPurchased", true).commit();

        click(R.id.widget_4x1_button_add);
        // A widget Add only enqueues work, so the test then runs the service's onHandleWork itself
        // with the same action.
        assertEquals(QuickControlsUpdateService.class.getName(), quickAddJob().getService().getClassName());
        QuickControlsUpdateService service = Robolectric.buildService(QuickControlsUpdateService.class).create().get();
        service.onHandleWork(new Intent(app, QuickControlsReceiver.class).setAction(ADD));
        idle();

        List<TimedValue> drinks = todaysDrinks();
        assertEquals(1, drinks.size());
        // One row for the selected 300 ml glass; the day's total becomes 500 + 300 = 800 in the
        // preference, in the daily log and on the widget.
        assertEquals(300, drinks.get(0).total);
        assertEquals(800, prefs.getInt("today_drink_value", -1));
        List<Date> today = DateUtils2.getTodayRange();
        assertEquals(800, ((DailyLogDaoImpl) AppDatabase.getInstance(app).getDailyLogDao())
                .findLogBetween(today.get(0), today.get(1)).total);
        assertEquals("800 ml", widgetText(R.id.widget_4x1_drunk_today_text));
    }

    @Test
    public void quickAddOnANewDayStartsFromThisDrinkAndStoresOuncesAsMillilitres() {
        // A last entry 24 hours ago makes this Add the first drink of a new day, so the earlier
        // 500 is not carried over.
        prefs.edit().putLong("last_enter_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000L)
                .putString("measure_units", "lbs, fl oz").commit();
        QuickControlsUpdateService service = Robolectric.buildService(QuickControlsUpdateService.class).create().get();

        // An intent with only the action and no component is enough for the service.
        service.onHandleWork(new Intent(ADD));

        // the 300 ml glass shows as 10 fl oz, logged as 296 ml
        assertEquals(296, todaysDrinks().get(0).total);
        assertEquals(296, prefs.getInt("today_drink_value", -1));
    }

    @Test
    public void quickAddWithoutProOpensTheProOfferAndLogsNothing() throws Exception {
        click(R.id.widget_4x1_button_add);
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG", offer.getAction());
        assertEquals("widget", offer.getStringExtra("source"));

        // Posting a reminder notification gives a second way in: its action 1 is Add, and without
        // pro it opens the same offer with source "notification" and removes the notification.
        new ReminderReceiver().onReceive(app, new Intent());
        notifications().get(0).actions[1].actionIntent.send();
        idle();
        offer = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG", offer.getAction());
        assertEquals("notification", offer.getStringExtra("source"));
        assertTrue(notifications().isEmpty());

        // Neither path scheduled work or logged a drink, and today's total is still 500.
        assertNull(quickAddJob());
        assertEquals(500, prefs.getInt("today_drink_value", -1));
        assertTrue(todaysDrinks().isEmpty());
    }

    @Test
    public void addNewSelectedOpensTheAddGlassAction() {
        // Index 5 is the "Add new" slot, so Add opens the add glass dialog instead of logging.
        prefs.edit().putInt("last_used_quantity_index", 5).commit();

        click(R.id.widget_4x1_button_add);

        Intent addGlass = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), addGlass.getComponent().getClassName());
        assertEquals("com.lannero.drinkwaterreminder.util.ACTION_OPEN_ADD_GLASS_DIALOG", addGlass.getAction());
        assertNull(quickAddJob());
    }

    @Test
    public void arrowsChangeTheGlassWrappingAroundAndHomeAndTheNotificationFollow() throws Exception {
        // From index 0 Left wraps to 4, the last real glass, and skips the "Add new" slot at 5;
        // Right from 4 wraps back to 0. The widget's add button shows the glass that is now
        // selected.
        prefs.edit().putInt("last_used_quantity_index", 0).commit();

        click(R.id.widget_4x1_left_arrow);
        assertEquals(4, prefs.getInt("last_used_quantity_index", -1));
        assertEquals("500ml", widgetText(R.id.widget_4x1_button_add));
        click(R.id.widget_4x1_right_arrow);
        assertEquals(0, prefs.getInt("last_used_quantity_index", -1));
        assertEquals("100ml", widgetText(R.id.widget_4x1_button_add));

        List<String> expected = new ArrayList<>();
        expected.add(LEFT);
        expected.add(RIGHT);
        assertEquals(expected, events);
        // The arrows post no notification, because no permanent notification is switched on here.
        assertTrue(notifications().isEmpty());

        // the reminder's own Next and Previous: its Add names the glass that Add logs
        new ReminderReceiver().onReceive(app, new Intent());
        // On the reminder notification, action 2 moves to the next glass (0 to 1) and action 0 to
        // the previous one, and each press reposts it so that action 1 names the new glass.
        notifications().get(0).actions[2].actionIntent.send();
        idle();
        assertEquals(1, prefs.getInt("last_used_quantity_index", -1));
        assertEquals("Add 200ml", notifications().get(0).actions[1].title.toString());
        notifications().get(0).actions[0].actionIntent.send();
        idle();
        assertEquals("Add 100ml", notifications().get(0).actions[1].title.toString());
    }

    @Test
    public void arrowsLeaveTheAddNewSlotAndWorkInOunces() {
        prefs.edit().putInt("last_used_quantity_index", 5).commit();
        // "Add new" is not part of the arrow cycle: Left from 5 goes to the last glass (4), Right
        // from 5 to the first (0).
        new QuickControlsReceiver().onReceive(app, new Intent(LEFT));
        assertEquals(4, prefs.getInt("last_used_quantity_index", -1));
        prefs.edit().putInt("last_used_quantity_index", 5).commit();
        new QuickControlsReceiver().onReceive(app, new Intent(RIGHT));
        assertEquals(0, prefs.getInt("last_used_quantity_index", -1));

        // glasses shown in ounces (3, 7, 10, 14, 17) map back to their place in the ml list
        prefs.edit().putString("measure_units", "lbs, fl oz").putInt("last_used_quantity_index", 2).commit();
        // In ounces index 2 is 10 fl oz; Right goes to 14 (index 3), then Left twice to 7 (index
        // 1), so the index still counts places in the millilitre list.
        new QuickControlsReceiver().onReceive(app, new Intent(RIGHT));
        assertEquals(3, prefs.getInt("last_used_quantity_index", -1));
        new QuickControlsReceiver().onReceive(app, new Intent(LEFT));
        new QuickControlsReceiver().onReceive(app, new Intent(LEFT));
        assertEquals(1, prefs.getInt("last_used_quantity_index", -1));

        // with every glass deleted, an arrow from the old index lands on "Add new"
        prefs.edit().putString("quantities", "").commit();
        new QuickControlsReceiver().onReceive(app, new Intent(RIGHT));
        assertEquals(0, prefs.getInt("last_used_quantity_index", -1));
    }

    @Test
    public void permanentNotificationStaysWhileOnAndGoesWhenSwitchedOff() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reminder screen is opened straight through the navigator, so its permanent
        // notification switch can be clicked.
        activity.navigator.replaceFragment(ReminderFragment.class);
        idle();
        ReminderFragment reminder = (ReminderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ReminderFragment.class.getName());

        // switched on on the reminder screen
        reminder.permanentNotificationSwitch.performClick();
        assertEquals(1, notifications().size());
        // FLAG_ONGOING_EVENT marks the notification as one the user cannot swipe away as an
        // ordinary entry.
        assertTrue((notifications().get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // refreshed by the quick controls of a widget and of the notification itself
        click(R.id.widget_4x1_right_arrow);
        Notification shown = notifications().get(0);
        assertEquals("Add 400ml", shown.actions[1].title.toString());
        shown.actions[0].actionIntent.send();
        idle();
        assertEquals(1, notifications().size());
        assertEquals("Add 300ml", notifications().get(0).actions[1].title.toString());

        // swiped away
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shown.deleteIntent.send();
        idle();
        assertEquals(1, notifications().size());

        // switched off
        reminder.permanentNotificationSwitch.performClick();
        // Switching off stores false and removes the notification.
        assertFalse(prefs.getBoolean("permanent_notification", true));
        assertTrue(notifications().isEmpty());
    }
}
