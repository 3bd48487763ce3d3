/*
 * Draws the 3x2 widget: today's intake and goal, the next-reminder text, a gradient progress
 * bitmap over a rounded background, and quick controls. The side labels of the quick controls show
 * the quantities before and after the selected one. Taps on the add button and the side labels go
 * as broadcasts to QuickControlsReceiver, which changes the stored index and redraws, so this pass
 * only reads SettingsStore. The stored language is applied first so resource strings resolve in
 * it, and the full RemoteViews is rebuilt for each widget id.
 */
package com.lannero.drinkwaterreminder.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import common.util.DateUtils2;

import app.billing.LocaleHelper;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.billing.WidgetShapes;

import com.kaifahesh.apk.R;

public class Widget3x2Provider extends AppWidgetProvider {

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, Widget3x2Provider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        // Refreshes every placed instance; with none placed, the framework never calls onUpdate.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, Widget3x2Provider.class));
        intent.putExtra("appWidgetIds", ids);
        context.sendBroadcast(intent);
    }

    @SuppressWarnings("StringSplitter")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.view_widget_3x2);
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            LocaleHelper.setAppLanguage(context, settingsStore.getLanguageOptions());

            // Open application on widget click
            Intent widgetClickIntent = DateUtils2.getMainActivityIntent(context);
            // One PendingIntent serves both the intake area and the image, so a tap on either
            // opens the main activity. Being an activity PendingIntent, it does not clash with the
            // code-11 broadcasts below.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, widgetClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_3x2_drunk_today_layout, pendingIntent);
            widget.setOnClickPendingIntent(R.id.widget_3x2_image_view, pendingIntent);

            // Set add quantity button
            Intent intentAdd = new Intent(context, QuickControlsReceiver.class);
            intentAdd.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED");
            intentAdd.setPackage(context.getPackageName());
            // All three broadcast intents use request code 11; their different actions keep them
            // as separate PendingIntents.
            intentAdd.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentAdd = PendingIntent.getBroadcast(context, 11, intentAdd,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_3x2_button_add, pendingIntentAdd);

            // Set arrow left button
            Intent intentLeft = new Intent(context, QuickControlsReceiver.class);
            intentLeft.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED");
            intentLeft.setPackage(context.getPackageName());
            intentLeft.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentLeft = PendingIntent.getBroadcast(context, 11, intentLeft,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // In this layout, the previous and next quantity labels act as the arrow buttons
            // themselves.
            widget.setOnClickPendingIntent(R.id.widget_3x2_previous_quantity, pendingIntentLeft);

            // Set arrow right button
            Intent intentRight = new Intent(context, QuickControlsReceiver.class);
            intentRight.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED");
            intentRight.setPackage(context.getPackageName());
            intentRight.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentRight = PendingIntent.getBroadcast(context, 11, intentRight,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_3x2_next_quantity, pendingIntentRight);

            // Update daily water intake
            int todayDrinkValue = settingsStore.getTodayDrinkValue();
            String unitMeasureText = Quantities.getMeasureUnitLabel(context, 2);
            widget.setTextViewText(R.id.widget_3x2_drunk_today_text,
                    todayDrinkValue + " " + unitMeasureText);

            // Update daily water goal text
            String dailyGoalTextBegin = context.getString(R.string.widget_goal_text);
            int dailyGoalValue = settingsStore.getDrinkTarget();
            String dailyGoalString =  dailyGoalTextBegin + " " + dailyGoalValue;
            widget.setTextViewText(R.id.widget_3x2_daily_goal_text, dailyGoalString);

            // Update next reminder text
            String nextReminderText = DateUtils2.formatNextReminder(context,
                    settingsStore.getNextReminderTime());
            widget.setTextViewText(R.id.widget_3x2_next_reminder_text, nextReminderText);

            // Update add button text
            String buttonQuantityText = Quantities.getQuantityLabel(context,
                    settingsStore.getLastUsedQuantityIndex());
            widget.setTextViewText(R.id.widget_3x2_button_add, buttonQuantityText);

            // Set whether it should show arrows or not
            String[] stringQuantities = settingsStore.getQuantities().split(",");
            if (stringQuantities.length < 2) {
                widget.setViewVisibility(R.id.widget_3x2_previous_quantity, View.INVISIBLE);
                widget.setViewVisibility(R.id.widget_3x2_next_quantity, View.INVISIBLE);
            } else {
                widget.setViewVisibility(R.id.widget_3x2_previous_quantity, View.VISIBLE);
                widget.setViewVisibility(R.id.widget_3x2_next_quantity, View.VISIBLE);
                String nextQuantity;
                String previousQuantity;
                // Follows QuickControlsReceiver: for an ordinary index the neighbours come from
                // getAdjacentQuantity, while for the index equal to countQuantities they are built
                // by hand.
                if (settingsStore.getLastUsedQuantityIndex() != Quantities.countQuantities(
                        settingsStore.getQuantities())) {
                    nextQuantity = Quantities.getAdjacentQuantity(settingsStore, true);
                    previousQuantity = Quantities.getAdjacentQuantity(settingsStore, false);
                } else {
                    // Index minus one matches what the left arrow selects from this state, and
                    // index 0 below matches the right arrow's wrap-around.
                    previousQuantity = Quantities.getQuantityLabel(context,
                            settingsStore.getLastUsedQuantityIndex() - 1);
                    // split treats the unit label as a regular expression and keeps the text
                    // before the first match. With unit "ml", "250 ml" becomes "250 ", keeping the
                    // trailing space. A label without the unit stays whole.
                    previousQuantity = previousQuantity.split(
                            Quantities.getMeasureUnitLabel(context, 2)
                    )[0];

                    nextQuantity = Quantities.getQuantityLabel(context, 0);
                    nextQuantity = nextQuantity.split(
                            Quantities.getMeasureUnitLabel(context, 2)
                    )[0];
                }
                widget.setTextViewText(R.id.widget_3x2_previous_quantity, previousQuantity);
                widget.setTextViewText(R.id.widget_3x2_next_quantity, nextQuantity);
            }

            // Update daily progress status
            int progressValue = (int) Math.round((double) todayDrinkValue / dailyGoalValue * 100.0);
            // The progress bitmap and the background both use getPointRightBottom as their anchor.
            Bitmap progressBitmap = WidgetShapes.INSTANCE.createGradientBitmap(progressValue,
                    WidgetShapes.INSTANCE.getPointRightBottom(),
                    context.getResources(),
                    settingsStore.getWidgetProgressOpacity());
            widget.setImageViewBitmap(R.id.progress, progressBitmap);

            // Set background
            Bitmap background = WidgetShapes.INSTANCE.createRoundedRectBitmap(
                    settingsStore.getWidgetBackgroundOpacity(),
                    WidgetShapes.INSTANCE.getPointRightBottom());
            widget.setImageViewBitmap(R.id.background, background);

            // Update widget
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    // Sends the given action to QuickControlsReceiver when the view is clicked
    public final void setBroadcastClickIntent(RemoteViews widget, Context context, int appWidgetId,
                                              int viewId, String action) {
        Intent intent = new Intent(context, QuickControlsReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("appWidgetIds", appWidgetId);
        // Uses request code 11 and the same in-package target as the inline intents above, so
        // matching actions share one PendingIntent.
        widget.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
