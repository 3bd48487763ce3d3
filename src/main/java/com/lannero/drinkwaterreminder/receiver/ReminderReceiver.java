/*
 * Runs on every reminder broadcast, whatever its action. It clears the daily flags and drink
 * totals when the last recorded entry is from an earlier day. It then stamps the time, refreshes
 * the widgets and schedules again.
 */
package com.lannero.drinkwaterreminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import common.util.DateUtils2;

import app.billing.SettingsStore;

import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final SettingsStore settingsStore = SettingsStore.getInstance(context);

        // reset the daily state when the last entry was not today
        long lastEnterTime = settingsStore.getLastEnterTime();
        boolean isToday = DateUtils.isToday(lastEnterTime);
        // This check must come before setLastEnterTime below, because the new time would always
        // count as today.
        if (!isToday) {
            settingsStore.setFirstWellDoneDialogShown(false);
            settingsStore.setSecondWellDoneDialogShown(false);
            settingsStore.setThirdWellDoneDialogShown(false);

            settingsStore.setLastTodayDrinkValue(0);
            settingsStore.setTodayDrinkValue(0);

            if (settingsStore.shouldShowHuaweiDialog()) {
                settingsStore.incrementHuaweiDialogCounter(1);
                settingsStore.setHuaweiDialogShownToday(false);
            }
            if (settingsStore.shouldShowOppoDialog()) {
                settingsStore.incrementOppoDialogCounter(1);
                settingsStore.setOppoDialogShownToday(false);
            }
        }
        settingsStore.setLastEnterTime(System.currentTimeMillis());

        // Passes true here, while BootReceiver passes false for the same call.
        QuickControlsUpdateService.updateWidgets(context, true);

        // Each reminder run calls the scheduler again, after all the stored state above is
        // written.
        DateUtils2.scheduleReminder(context);
    }
}
