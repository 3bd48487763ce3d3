/*
 * Checks the home screen in MainActivity after the state introApplied leaves: logging the selected
 * glass, moving the glass picker and adding a custom glass, deleting logged drinks, setting the
 * daily goal, the encouragement dialogs up to the first achievement, and the tap-to-log spotlight.
 * Each test resets the singletons, may seed a goal or drink entries, then calls start, which
 * builds the activity and finds HomeFragment by its tag. Effects are read from three places: the
 * drink log through a fresh DrinkLogViewModel, the totals and lists in SettingsStore, and the
 * views of home and its dialogs. idle and frames let time pass so delayed and animated work has
 * run before each check.
 */
package com.lannero.drinkwaterreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.frames;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;
import static com.lannero.drinkwaterreminder.AppTestSupport.shows;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.achievements.AchievementsFragment;
import app.achievements.HomeFragment;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.DrinkLogViewModel;
import app.data.UserDataViewModel;
import app.dialog.CustomQuantityDialog;
import app.dialog.DailyGoalDialog;
import app.model.TimedValue;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.receiver.Widget2x1Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The home screen's jobs, each started from MainActivity after the first-run setup.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;
    private SettingsStore settings;
    /**
     * Kept so the spotlight test can change window focus after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Null when no fragment is found under its class name.
     */
    private HomeFragment home;

    @Before
    public void setUp() {
        // Runs before getInstance, so the store is built on this test's application.
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
    }

    /** What IntroActivity's apply leaves behind, then the app. */
    private void start() {
        // Must precede building the activity, or the first-run intro would be shown instead of
        // Home.
        AppTestSupport.introApplied();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Advancing the clock by 100 ms also runs work posted with short delays, which a plain
        // idle would leave waiting.
        idle(100);
        home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
    }

    private List<TimedValue> todayLogs() {
        List<List<TimedValue>> seen = new ArrayList<>();
        // A new view model each time; with the synchronous executors its last emission is today's
        // current list.
        new DrinkLogViewModel(app).getTodayLogs().observeForever(seen::add);
        return seen.get(seen.size() - 1);
    }

    @Test
    public void plusLogsTheSelectedGlassAndRefusesAtTwiceTheGoal() {
        // A goal of 200 means one 200 ml glass reaches it and two reach twice the goal.
        settings.setDrinkTarget(200);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // The widget is created with its layout so its view can be read once the update arrives.
        int widget = shadowOf(manager).createWidget(Widget2x1Provider.class, R.layout.view_widget_2x1);
        // Robolectric registers no manifest receivers from the resource apk; this stands in for the
        // system delivering the widget update
        app.registerReceiver(new Widget2x1Provider(), new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        start();
        // The default selected glass is 200 ml.
        assertEquals("200ml", home.addButton.getText().toString());

        // Taken before the tap, so the stored date is checked to within five seconds.
        long before = System.currentTimeMillis();
        home.addButton.performClick();
        // Two seconds lets delayed work run, including the update that reaches the widget.
        idle(2000);

        List<TimedValue> logs = todayLogs();
        assertEquals(1, logs.size());
        assertEquals(200, logs.get(0).total);
        assertTrue(Math.abs(logs.get(0).date.getTime() - before) < 5000);
        assertEquals(200, settings.getTodayDrinkValue());
        assertEquals("200/200ml", home.progressText.getText().toString());
        // A full bar reads 1000, so 200 of a 200 goal gives 1000.
        assertEquals(1000, home.progressBar.getProgress());
        View widgetView = shadowOf(manager).getViewFor(widget);
        // The widget writes a space before the unit, unlike the home button.
        assertEquals("200 ml", text(widgetView, R.id.widget_drunk_today_text));

        home.addButton.performClick();
        idle(2000);
        assertEquals(400, settings.getTodayDrinkValue());
        assertEquals("400 ml", text(shadowOf(manager).getViewFor(widget), R.id.widget_drunk_today_text));

        // 400 is twice the goal of 200
        home.addButton.performClick();
        idle(100);
        // The third tap is refused: still two entries, and the alert is shown instead.
        assertEquals(2, todayLogs().size());
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.too_much_water_alert)));
    }

    @Test
    public void glassIsChosenWithTheArrowsAndACustomGlassIsAdded() {
        start();
        // The five default quantities, then the entry for adding a glass.
        assertEquals(Arrays.asList("100ml", "200ml", "300ml", "400ml", "500ml", "Add new"),
                Arrays.asList(home.glassPicker.getDisplayedValues()));
        // The picker's value is one more than the displayed index: value 2 is "200ml", the second
        // entry.
        assertEquals(2, home.glassPicker.getValue());

        activity.findViewById(R.id.picker_right_arrow).performClick();
        // The picker scrolls only as it is drawn, so frames are drawn for half a second.
        frames(activity, 500);
        assertEquals(3, home.glassPicker.getValue());
        assertEquals("300ml", home.addButton.getText().toString());
        // The stored index is zero-based into the quantities: "300ml" is picker value 3 and index
        // 2.
        assertEquals(2, settings.getLastUsedQuantityIndex());
        activity.findViewById(R.id.picker_left_arrow).performClick();
        frames(activity, 500);
        activity.findViewById(R.id.picker_left_arrow).performClick();
        frames(activity, 500);
        assertEquals("100ml", home.addButton.getText().toString());
        // Two steps left from "300ml" reach "100ml", index 0.
        assertEquals(0, settings.getLastUsedQuantityIndex());

        // "Add new" is the last entry, before the first one
        activity.findViewById(R.id.picker_left_arrow).performClick();
        frames(activity, 500);
        // Left from the first entry wraps to "Add new", and the add button then opens the custom
        // glass dialog.
        assertEquals("Add new", home.addButton.getText().toString());
        home.addButton.performClick();
        idle(100);
        CustomQuantityDialog dialog = shownDialog(activity, CustomQuantityDialog.class);
        assertNotNull(dialog);
        View dialogRoot = dialog.getDialog().getWindow().getDecorView();
        View save = dialogRoot.findViewById(R.id.button_positive);

        // Empty input, a value too small, one past the accepted 5000, and an amount that is
        // already a glass.
        String[][] refused = {
                {"", activity.getString(R.string.value_not_written_error)},
                {"9", activity.getString(R.string.value_exceeded_allowed_number_error)},
                {"5001", activity.getString(R.string.value_exceeded_allowed_number_error)},
                {"300", activity.getString(R.string.cup_exist_error)},
        };
        // Each refusal shows its message in the dialog and leaves the stored quantities at the
        // defaults.
        for (String[] entry : refused) {
            dialog.quantityEditText.setText(entry[0]);
            save.performClick();
            idle(100);
            assertTrue(entry[0], shows(dialogRoot, entry[1]));
            assertEquals(Quantities.defaultQuantities, settings.getQuantities());
            // The pause lets the delayed work from one refusal finish before the next value is
            // entered.
            idle(2000);
        }

        // 5000 is the largest accepted value.
        dialog.quantityEditText.setText("5000");
        save.performClick();
        idle(100);
        assertNull(shownDialog(activity, CustomQuantityDialog.class));
        // The new glass goes to the end of the list, both in the settings and in the profile row.
        assertEquals("100,200,300,400,500,5000", settings.getQuantities());
        assertEquals("100,200,300,400,500,5000", new UserDataViewModel(app).loadUserData().quantities);
        // The picker gets the new glass just before "Add new".
        assertEquals(Arrays.asList("100ml", "200ml", "300ml", "400ml", "500ml", "5000ml", "Add new"),
                Arrays.asList(home.glassPicker.getDisplayedValues()));
    }

    @Test
    public void deletingALoggedDrinkFollowsTheTotalAndHidesTheEmptyCard() {
        DrinkLogViewModel drinks = new DrinkLogViewModel(app);
        // Two drinks are stored before start, so home opens with 500 ml already logged.
        drinks.insert(new TimedValue(new Date(), 200));
        drinks.insert(new TimedValue(new Date(), 300));
        start();
        RecyclerView list = activity.findViewById(R.id.drink_log_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.glassLog.getVisibility());
        // Today's total is the sum of the stored entries: 200 + 300.
        assertEquals(500, settings.getTodayDrinkValue());

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row order is not assumed; the deleted amount is read from the row's text, for
        // example "300 ml" gives 300, so 200 should remain.
        int deleted = Integer.parseInt(text(row, R.id.drink_log_quantity).split(" ")[0]);
        row.findViewById(R.id.drink_log_delete).performClick();
        idle(2000);
        assertEquals(1, todayLogs().size());
        assertEquals(500 - deleted, settings.getTodayDrinkValue());
        // With no goal set the goal is 2300, so one deletion gives, for example, "200/2300ml".
        assertEquals((500 - deleted) + "/2300ml", home.progressText.getText().toString());
        assertEquals(View.VISIBLE, home.glassLog.getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.drink_log_delete).performClick();
        idle(2000);
        assertEquals(0, todayLogs().size());
        assertEquals(0, settings.getTodayDrinkValue());
        // Once no entries remain, the log card is hidden rather than shown empty.
        assertEquals(View.GONE, home.glassLog.getVisibility());
    }

    @Test
    public void dailyGoalIsSetWithinBoundsFromTheRecommendedGoal() {
        start();
        activity.findViewById(R.id.daily_goal_linear_layout).performClick();
        idle(100);
        DailyGoalDialog dialog = shownDialog(activity, DailyGoalDialog.class);
        View dialogRoot = dialog.getDialog().getWindow().getDecorView();
        // The goal field starts at the current goal, 2300, not at the recommended value.
        View save = dialogRoot.findViewById(R.id.button_positive);
        // recommended: 65 kg * 33 ml = 2145 ml, so 715..4290 are accepted
        assertEquals("2300", dialog.goalEditText.getText().toString());

        // 714 and 4291 sit one past each end of the accepted range, which runs from a third of
        // 2145 up to twice it.
        String[][] refused = {
                {"", activity.getString(R.string.value_not_written_error)},
                {"714", activity.getString(R.string.value_exceeded_allowed_number_error)},
                {"4291", activity.getString(R.string.value_exceeded_allowed_number_error)},
        };
        for (String[] entry : refused) {
            dialog.goalEditText.setText(entry[0]);
            save.performClick();
            idle(100);
            assertTrue(entry[0], shows(dialogRoot, entry[1]));
            // Each refusal leaves the goal at 2300.
            assertEquals(2300, settings.getDrinkTarget());
            idle(2000);
        }

        dialog.goalEditText.setText("715");
        save.performClick();
        idle(100);
        assertNull(shownDialog(activity, DailyGoalDialog.class));
        // The lowest accepted value is stored, and home's progress follows at once.
        assertEquals(715, settings.getDrinkTarget());
        assertEquals("0/715ml", home.progressText.getText().toString());
    }

    @Test
    public void encouragementFollowsTheDrinksAndTheFirstStrikeCardOpensAchievements() {
        // With the default 200 ml glass, four taps reach 800: 200, 400, 600, 800.
        settings.setDrinkTarget(800);
        start();
        // Expected in order after the second and third drink.
        String[] texts = {
                activity.getString(R.string.first_motivational_dialog_text),
                activity.getString(R.string.second_motivational_dialog_text),
        };

        // the very first drink only scrolls to the list
        home.addButton.performClick();
        idle(2000);
        // No dialog of any kind is shown after the first drink.
        assertNull(shownDialog(activity, DialogFragment.class));

        // 400 of 800: after the second drink; 600 of 800: past half the goal
        for (String text : texts) {
            home.addButton.performClick();
            idle(2000);
            DialogFragment shown = shownDialog(activity, DialogFragment.class);
            // Each encouragement dialog is tagged with its own text.
            assertEquals(text, shown.getTag());
            View root = shown.getDialog().getWindow().getDecorView();
            assertTrue(shows(root, text));
            // Continue closes the dialog before the next drink.
            root.findViewById(R.id.button_continue).performClick();
            idle(100);
        }

        // 800 of 800: the goal, shown the first time as the first-strike card
        home.addButton.performClick();
        idle(2000);
        DialogFragment shown = shownDialog(activity, DialogFragment.class);
        // Reaching the goal shows the third text's dialog, which carries the achievement unlock.
        assertEquals(activity.getString(R.string.third_motivational_dialog_text), shown.getTag());
        View root = shown.getDialog().getWindow().getDecorView();
        assertTrue(shows(root, activity.getString(R.string.achievement_1st_strike_unlocked)));
        // The first character of the achievements string marks the first achievement, in the
        // settings and in the profile row alike.
        assertEquals('1', settings.getAchievementsList().charAt(0));
        assertEquals('1', new UserDataViewModel(app).loadUserData().achievements.charAt(0));

        TextView button = root.findViewById(R.id.button_continue);
        // On this card the button reads "show" and leads to the achievements screen.
        assertEquals(activity.getString(R.string.snackbar_btn_show), button.getText().toString());
        button.performClick();
        idle(1000);
        assertTrue(activity.navigator.isFragmentShown(AchievementsFragment.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void tapToLogSpotlightShowsOnce() {
        start();
        // Focus is given by hand through the controller, and the prompt is looked for after it.
        controller.windowFocusChanged(true);
        idle(2000);
        View prompt = promptView(activity.getWindow().getDecorView());
        assertNotNull(prompt);
        // The flag is stored once the prompt has been shown.
        assertTrue(settings.preferences.getBoolean("spotlightShown", false));

        // A touch near the top-left corner, then time for the prompt to go away.
        prompt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(2000);
        controller.windowFocusChanged(false);
        // Losing and regaining focus is asked again; with the flag stored no new prompt appears.
        controller.windowFocusChanged(true);
        idle(2000);
        assertNull(promptView(activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first search for the first view whose class belongs to the tap target prompt library's
     * package; null if there is none.
     */
    private static View promptView(View root) {
        if (root.getClass().getName().startsWith("uk.co.samuelwall.materialtaptargetprompt")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = promptView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
