/*
 * Draws the 2x2 widget: a circular progress bar, today's intake and goal, the next-reminder text,
 * and quick controls. The quick controls are an add button labelled with the selected quantity and
 * two arrows that step through the stored quantity list. Button taps are sent as broadcasts to
 * QuickControlsReceiver, which changes SettingsStore and redraws, so the labels here always follow
 * the stored index. Each onUpdate pass applies the stored language, rebuilds the whole RemoteViews
 * for each widget id, and hides the arrows when fewer than two quantities are stored.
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

public class Widget2x2Provider extends AppWidgetProvider {

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, Widget2x2Provider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        // Collects every placed instance; an empty array means AppWidgetProvider never calls
        // onUpdate.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, Widget2x2Provider.class));
        intent.putExtra("appWidgetIds", ids);
        context.sendBroadcast(intent);
    }

    @SuppressWarnings("StringSplitter")
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.view_widget_2x2);
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            LocaleHelper.setAppLanguage(context, settingsStore.getLanguageOptions());

            // Open application on widget click
            Intent widgetClickIntent = DateUtils2.getMainActivityIntent(context);
            // Activity and broadcast PendingIntents are kept apart by type, so code 11 here does
            // not clash with the code-11 broadcasts below.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, widgetClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Only the intake area opens the app; the buttons get their own handlers below.
            widget.setOnClickPendingIntent(R.id.widget_2x2_drunk_today_layout, pendingIntent);

            // Set add quantity button
            Intent intentAdd = new Intent(context, QuickControlsReceiver.class);
            intentAdd.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED");
            intentAdd.setPackage(context.getPackageName());
            // Carries this instance's id as a single int under the appWidgetIds key.
            intentAdd.putExtra("appWidgetIds", appWidgetId);
            // The add, left and right intents all use request code 11 but have different actions.
            // Because the action is part of intent matching, each button gets its own
            // PendingIntent.
            PendingIntent pendingIntentAdd = PendingIntent.getBroadcast(context, 11, intentAdd,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_2x2_button_add, pendingIntentAdd);

            // Set arrow left button
            Intent intentLeft = new Intent(context, QuickControlsReceiver.class);
            intentLeft.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED");
            intentLeft.setPackage(context.getPackageName());
            intentLeft.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentLeft = PendingIntent.getBroadcast(context, 11, intentLeft,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_2x2_left_arrow, pendingIntentLeft);

            // Set arrow right button
            Intent intentRight = new Intent(context, QuickControlsReceiver.class);
            intentRight.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED");
            intentRight.setPackage(context.getPackageName());
            intentRight.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentRight = PendingIntent.getBroadcast(context, 11, intentRight,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_2x2_right_arrow, pendingIntentRight);

            // Update daily water intake
            int todayDrinkValue = settingsStore.getTodayDrinkValue();
            String unitMeasureText = Quantities.getMeasureUnitLabel(context, 2);
            widget.setTextViewText(R.id.widget_2x2_drunk_today_text,
                    todayDrinkValue + " " + unitMeasureText);

            // Update daily water goal text
            String dailyGoalTextBegin = context.getString(R.string.widget_daily_goal_text);
            int dailyGoalValue = settingsStore.getDrinkTarget();
            String dailyGoalString =  dailyGoalTextBegin + " " + dailyGoalValue;
            widget.setTextViewText(R.id.widget_2x2_daily_goal_text, dailyGoalString);

            // Update next reminder text
            String nextReminderText = DateUtils2.formatNextReminder(context,
                    settingsStore.getNextReminderTime());
            widget.setTextViewText(R.id.widget_2x2_next_reminder_text, nextReminderText);

            // Update daily progress status
            int progressValue = (int) Math.round(((double)todayDrinkValue)/dailyGoalValue * 100.0);
            widget.setProgressBar(R.id.widget_2x2_circle_progress_bar, 100, progressValue, false);

            // Update add button text
            String buttonQuantityText = Quantities.getQuantityLabel(context,
                    settingsStore.getLastUsedQuantityIndex());
            widget.setTextViewText(R.id.widget_2x2_button_add, buttonQuantityText);

            // Set whether it should show arrows or not
            String[] stringQuantities = settingsStore.getQuantities().split(",");
            if (stringQuantities.length < 2) {
                // INVISIBLE hides the arrows but keeps their space in the layout.
                widget.setViewVisibility(R.id.widget_2x2_left_arrow, View.INVISIBLE);
                widget.setViewVisibility(R.id.widget_2x2_right_arrow, View.INVISIBLE);
            } else {
                widget.setViewVisibility(R.id.widget_2x2_left_arrow, View.VISIBLE);
                widget.setViewVisibility(R.id.widget_2x2_right_arrow, View.VISIBLE);
            }

            // Set background
            Bitmap background = WidgetShapes.INSTANCE.createCircleBitmap(
                    settingsStore.getWidgetBackgroundOpacity(),
                    WidgetShapes.INSTANCE.getPointMidBottom());
            widget.setImageViewBitmap(R.id.background, background);

            // Update widget
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    // Sends the given action to QuickControlsReceiver when the view is clicked
    public final void setBroadcastClickIntent(RemoteViews widget, Context context, int appWidgetId,
                                              int viewId, String action) {
        // Builds the same explicit, in-package broadcast as the inline button code above, with
        // request code 11. A call with one of those actions therefore maps to the same
        // PendingIntent.
        Intent intent = new Intent(context, QuickControlsReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("appWidgetIds", appWidgetId);
        widget.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
