/*
 * Handles the boot-completed broadcast. When the last recorded entry was not today, it clears the
 * daily flags and drink totals. It then stamps the entry time, refreshes the widgets and schedules
 * the next reminder. ReminderReceiver runs the same steps against the same SettingsStore values.
 */
package com.lannero.drinkwaterreminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import common.util.DateUtils2;

import app.billing.SettingsStore;

import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver does nothing.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            final SettingsStore settingsStore = SettingsStore.getInstance(context);

            // reset the daily state when the last entry was not today
            long lastEnterTime = settingsStore.getLastEnterTime();
            boolean isToday = DateUtils.isToday(lastEnterTime);
            if (!isToday) {
                settingsStore.setFirstWellDoneDialogShown(false);
                settingsStore.setSecondWellDoneDialogShown(false);
                settingsStore.setThirdWellDoneDialogShown(false);

                settingsStore.setLastTodayDrinkValue(0);
                settingsStore.setTodayDrinkValue(0);

                // Each of these counters goes up by one for each new day, and its shown-today flag
                // is cleared, only while its shouldShow check passes.
                if (settingsStore.shouldShowHuaweiDialog()) {
                    settingsStore.incrementHuaweiDialogCounter(1);
                    settingsStore.setHuaweiDialogShownToday(false);
                }
                if (settingsStore.shouldShowOppoDialog()) {
                    settingsStore.incrementOppoDialogCounter(1);
                    settingsStore.setOppoDialogShownToday(false);
                }
            }
            // This is written after the isToday check on purpose: once the new time is stored,
            // isToday would always be true. The next run then compares against this boot, so only
            // the first run on a new day resets the totals.
            settingsStore.setLastEnterTime(System.currentTimeMillis());

            // Passes false here, while ReminderReceiver passes true for the same call.
            QuickControlsUpdateService.updateWidgets(context, false);

            DateUtils2.scheduleReminder(context);
        }
    }
}
