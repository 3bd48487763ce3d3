/*
 * Routes taps from the widget and notification quick controls: the add button, two arrows that
 * step the selected quantity index, notification dismissal and a main-launch action. An arrow tap
 * stores the new index in SettingsStore, redraws the widgets through QuickControlsUpdateService
 * and announces the change through EventBroadcaster. The add button passes work to
 * QuickControlsUpdateService only for pro users; otherwise it opens the pro dialog. After every
 * broadcast, including one with no action, the notification is refreshed when quick controls are
 * enabled.
 */
package com.lannero.drinkwaterreminder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.util.DateUtils2;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;
import app.billing.Quantities;

import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;

public class QuickControlsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsStore settingsStore = SettingsStore.getInstance(context);
        // A null intent or null action skips the switch but still reaches the notification refresh
        // at the end.
        if (intent != null && intent.getAction() != null) {

            String action = intent.getAction();
            switch (action) {
                case "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED":
                    // An index equal to the count from countQuantities is handled as a separate
                    // case in each branch. Here, that case opens the add-glass dialog instead of
                    // adding a quantity.
                    if (settingsStore.getLastUsedQuantityIndex() != Quantities.countQuantities(
                            settingsStore.getQuantities())) {
                        if (settingsStore.isProUnlockPurchased()) {
                            // The original intent, with its action and extras, is handed to the
                            // service, which performs the add.
                            QuickControlsUpdateService.enqueue(context, intent);
                        } else {
                            // The extra must be present and true; if it is missing or false, the
                            // source is reported as the widget.
                            String source = intent.hasExtra("isNotification") && intent.getBooleanExtra("isNotification", false)
                                    ? "notification" : "widget";

                            Intent proIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            // getLaunchIntentForPackage returns null when no launcher activity is
                            // found, so an in-package launcher intent is built as a fallback.
                            if (proIntent == null) {
                                proIntent = new Intent("com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG");
                                proIntent.addCategory("android.intent.category.LAUNCHER");
                                proIntent.setPackage(context.getPackageName());
                            }
                            // Replaces the action in both cases, so the started activity receives
                            // the pro-dialog action.
                            proIntent.setAction("com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG");
                            proIntent.putExtra("source", source);
                            context.startActivity(proIntent);

                            if (!settingsStore.isPermanentNotificationEnabled()) {
                                DateUtils2.updatePermanentNotification(context, true);
                            }
                        }
                    } else {
                        context.startActivity(DateUtils2.getActivityIntent(context,
                                "com.lannero.drinkwaterreminder.util.ACTION_OPEN_ADD_GLASS_DIALOG"));

                        if (!settingsStore.isPermanentNotificationEnabled()) {
                            DateUtils2.updatePermanentNotification(context, true);
                        }
                    }
                    break;
                case "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED":
                    if (settingsStore.getLastUsedQuantityIndex() != Quantities.countQuantities(
                            settingsStore.getQuantities())) {
                        String previousQuantity = Quantities.getAdjacentQuantity(settingsStore, false);
                        settingsStore.setLastUsedQuantityIndex(Quantities.getQuantityIndex(context, previousQuantity));
                    } else {
                        // From the special index, the left arrow steps down by one: with a count
                        // of 3, the index goes from 3 to 2.
                        settingsStore.setLastUsedQuantityIndex(settingsStore.getLastUsedQuantityIndex() - 1);
                    }

                    QuickControlsUpdateService.updateWidgets(context, false);

                    // signal that quantity selection has changed
                    EventBroadcaster.getInstance().sendEvent(
                            "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED"
                    );
                    break;
                case "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED":
                    if (settingsStore.getLastUsedQuantityIndex() != Quantities.countQuantities(
                            settingsStore.getQuantities())) {
                        String nextQuantity = Quantities.getAdjacentQuantity(settingsStore, true);
                        settingsStore.setLastUsedQuantityIndex(Quantities.getQuantityIndex(context, nextQuantity));
                    } else {
                        // From the special index, the right arrow wraps around to index 0.
                        settingsStore.setLastUsedQuantityIndex(0);
                    }

                    QuickControlsUpdateService.updateWidgets(context, false);

                    // signal that quantity selection has changed
                    EventBroadcaster.getInstance().sendEvent(
                            "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED"
                    );
                    break;
                case "com.lannero.drinkwaterreminder.util.NOTIFICATION_DELETED":
                    // Dismissing the notification always calls updatePermanentNotification with
                    // true; the other branches check the setting first.
                    DateUtils2.updatePermanentNotification(context, true);
                    break;
                case "android.intent.action.MAIN":
                    if (!settingsStore.isPermanentNotificationEnabled()) {
                        DateUtils2.updatePermanentNotification(context, true);
                    }
                    context.startActivity(DateUtils2.getMainActivityIntent(context));
                    break;
            }
        }

        // Runs for every broadcast, after any branch above has changed the stored index, so the
        // notification shows the new selection.
        if (DateUtils2.isQuickControlsEnabled(context)) {
            DateUtils2.updateNotification(context, true, false);
        }
    }
}
