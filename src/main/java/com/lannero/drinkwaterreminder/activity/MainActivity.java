/*
 * Builds the main screen and wires its controls to stored settings. onCreate applies the saved
 * language, loads the layout, opens the intro when it is pending, shows the first screen,
 * schedules the backup job, restores the stats range and the reminder switch, and subscribes to
 * the broadcaster. Menu picks and broadcaster events swap the fragment through the navigator, and
 * each swap is followed by invalidateOptionsMenu so onPrepareOptionsMenu can show or hide the
 * stats spinner. Events that add, remove or unlock data write to both SettingsStore and the
 * userData row, keeping the two copies in step.
 */
package com.lannero.drinkwaterreminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import app.achievements.AchievementsFragment;
import app.achievements.HomeFragment;
import app.achievements.ReminderFragment;
import app.achievements.SettingsFragment;
import app.achievements.StatisticsFragment;
import app.achievements.WidgetSettingsFragment;
import app.billing.BillingManager;
import app.billing.EventBroadcaster;
import app.billing.FragmentNavigator;
import app.billing.LocaleHelper;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.dialog.CustomQuantityDialog;
import app.dialog.LicenceDialog;
import app.dialog.ProUpgradeDialog;
import app.dialog.SaveWidgetSettingsDialog;
import app.model.KeyedValue;
import app.model.UserData;

import common.util.DateUtils2;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;
import com.lannero.drinkwaterreminder.service.ReminderBackupJobService;

import java.util.Observable;
import java.util.Observer;

/**
 * Launcher activity. Hosts the screens in fragment_container, opens the intro while the first-run
 * setup is pending, and receives the broadcaster events that change stored settings. It observes
 * the broadcaster from onCreate to onDestroy.
 */
public class MainActivity extends AppCompatActivity implements Observer {

    /**
     * True between onResume and onPause; the rating dialogs open only then.
     */
    public static boolean isInForeground = false;

    /**
     * Shared SettingsStore instance; most handlers here read and write its preferences directly.
     */
    public SettingsStore settings;
    public UserDataViewModel userDataViewModel;
    public FragmentNavigator navigator;
    public BillingManager billingManager;

    public Spinner statsSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsStore.getInstance(getApplicationContext());
        // Applied before setContentView so the inflated layout picks up the chosen language.
        LocaleHelper.setAppLanguage(this, settings.getLanguageOptions());
        setContentView(R.layout.activity_main);

        // Scoped to this activity, so the same ViewModel instance is returned after a
        // configuration change recreates the activity.
        userDataViewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);

        // IntroActivity writes introShown = false when its setup is applied.
        if (settings.preferences.getBoolean("introShown", true)) {
            // The intro opens on top of this activity while onCreate keeps running underneath, so
            // the navigator and listeners below are ready when the intro finishes.
            startActivity(new Intent(this, IntroActivity.class));
        }

        navigator = new FragmentNavigator(getSupportFragmentManager());
        navigator.showInitialFragment(savedInstanceState);

        billingManager = new BillingManager(this);

        // Checked first so that a launch does not reschedule a backup job that is already pending.
        if (!ReminderBackupJobService.isJobScheduled(this)) {
            ReminderBackupJobService.scheduleJob(this);
        }

        // Statistics range: 0 week, 1 month, 2 year, 3 lifetime (StatisticsFragment reads it back).
        statsSpinner = findViewById(R.id.stats_spinner);
        statsSpinner.setSelection(settings.preferences.getInt("stats_spinner", 0));
        statsSpinner.setOnItemSelectedListener(new StatsSpinnerListener());

        SwitchCompat reminderSwitch = findViewById(R.id.reminder_switch);
        reminderSwitch.setChecked(settings.isReminderEnabled());
        // Set before the listener is attached, so restoring the stored state does not reschedule
        // the reminder or broadcast a change.
        reminderSwitch.setOnCheckedChangeListener(new ReminderSwitchListener());

        // Paired with deleteObserver in onDestroy; update then runs on whatever thread sends an
        // event.
        EventBroadcaster.getInstance().addObserver(this);

        // A restored activity has already handled its intent.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // For an instance that is already running, the new intent arrives here; getIntent still
        // returns the old one, so the new intent is passed explicitly.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static, so other components can read it without holding a reference to this activity.
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Without this, the singleton would keep a reference to the destroyed activity and go on
        // delivering events to it.
        EventBroadcaster.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // HomeFragment shows its first-run tap-to-log prompt on this event.
        if (hasFocus) {
            // Sent on every focus gain, including after dialogs or the intro close, so the
            // receiver has to decide for itself whether to act.
            EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.WINDOW_FOCUS_CHANGED");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Runs after every invalidateOptionsMenu(), so the statistics spinner follows the shown screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The spinner belongs to the activity layout, not to a fragment, so its visibility is tied
        // to which fragment the navigator shows.
        statsSpinner.setVisibility(navigator.isFragmentShown(StatisticsFragment.class) ? View.VISIBLE : View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                navigator.replaceFragment(HomeFragment.class);
                break;
            case R.id.menu_statistics:
                navigator.replaceFragment(StatisticsFragment.class);
                break;
            case R.id.menu_achievements:
                navigator.replaceFragment(AchievementsFragment.class);
                break;
            case R.id.menu_reminder:
                navigator.replaceFragment(ReminderFragment.class);
                break;
            case R.id.menu_settings:
                navigator.replaceFragment(SettingsFragment.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only for the five handled items, so the spinner visibility is recomputed after
        // each swap.
        invalidateOptionsMenu();
        return true;
    }

    /**
     * On the widget settings screen Back asks to save unsaved changes, or goes back to the settings.
     */
    @Override
    public void onBackPressed() {
        if (navigator.isFragmentShown(WidgetSettingsFragment.class)) {
            // Defaults to false, so with no stored flag Back returns straight to the settings
            // screen.
            if (settings.preferences.getBoolean("widgetSettingsChanged", false)) {
                new SaveWidgetSettingsDialog().show(getSupportFragmentManager(), null);
            } else {
                navigator.replaceFragment(SettingsFragment.class);
                invalidateOptionsMenu();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Actions sent by the widgets, the notification and HomeFragment.
     */
    public void handleIntent(Intent intent) {
        // A switch on a null String throws a NullPointerException, so intents without an action
        // stop here; unknown actions fall through the switch and do nothing.
        if (intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case "com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG":
                // The source extra becomes the dialog's tag, logged as the offer's source.
                new ProUpgradeDialog().show(getSupportFragmentManager(), intent.getStringExtra("source"));
                break;
            case "com.lannero.drinkwaterreminder.util.ACTION_OPEN_ADD_GLASS_DIALOG":
                new CustomQuantityDialog().show(getSupportFragmentManager(), null);
                break;
            case "com.lannero.drinkwaterreminder.util.PRO_LICENCE_CHECKED":
                if (!LicenceDialog.licenceDialogShown) {
                    new LicenceDialog().show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    /**
     * Called by the Pro dialog's neutral button: checks the owned purchases and reports to cb.
     */
    public void registerListener(ProUpgradeDialog.DialogCallback cb) {
        // Uses the billingManager built in onCreate; the result goes to cb, not to this activity.
        billingManager.verifyPurchases(cb);
    }

    /**
     * Called by the Pro dialog's buy button, with the dialog's tag as the source.
     */
    public void launchPurchaseFlow(String source) {
        billingManager.launchPurchaseFlow(source);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Every event on the broadcaster carries a KeyedValue, since all its send methods build
        // one; keys not listed below are ignored.
        KeyedValue data = (KeyedValue) o;
        switch (data.key) {
            case "com.lannero.drinkwaterreminder.util.FIRST_STRIKE_UNLOCKED":
                // Each event maps to a position in the flag strings; positions 1 and 2 are never
                // set from here.
                unlockAchievement(0);
                break;
            case "com.lannero.drinkwaterreminder.util.HIGH_FIVE_UNLOCKED":
                unlockAchievement(3);
                break;
            case "com.lannero.drinkwaterreminder.util.MONTHLY_BOSS_UNLOCKED":
                unlockAchievement(4);
                break;
            case "com.lannero.drinkwaterreminder.util.DEVOTION_UNLOCKED":
                unlockAchievement(5);
                break;
            case "com.lannero.drinkwaterreminder.util.CHAIN_MASTER_UNLOCKED":
                unlockAchievement(6);
                break;
            case "com.lannero.drinkwaterreminder.util.WATER_LORD_UNLOCKED":
                unlockAchievement(7);
                break;
            case "com.lannero.drinkwaterreminder.util.AQUA_HERO_UNLOCKED":
                unlockAchievement(8);
                break;
            case "com.lannero.drinkwaterreminder.util.CUSTOM_GLASS_ADDED": {
                // The text is in display units, already checked by the dialog; lists are in ml.
                int value = Integer.parseInt((String) data.value);
                // In millilitre mode the typed value is stored as it is; otherwise ouncesToMl
                // converts the typed number before it is stored.
                int valueMl = settings.isMlUnits() ? value : settings.ouncesToMl(value);
                // The list is saved first, so receivers of QUANTITY_LIST_UPDATED find the updated
                // list; the new value goes along as a millilitre string.
                saveQuantities(Quantities.addQuantity(settings.getQuantities(), String.valueOf(valueMl)));
                EventBroadcaster.getInstance().broadcastWithValue(
                        "com.lannero.drinkwaterreminder.util.QUANTITY_LIST_UPDATED", String.valueOf(valueMl));
                QuickControlsUpdateService.updateWidgets(this, false);
                break;
            }
            case "com.lannero.drinkwaterreminder.util.CUSTOM_GLASS_DELETED": {
                // The value arrives as a boxed Integer, which the cast unboxes; -1 means no row
                // was selected and leaves the list untouched.
                int position = (int) data.value;
                if (position != -1) {
                    saveQuantities(Quantities.removeQuantity(settings.getQuantities(), position));
                    QuickControlsUpdateService.updateWidgets(this, false);
                }
                break;
            }
            case "com.lannero.drinkwaterreminder.util.EDIT_REMINDER_CLICKED":
                // Opens the reminder screen by the same navigator path as the menu, followed by a
                // menu refresh for the spinner.
                navigator.replaceFragment(ReminderFragment.class);
                invalidateOptionsMenu();
                break;
            case "com.lannero.drinkwaterreminder.util.SAVE_WIDGET_SETTINGS_DIALOG_NEGATIVE":
                navigator.replaceFragment(SettingsFragment.class);
                invalidateOptionsMenu();
                break;
            // Recreating the activity reruns onCreate, so every screen is rebuilt with the unlock
            // in effect; the old instance's onDestroy removes its observer first.
            case "com.lannero.drinkwaterreminder.util.PRO_UNLOCKED":
                // The screens collapse their ads when they start with the Pro unlock.
                recreate();
                break;
        }
    }

    /**
     * The glass list is kept both in the settings and in the userData row.
     */
    public void saveQuantities(String quantities) {
        // The settings copy is written even when no userData row exists yet; the row is updated
        // only if it loads.
        settings.setQuantities(quantities);
        UserData userData = userDataViewModel.loadUserData();
        if (userData != null) {
            userData.quantities = quantities;
            userDataViewModel.updateUserData(userData);
        }
    }

    /**
     * Sets the flag at index in both stored achievement lists, where it is not set yet.
     */
    public void unlockAchievement(int index) {
        // The settings copy and the row copy are checked and written separately, so a flag that is
        // missing from only one of them is still set there.
        String list = settings.getAchievementsList();
        // Writes only when the result differs from the stored string. A six-flag list always
        // differs once padded, so its padded nine-flag form is stored even if the flag was already
        // set.
        if (!withFlag(list, index).equals(list)) {
            settings.setAchievementsList(withFlag(list, index));
        }
        UserData userData = userDataViewModel.loadUserData();
        if (userData != null && !withFlag(userData.achievements, index).equals(userData.achievements)) {
            userData.achievements = withFlag(userData.achievements, index);
            userDataViewModel.updateUserData(userData);
        }
    }

    /**
     * The list with '1' at index; a six-flag list is first padded with "000" to nine.
     */
    public static String withFlag(String flags, int index) {
        if (flags.length() == 6) {
            flags = flags + "000";
        }
        // Example: flags "100000" with index 3 are padded to "100000000", and the result is "100"
        // + "1" + "00000" = "100100000". The index must be below the padded length, or substring
        // throws.
        return flags.substring(0, index) + "1" + flags.substring(index + 1);
    }

    private class StatsSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stored so StatisticsFragment can restore the range, then broadcast with the position
            // as an Integer value.
            settings.preferences.edit().putInt("stats_spinner", position).apply();
            EventBroadcaster.getInstance().broadcastWithValue(
                    "com.lannero.drinkwaterreminder.util.SPINNER_SELECTION_CHANGED", position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stored before scheduleReminder runs, because that method reads this flag to choose
            // between cancelling the alarm and scheduling the next one.
            settings.setReminderEnabled(isChecked);
            DateUtils2.scheduleReminder(MainActivity.this);
            // The receivers spell the key with the trailing ';'.
            EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.REMINDER_STATE_CHANGED;");
        }
    }
}
