/*
 * Draws the 4x1 widget: today's intake and goal, an add button showing the selected quantity with
 * arrows to change it, and a gradient progress bitmap over a rounded background. Add and arrow
 * taps go as broadcasts to QuickControlsReceiver, which updates the stored index and redraws; this
 * class only reads SettingsStore. Each pass applies the stored language before loading strings,
 * rebuilds the whole RemoteViews for each widget id, and hides the arrows when fewer than two
 * quantities are stored.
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

public class Widget4x1Provider extends AppWidgetProvider {

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, Widget4x1Provider.class);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        // Every placed instance is refreshed; with none placed, the framework skips onUpdate.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
                new ComponentName(context, Widget4x1Provider.class));
        intent.putExtra("appWidgetIds", ids);
        context.sendBroadcast(intent);
    }

    @SuppressWarnings({"StringSplitter", "TooBroadScope", "ConstantConditions"})
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews widget = new RemoteViews(context.getPackageName(), R.layout.view_widget_4x1);
            SettingsStore settingsStore = SettingsStore.getInstance(context);
            LocaleHelper.setAppLanguage(context, settingsStore.getLanguageOptions());

            // Open application on widget click
            Intent widgetClickIntent = DateUtils2.getMainActivityIntent(context);
            // PendingIntent type is part of its identity, so this activity PendingIntent does not
            // clash with the code-11 broadcasts below.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, widgetClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_4x1_drunk_today_layout, pendingIntent);
            // The image view also opens the app, as the intake area does.
            widget.setOnClickPendingIntent(R.id.widget_4x1_image_view, pendingIntent);

            // Set add quantity button
            Intent intentAdd = new Intent(context, QuickControlsReceiver.class);
            intentAdd.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED");
            intentAdd.setPackage(context.getPackageName());
            // Each button intent names QuickControlsReceiver explicitly and is limited to this
            // package, and it carries this instance's id as a single int.
            intentAdd.putExtra("appWidgetIds", appWidgetId);
            // The add, left and right PendingIntents stay separate even though all use code 11,
            // because their actions differ. FLAG_UPDATE_CURRENT refreshes their extras in place.
            PendingIntent pendingIntentAdd = PendingIntent.getBroadcast(context, 11, intentAdd,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_4x1_button_add, pendingIntentAdd);

            // Set arrow left button
            Intent intentLeft = new Intent(context, QuickControlsReceiver.class);
            intentLeft.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED");
            intentLeft.setPackage(context.getPackageName());
            intentLeft.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentLeft = PendingIntent.getBroadcast(context, 11, intentLeft,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_4x1_left_arrow, pendingIntentLeft);

            // Set arrow right button
            Intent intentRight = new Intent(context, QuickControlsReceiver.class);
            intentRight.setAction("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED");
            intentRight.setPackage(context.getPackageName());
            intentRight.putExtra("appWidgetIds", appWidgetId);
            PendingIntent pendingIntentRight = PendingIntent.getBroadcast(context, 11, intentRight,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            widget.setOnClickPendingIntent(R.id.widget_4x1_right_arrow, pendingIntentRight);

            // Update daily water intake
            int todayDrinkValue = settingsStore.getTodayDrinkValue();
            String unitMeasureText = Quantities.getMeasureUnitLabel(context, 2);
            widget.setTextViewText(R.id.widget_4x1_drunk_today_text,
                    todayDrinkValue + " " + unitMeasureText);

            // Update daily water goal text
            String dailyGoalTextBegin = context.getString(R.string.widget_goal_text);
            int dailyGoalValue = settingsStore.getDrinkTarget();
            String dailyGoalString =  dailyGoalTextBegin + " " + dailyGoalValue;
            widget.setTextViewText(R.id.widget_4x1_daily_goal_text, dailyGoalString);

            // Update add button text
            String buttonQuantityMeasure = Quantities.getQuantityLabel(context,
                    settingsStore.getLastUsedQuantityIndex());
            widget.setTextViewText(R.id.widget_4x1_button_add, buttonQuantityMeasure);

            // Set whether it should show arrows or not
            String[] stringQuantities = settingsStore.getQuantities().split(",");
            if (stringQuantities.length < 2) {
                // INVISIBLE hides the arrows but keeps their space in the layout.
                widget.setViewVisibility(R.id.widget_4x1_left_arrow, View.INVISIBLE);
                widget.setViewVisibility(R.id.widget_4x1_right_arrow, View.INVISIBLE);
            } else {
                widget.setViewVisibility(R.id.widget_4x1_left_arrow, View.VISIBLE);
                widget.setViewVisibility(R.id.widget_4x1_right_arrow, View.VISIBLE);
            }

            // Update daily progress status
            int progressValue = (int) Math.round(((double) todayDrinkValue)/dailyGoalValue * 100.0);
            // The progress bitmap and the background share getPointRightTop as their anchor.
            Bitmap progressBitmap = WidgetShapes.INSTANCE.createGradientBitmap(progressValue,
                    WidgetShapes.INSTANCE.getPointRightTop(),
                    context.getResources(),
                    settingsStore.getWidgetProgressOpacity());
            widget.setImageViewBitmap(R.id.progress, progressBitmap);

            // Set background
            Bitmap background = WidgetShapes.INSTANCE.createRoundedRectBitmap(
                    settingsStore.getWidgetBackgroundOpacity(),
                    WidgetShapes.INSTANCE.getPointRightTop());
            widget.setImageViewBitmap(R.id.background, background);

            // Update widget
            appWidgetManager.updateAppWidget(appWidgetId, widget);
        }
    }

    // Sends the given action to QuickControlsReceiver when the view is clicked
    public final void setBroadcastClickIntent(RemoteViews widget, Context context, int appWidgetId,
                                              int viewId, String action) {
        // Builds the same explicit, in-package broadcast as the inline button intents, with
        // request code 11, so matching actions reuse one PendingIntent.
        Intent intent = new Intent(context, QuickControlsReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("appWidgetIds", appWidgetId);
        widget.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
