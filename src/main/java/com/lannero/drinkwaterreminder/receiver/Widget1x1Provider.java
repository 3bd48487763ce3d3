/*
 * Draws the 1x1 home-screen widget: a circular progress bar of today's intake against the target,
 * the next-reminder text and a circle background, with a tap opening the main activity.
 * sendUpdateBroadcast lets other code force a redraw of every placed instance. onUpdate rebuilds
 * the whole RemoteViews for each widget id from SettingsStore values.
 */
package com.lannero.drinkwaterreminder.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import common.util.DateUtils2;

import app.billing.SettingsStore;
import app.billing.WidgetShapes;

import com.kaifahesh.apk.R;

public class Widget1x1Provider extends AppWidgetProvider {

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, Widget1x1Provider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        // Looks up every id placed for this provider. AppWidgetProvider calls onUpdate only when
        // this array is non-empty, so with no widgets placed the broadcast has no effect.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, Widget1x1Provider.class));
        // The action and this key match the framework's widget-update constants, so onUpdate
        // receives exactly these ids.
        intent.putExtra("appWidgetIds", ids);
        context.sendBroadcast(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId: appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.view_widget_1x1);
            SettingsStore settingsStore = SettingsStore.getInstance(context);

            // Open application on widget click
            Intent widgetClickIntent = DateUtils2.getMainActivityIntent(context);
            // Matching intents with request code 10 share one PendingIntent, and each update
            // rewrites it in place.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, widgetClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_1x1_view, pendingIntent);

            // Update daily progress status
            int todayDrinkValue = settingsStore.getTodayDrinkValue();
            int drinkTarget = settingsStore.getDrinkTarget();
            // Intake as a percent of the target, rounded to the nearest integer: 750 of 2000 gives
            // 37.5, which rounds to 38. Intake above the target gives values over 100.
            int progressValue = (int) Math.round(((double) todayDrinkValue) / drinkTarget * 100.0);
            widget.setProgressBar(R.id.widget_circle_progress_bar, 100, progressValue, false);

            // Update next reminder text
            String nextReminderText = DateUtils2.formatNextReminder(context,
                    settingsStore.getNextReminderTime());
            widget.setTextViewText(R.id.widget_1x1_next_reminder_text, nextReminderText);

            // Set background
            Bitmap background = WidgetShapes.INSTANCE.createCircleBitmap(
                    settingsStore.getWidgetBackgroundOpacity(),
                    WidgetShapes.INSTANCE.getPointLeftTop());
            widget.setImageViewBitmap(R.id.background, background);

            // update widget
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }
}
