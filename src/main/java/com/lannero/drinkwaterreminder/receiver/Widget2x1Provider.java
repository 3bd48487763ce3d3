/*
 * Draws the 2x1 widget: today's intake with its unit label, the goal text, and a gradient progress
 * bitmap over a rounded background, with a tap opening the main activity. Each onUpdate pass first
 * applies the stored language, so resource strings come out in that language. It then rebuilds the
 * full RemoteViews for each id. sendUpdateBroadcast triggers that pass for every placed instance.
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

import app.billing.LocaleHelper;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.billing.WidgetShapes;

import com.kaifahesh.apk.R;

public class Widget2x1Provider extends AppWidgetProvider {

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, Widget2x1Provider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        // With no instances placed, this array is empty and AppWidgetProvider skips onUpdate.
        int[]ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, Widget2x1Provider.class));
        intent.putExtra("appWidgetIds", ids);
        context.sendBroadcast(intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.view_widget_2x1);
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            // Must run before getString and the unit-label lookup below, so both resolve in the
            // chosen language.
            LocaleHelper.setAppLanguage(context, settingsStore.getLanguageOptions());

            // Open application on widget click
            Intent widgetClickIntent = DateUtils2.getMainActivityIntent(context);
            // Uses the same request code 10 as the 1x1 widget's tap intent. When the intents
            // match, both widgets share one PendingIntent, and FLAG_UPDATE_CURRENT refreshes its
            // extras on each update.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, widgetClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_view, pendingIntent);

            // Update daily water intake
            int todayDrinkValue = settingsStore.getTodayDrinkValue();
            String unitMeasureText = Quantities.getMeasureUnitLabel(context, 2);
            widget.setTextViewText(R.id.widget_drunk_today_text,
                    todayDrinkValue + " " + unitMeasureText);

            // Update daily water goal text
            String dailyGoalStringBegin = context.getString(R.string.widget_goal_text);
            int dailyGoalTarget = settingsStore.getDrinkTarget();
            // The prefix and the target are joined with one space, for example the prefix followed
            // by " 2000".
            String dailyGoalText = dailyGoalStringBegin + " " + dailyGoalTarget;
            widget.setTextViewText(R.id.widget_daily_goal_text, dailyGoalText);

            // Update daily progress status
            int progressValue = (int) Math.round(((double) todayDrinkValue)/dailyGoalTarget * 100.0);
            // The percent, the anchor point, the resources and the stored progress opacity all go
            // to createGradientBitmap. The background below uses the same getPointMidTop anchor.
            Bitmap progressBitmap = WidgetShapes.INSTANCE.createGradientBitmap(progressValue,
                    WidgetShapes.INSTANCE.getPointMidTop(),
                    context.getResources(),
                    settingsStore.getWidgetProgressOpacity());
            widget.setImageViewBitmap(R.id.progress, progressBitmap);

            // Set background
            Bitmap background = WidgetShapes.INSTANCE.createRoundedRectBitmap(
                    settingsStore.getWidgetBackgroundOpacity(),
                    WidgetShapes.INSTANCE.getPointMidTop());
            widget.setImageViewBitmap(R.id.background, background);

            // update widget
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }
}
