/*
 * Static helpers shared across the app: date conversions, calendar ranges and day counts, reminder
 * scheduling through AlarmManager, the reminder notification with its quick-control actions, sound
 * choices, and small view helpers for ads and rating bars. Every Calendar comes from
 * Calendar.getInstance, so results follow the device's default time zone and locale.
 * scheduleReminder and updateNotification read SettingsStore and write back the next reminder time
 * and the notification channel id.
 */
package common.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.billing.AdLogListener;
import app.billing.Quantities;
import app.billing.SettingsStore;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.receiver.QuickControlsReceiver;
import com.lannero.drinkwaterreminder.receiver.ReminderReceiver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date ranges are lists of two dates, start and end, both inclusive. A day runs from 00:00:00.000
 * to 23:59:59.999.
 */
public final class DateUtils2 {

    /**
     * The single id of the reminder notification: updateNotification posts under it,
     * updatePermanentNotification cancels it and isQuickControlsEnabled looks for it.
     */
    private static final int NOTIFICATION_ID = 1;

    private DateUtils2() {
    }

    /**
     * Null maps to null in both directions, so a missing date converts to a missing timestamp and
     * back.
     */
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date fromTimestamp(Long time) {
        return time == null ? null : new Date(time);
    }

    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 the next day
     * count as different days.
     */
    public static boolean isSameDay(Date first, Date second) {
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(first);
        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(second);
        return firstCalendar.get(Calendar.YEAR) == secondCalendar.get(Calendar.YEAR)
                && firstCalendar.get(Calendar.DAY_OF_YEAR) == secondCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Now minus daysAgo days, keeping the time of day.
     */
    public static Date daysAgo(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year ends; a negative daysAgo gives a future date.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.getTime();
    }

    /**
     * Works like daysAgo but counts from the given date, keeping its time of day.
     */
    public static Date daysBefore(int days, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTime();
    }

    /**
     * Start and end are two separate calendars set to the same day, so the range covers exactly
     * that day in the default time zone.
     */
    public static List<Date> getDayRange(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        setStartOfDay(start);
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        setEndOfDay(end);
        return range(start, end);
    }

    public static List<Date> getTodayRange() {
        return getDayRange(new Date());
    }

    /**
     * The calendar week holding date, starting on the locale's first day of the week.
     */
    public static List<Date> getWeekRange(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        setStartOfDay(start);
        // Steps back one day at a time, at most six steps, until the weekday matches the locale's
        // first day; for example, with weeks starting on Monday a Thursday steps back three days.
        while (start.get(Calendar.DAY_OF_WEEK) != start.getFirstDayOfWeek()) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        // The end is cloned from the start that was found, not from date, so it always falls six
        // days after the week's first day.
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        setEndOfDay(end);
        return range(start, end);
    }

    public static List<Date> getMonthRange(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(start);
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        // getActualMaximum gives the real length of that month, for example 29 for February in a
        // leap year or 30 for April.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(end);
        return range(start, end);
    }

    public static List<Date> getYearRange(Date date) {
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.DAY_OF_YEAR, 1);
        setStartOfDay(start);
        Calendar end = Calendar.getInstance();
        end.setTime(date);
        end.set(Calendar.MONTH, Calendar.DECEMBER);
        end.set(Calendar.DAY_OF_MONTH, 31);
        setEndOfDay(end);
        return range(start, end);
    }

    /**
     * A new two-element list: index 0 is the start and index 1 the end.
     */
    private static List<Date> range(Calendar start, Calendar end) {
        List<Date> dates = new ArrayList<>();
        dates.add(start.getTime());
        dates.add(end.getTime());
        return dates;
    }

    /**
     * A new calendar at the current time, in the default time zone and locale.
     */
    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Calendar days from the day of from to the day of to, both counted. A first entry today gives
     * 1.
     */
    public static int countDaysBetween(Long from, Long to) {
        // Both times are moved to midnight, so only the calendar day counts; for example, from
        // yesterday 22:00 to today 08:00 gives 2.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(from);
        setStartOfDay(start);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to);
        setStartOfDay(end);
        return countDays(start, end);
    }

    /**
     * Days in [start, end], both counted, leaving out days before the first entry day and days
     * after today.
     */
    public static int countDaysInRange(Calendar start, Calendar end, Long firstEnterTime) {
        // Works on clones, so the caller's calendars stay unchanged.
        Calendar from = (Calendar) start.clone();
        setStartOfDay(from);
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTimeInMillis(firstEnterTime);
        setStartOfDay(firstDay);
        if (from.before(firstDay)) {
            from = firstDay;
        }
        Calendar until = (Calendar) end.clone();
        setStartOfDay(until);
        Calendar today = Calendar.getInstance();
        setStartOfDay(today);
        if (until.after(today)) {
            until = today;
        }
        // If the whole range lies before the first entry day or after today, from ends up after
        // until and the result is 0.
        return countDays(from, until);
    }

    /**
     * Counts inclusively by stepping one day at a time until the day passes until: a from after
     * until gives 0, equal days give 1, and a Monday to the following Thursday gives 4. The cost
     * grows with the number of days.
     */
    private static int countDays(Calendar from, Calendar until) {
        int days = 0;
        Calendar day = (Calendar) from.clone();
        while (!day.after(until)) {
            days++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * Short weekday name of the day daysAgo(daysAgo), e.g. "Mon".
     */
    public static String getDayLabel(int daysAgo) {
        // Builds a new SimpleDateFormat in the default locale on each call, so the label follows
        // the device language.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(daysAgo(daysAgo));
    }

    /**
     * Hour and minute in the device's 12- or 24-hour style.
     */
    public static String formatNextReminder(Context context, Calendar calendar) {
        return DateFormat.getTimeFormat(context).format(calendar.getTime());
    }

    /**
     * Only the hour and minute of a calendar for today are changed; the other fields do not show
     * in the hour-and-minute format.
     */
    public static String formatTime(Context context, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return formatNextReminder(context, calendar);
    }

    /**
     * Indexes 0 to 2 are the bundled sounds and any other index names the system default;
     * getSoundUri uses the same numbering.
     */
    public static String getSoundName(Context context, int soundIndex) {
        switch (soundIndex) {
            case 0:
                return context.getString(R.string.sound_water);
            case 1:
                return context.getString(R.string.sound_dew_drops);
            case 2:
                return context.getString(R.string.sound_bubbles);
        }
        return context.getString(R.string.sound_system_default);
    }

    public static String getSoundUri(Context context, int soundIndex) {
        switch (soundIndex) {
            case 0:
                // android.resource URIs point to raw resources in this app's own package.
                return "android.resource://" + context.getPackageName() + "/raw/water";
            case 1:
                return "android.resource://" + context.getPackageName() + "/raw/dew_drops";
            case 2:
                return "android.resource://" + context.getPackageName() + "/raw/bubbles";
        }
        // Any other index falls back to the system's default notification sound.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
    }

    public static Intent getActivityIntent(Context context, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(action);
        // NEW_TASK is needed when the intent is started from a non-activity context, such as a
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getMainActivityIntent(Context context) {
        return getActivityIntent(context, Intent.ACTION_MAIN);
    }

    public static MainActivity getMainActivity(Context context) {
        // Follows the wrapper chain through getBaseContext and returns null for the application
        // context or any chain without a MainActivity.
        while (context instanceof ContextWrapper) {
            if (context instanceof MainActivity) {
                return (MainActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Schedules the next reminder at now + reminder_interval minutes. A time past the end of
     * today's window moves to the next day's start, a time before the start moves to today's
     * start. With reminders off the alarm is cancelled and the stored day is set past any year's
     * last, which the lenient Calendar of getNextReminderTime rolls into next year, so no reminder
     * falls due.
     */
    public static void scheduleReminder(Context context) {
        SettingsStore settings = SettingsStore.getInstance(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 20 with the same receiver intent yields the same PendingIntent on each
        // call, so cancel and a new alarm replace the previous alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 20,
                new Intent(context, ReminderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        if (!settings.isReminderEnabled()) {
            alarmManager.cancel(pendingIntent);
            settings.preferences.edit().putInt("next_reminder_day", 400).apply();
            return;
        }

        Calendar next = Calendar.getInstance();
        // The default interval is 90 minutes. For example, at 21:00 this gives 22:30, which is
        // past a 22:00 window end and moves to the next day's start; at 06:00 it gives 07:30,
        // which is before an 08:00 start and moves to 08:00 today.
        next.add(Calendar.MINUTE, settings.preferences.getInt("reminder_interval", 90));
        Calendar start = settings.getReminderStartTime();
        if (next.after(settings.getReminderEndTime())) {
            // The start calendar itself is shifted and then reused as next.
            start.add(Calendar.DAY_OF_YEAR, 1);
            next = start;
        } else if (next.before(start)) {
            next = start;
        }

        // Stored as three separate ints; the day of year alone does not carry the year.
        settings.preferences.edit()
                .putInt("next_reminder_day", next.get(Calendar.DAY_OF_YEAR))
                .putInt("next_reminder_hour", next.get(Calendar.HOUR_OF_DAY))
                .putInt("next_reminder_minute", next.get(Calendar.MINUTE))
                .apply();

        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; below that,
        // setExact is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * Posts or refreshes the notification with today's total and the quick controls. With quiet
     * false it alerts with the chosen sound and vibration. With quiet true no sound or vibration is
     * set on it, and a notification already showing does not alert again.
     */
    public static void updateNotification(Context context, boolean quiet, boolean fromNotification) {
        SettingsStore settings = SettingsStore.getInstance(context);
        boolean sound = settings.isNotificationSoundEnabled();
        boolean vibration = settings.isNotificationVibrationEnabled();
        // A stored reminder_sound URI takes precedence; the index-based URI is only the default.
        Uri soundUri = Uri.parse(settings.preferences.getString("reminder_sound",
                getSoundUri(context, settings.getSoundIndex())));

        String channelId = settings.getChannelId();
        // Notification channels exist only from API 26; below that, sound and vibration come only
        // from the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A channel keeps its sound and vibration once created, so changed settings need a
            // new channel.
            if (settings.preferences.getBoolean("channel_changed", false)) {
                manager.deleteNotificationChannel(channelId);
                // The timestamp suffix gives each new channel a fresh id, because recreating a
                // deleted channel under the same id restores its old settings.
                channelId = "drinkwaterreminder_channel_" + System.currentTimeMillis();
                settings.preferences.edit()
                        .putString("channel_id", channelId)
                        .putBoolean("channel_changed", false)
                        .apply();
            }
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (sound) {
                channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            } else {
                // A null sound makes the channel silent instead of using the default sound.
                channel.setSound(null, null);
            }
            channel.enableVibration(vibration);
            manager.createNotificationChannel(channel);
        }

        // For example, with a total of 1200 and a target of 2000 the text is the notification text
        // followed by "1200 / 2000" and the unit label.
        String text = context.getString(R.string.notification_text) + " "
                + settings.getTodayDrinkValue() + " / " + settings.getDrinkTarget() + " "
                + Quantities.getMeasureUnitLabel(context, 2);

        int quantityIndex = settings.getLastUsedQuantityIndex();
        String addText = Quantities.getQuantityLabel(context, quantityIndex);
        // An index below the saved glass count refers to an actual glass, so the add label is
        // prefixed; otherwise the quantity label is used alone.
        if (quantityIndex < Quantities.countQuantities(settings.getQuantities())) {
            addText = context.getString(R.string.notification_action_add) + " " + addText;
        }

        // Each PendingIntent has its own request code from 21 to 25, so the five intents stay
        // distinct; tap and delete send isNotification false, and the three buttons send true.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(text)
                .setContentIntent(quickControlsIntent(context, 21, "android.intent.action.MAIN", false))
                .setDeleteIntent(quickControlsIntent(context, 22,
                        "com.lannero.drinkwaterreminder.util.NOTIFICATION_DELETED", false))
                .setOngoing(settings.isPermanentNotificationEnabled())
                .setOnlyAlertOnce(quiet)
                .addAction(0, context.getString(R.string.notification_action_previous),
                        quickControlsIntent(context, 23,
                                "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED", true))
                .addAction(0, addText,
                        quickControlsIntent(context, 24,
                                "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED", true))
                .addAction(0, context.getString(R.string.notification_action_next),
                        quickControlsIntent(context, 25,
                                "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED", true));
        if (!quiet) {
            if (sound) {
                builder.setSound(soundUri);
            }
            if (vibration) {
                // Pattern in milliseconds: no delay, vibrate 300, pause 200, vibrate 300.
                builder.setVibrate(new long[]{0, 300, 200, 300});
            }
        }

        // Posting under the same id replaces the previous notification instead of adding a second
        // one.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent quickControlsIntent(Context context, int requestCode, String action,
                                                     boolean isNotification) {
        Intent intent = new Intent(context, QuickControlsReceiver.class);
        intent.setAction(action);
        intent.putExtra("isNotification", isNotification);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void updatePermanentNotification(Context context, boolean removeNotification) {
        // Cancels the notification posted under NOTIFICATION_ID.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    /**
     * True when the notification is to be refreshed: it is permanent, or (from API 23, where the
     * shown notifications can be read) it is showing.
     */
    public static boolean isQuickControlsEnabled(Context context) {
        // getActiveNotifications exists from API 23; on older devices only the permanent setting
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification notification : ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
                if (notification.getId() == NOTIFICATION_ID) {
                    return true;
                }
            }
        }
        return SettingsStore.getInstance(context).isPermanentNotificationEnabled();
    }

    /**
     * No public key is in the app, so no purchase is verified.
     */
    public static boolean a(String signedData, String signature) throws IOException {
        return false;
    }

    /**
     * Attaches an AdLogListener and adds the view to container, then requests the first ad with a
     * default request.
     */
    public static void addAdView(ViewGroup container, String adUnitId, boolean unused) {
        AdView adView = new AdView(container.getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdLogListener());
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void tintRatingBar(RatingBar ratingBar) {
        // setProgressTintList exists from API 21; older devices keep the default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ratingBar.getResources().getColor(R.color.colorAccent)));
        }
    }
}
