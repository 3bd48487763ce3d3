/*
 * Records one drink when a quick-controls add action arrives as queued background work, then
 * refreshes everything that shows the daily total. onHandleWork first resets per-day preference
 * values when the last recorded entry was not today, then converts the last-used quantity to
 * millilitres and appends a drink log row. It writes the new running total both to the daily log
 * table and to SettingsStore, then sets the well-done and first-achievement flags from that total.
 * It finishes by broadcasting widget updates, rescheduling the reminder and refreshing the
 * notification. The repositories and settings it uses are fields created in onCreate.
 */
package com.lannero.drinkwaterreminder.service;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.core.app.JobIntentService;
import common.util.DateUtils2;

import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.DailyLogDaoImpl;
import app.data.DailyLogRepository;
import app.data.DrinkLogRepository;
import app.data.UserDataDaoImpl;
import app.data.UserDataRepository;
import app.model.TimedCount;
import app.model.TimedValue;
import app.model.UserData;

import com.lannero.drinkwaterreminder.receiver.Widget1x1Provider;
import com.lannero.drinkwaterreminder.receiver.Widget2x1Provider;
import com.lannero.drinkwaterreminder.receiver.Widget2x2Provider;
import com.lannero.drinkwaterreminder.receiver.Widget3x2Provider;
import com.lannero.drinkwaterreminder.receiver.Widget4x1Provider;

import java.util.Date;
import java.util.List;

public class QuickControlsUpdateService extends JobIntentService {

    public SettingsStore preferences;

    public DrinkLogRepository drinkEntryRepository;
    public DailyLogRepository dailyRecordRepository;
    public UserDataRepository userDataRepository;

    /**
     * Job id 1000 is this class's JobIntentService id; every enqueue of this service has to pass
     * the same id.
     */
    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, QuickControlsUpdateService.class, 1000, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built once per service instance and shared by every onHandleWork call that instance
        // handles.
        drinkEntryRepository = new DrinkLogRepository(getApplication());
        dailyRecordRepository = new DailyLogRepository(getApplication());
        userDataRepository = new UserDataRepository(getApplication());

        preferences = SettingsStore.getInstance(getBaseContext());
    }

    /**
     * Asks each of the five widget providers to redraw, then refreshes the notification only when
     * a reminder is due or quick controls are on; the second argument is the negation of
     * reminderDue, so a due reminder passes false.
     */
    public static void updateWidgets(Context context, boolean reminderDue) {
        Widget1x1Provider.sendUpdateBroadcast(context);
        Widget2x1Provider.sendUpdateBroadcast(context);
        Widget2x2Provider.sendUpdateBroadcast(context);
        Widget3x2Provider.sendUpdateBroadcast(context);
        Widget4x1Provider.sendUpdateBroadcast(context);
        if (reminderDue || DateUtils2.isQuickControlsEnabled(context)) {
            DateUtils2.updateNotification(context, !reminderDue, false);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        // Intents with any other action fall through and do nothing.
        if ("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED".equals(intent.getAction())) {
            // Day rollover: when the last entry was not today, the three well-done flags and both
            // totals go back to zero before the new drink is added, and each vendor dialog counter
            // advances once if its dialog still applies.
            if (!DateUtils.isToday(preferences.getLastEnterTime())) {
                preferences.setFirstWellDoneDialogShown(false);
                preferences.setSecondWellDoneDialogShown(false);
                preferences.setThirdWellDoneDialogShown(false);
                preferences.setLastTodayDrinkValue(0);
                preferences.setTodayDrinkValue(0);

                if (preferences.shouldShowHuaweiDialog()) {
                    preferences.incrementHuaweiDialogCounter(1);
                    preferences.setHuaweiDialogShownToday(false);
                }
                if (preferences.shouldShowOppoDialog()) {
                    preferences.incrementOppoDialogCounter(1);
                    preferences.setOppoDialogShownToday(false);
                }
            }

            // Stamped before the add so later calls on the same day skip the reset above.
            preferences.setLastEnterTime(System.currentTimeMillis());

            // The quantity label is split on the unit text, and the part before it is parsed;
            // Integer.valueOf throws NumberFormatException if that part is not a plain integer.
            String lastUsedQuantity =
                    Quantities.getQuantityLabel(getBaseContext(), preferences.getLastUsedQuantityIndex()) // get quantity text according to quantity index
                            .split(Quantities.getMeasureUnitLabel(getBaseContext(), 2))[0]; // split quantity to only the numeric part (so only the number)
            int newDrinkValue;
            // Drink log entries hold millilitres, so in ounce mode the parsed number is converted
            // first.
            if (preferences.isMlUnits())
                newDrinkValue = Integer.valueOf(lastUsedQuantity);
            else
                newDrinkValue = preferences.ouncesToMl(Integer.valueOf(lastUsedQuantity));
            TimedValue newDrinkEntry = new TimedValue(new Date(), newDrinkValue);
            drinkEntryRepository.insert(newDrinkEntry);

            int previousTodayDrinkValue;
            // The stored total goes through the same unit conversion as the new drink, and this
            // pre-add value is saved as the last total.
            if (preferences.isMlUnits())
                previousTodayDrinkValue = preferences.getTodayDrinkValue();
            else
                previousTodayDrinkValue = preferences.ouncesToMl(preferences.getTodayDrinkValue());
            preferences.setLastTodayDrinkValue(previousTodayDrinkValue);

            int newTodayDrinkValue = previousTodayDrinkValue + newDrinkValue;

            // At most one daily log row for today's range is updated; on the first add of a day
            // with no row, a new one is inserted with the full total.
            List<Date> dates = DateUtils2.getTodayRange();
            TimedCount currentRecord = ((DailyLogDaoImpl) dailyRecordRepository.dao).findLogBetween(dates.get(0), dates.get(1));
            if (currentRecord != null) {
                currentRecord.total = newTodayDrinkValue;
                dailyRecordRepository.updateDailyLog(currentRecord);
            } else {
                TimedCount newRecord = new TimedCount(new Date(), newTodayDrinkValue);
                dailyRecordRepository.insertDailyLog(newRecord);
            }

            preferences.setTodayDrinkValue(newTodayDrinkValue);

            int todayDrinkValue = preferences.getTodayDrinkValue();
            int drinkTarget = preferences.getDrinkTarget();

            // These flags are only set here and only cleared by the day rollover; reading the raw
            // keys leaves flags that are already set untouched.
            if (!preferences.preferences.getBoolean("first_well_done_dialog", false) && todayDrinkValue > 0)
                preferences.setFirstWellDoneDialogShown(true);
            // Needs at least half but less than the full target: with a target of 2000 and a total
            // of 1500 the percentage is 75, which sets it, while 2000 gives 100 and does not.
            if (!preferences.preferences.getBoolean("second_well_done_dialog", false) && calculatePercentage(todayDrinkValue, drinkTarget) >= 50 && calculatePercentage(todayDrinkValue, drinkTarget) < 100)
                preferences.setSecondWellDoneDialogShown(true);
            // Sets once the total equals or exceeds the target, which also holds straight away for
            // a target of zero or below.
            if (!preferences.preferences.getBoolean("third_well_done_dialog", false) && (drinkTarget - todayDrinkValue <= 0))
                preferences.setThirdWellDoneDialogShown(true);
            
            // The achievement test compares the target with the total converted back to the user's
            // chosen unit.
            int todayDrinkValueInUnits = newTodayDrinkValue;
            if (!preferences.isMlUnits()) {
                todayDrinkValueInUnits = preferences.mlToOunces(newTodayDrinkValue);
            }
            // first achievement still locked ('0') and the daily target has been reached
            if (preferences.getAchievementsList().charAt(0) == '0' &&
                    todayDrinkValueInUnits >= preferences.getDrinkTarget()) {
                // The unlocked marker is written at position 0 of the stored UserData
                // achievements, then a preference flag for the first-strike dialog is set.
                UserData userData = ((UserDataDaoImpl) userDataRepository.dao).getUserData();
                StringBuilder updatedStringBuilder = new StringBuilder(userData.achievements);
                updatedStringBuilder.setCharAt(0, '1');
                userData.achievements = updatedStringBuilder.toString();
                userDataRepository.updateUserData(userData);
                preferences.preferences.edit().putBoolean("showFirstStrikeAchievementDialog", true).apply();
            }

            // reminderDue is false here, so updateWidgets refreshes the notification only when
            // quick controls are on.
            updateWidgets(getBaseContext(), false);
            DateUtils2.scheduleReminder(getBaseContext());
            preferences.incrementNumberOfTimesWaterAdded();

            // Adds from a notification always reach DateUtils2.updateNotification with true as the
            // last argument. Other adds call it only when DateUtils2.isQuickControlsEnabled holds.
            if (intent.hasExtra("isNotification") && intent.getBooleanExtra("isNotification", false)) {
                DateUtils2.updateNotification(this, true, true);
            } else {
                if (DateUtils2.isQuickControlsEnabled(this)) {
                    DateUtils2.updateNotification(this, true, false);
                }
            }
        }
    }

    /**
     * Rounds input as a percentage of total, e.g. 1499 of 2000 is 74.95, which rounds to 75; the
     * double division does not throw when total is zero.
     */
    public final int calculatePercentage(int input, int total) {
        return (int) Math.round(((input / (double) total) * 100));
    }
}
