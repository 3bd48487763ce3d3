/*
 * Wraps the default SharedPreferences with one typed getter or setter per key, each getter
 * supplying a default when its key is absent. Volumes and weight are stored in metric units
 * (millilitres and grams). Getters such as getDrinkTarget, getTodayDrinkValue and getWeight
 * convert to ounces or pounds when isMlUnits is false, so the stored numbers are always metric.
 * Writes go through SharedPreferences.Editor.apply or through MessageHelper. getInstance returns a
 * single process-wide instance built from the first context it is given.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import common.support.util.helpers.MessageHelper;

import java.util.Calendar;

public class SettingsStore {

    /**
     * Created lazily by getInstance.
     */
    public static SettingsStore instance;

    public final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances. On later calls the context argument
     * is ignored.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the counter, adds one and writes it back. apply updates the in-memory value at once
     * and writes to disk in the background.
     */
    public void incrementNumberOfTimesWaterAdded() {
        preferences.edit().putInt("numberOfTimesWaterAdded", getNumberOfTimesWaterAdded() + 1).apply();
    }

    public boolean isProUnlockPurchased() {
        return preferences.getBoolean("proUnlockPurchased", false);
    }

    public void setOppoDialogShownToday(boolean val) {
        MessageHelper.putBoolean(preferences, "oppo_notification_settings_dialog_shown_today", val);
    }

    public void setReminderEnabled(boolean val) {
        MessageHelper.putBoolean(preferences, "reminder", val);
    }

    public boolean isProLicenceVerified() {
        return preferences.getBoolean("proLicenceVerified", false);
    }

    /**
     * Rounds to the nearest whole ounce; for example, 250 ml / 29.574 ≈ 8.45 gives 8. The
     * unit-converting getters here and the Quantities helpers all rely on it.
     */
    public int mlToOunces(int ml) {
        return (int) Math.round(ml / 29.574);
    }

    public boolean isPermanentNotificationEnabled() {
        return preferences.getBoolean("permanent_notification", false);
    }

    public void setAchievementsList(String achievementsList) {
        preferences.edit().putString("achievements_list", achievementsList).apply();
    }

    /**
     * Uses float division, then Math.round to an int; 65000 g gives 143.3, so 143.
     */
    public int gramsToPounds(int grams) {
        return Math.round(grams / 453.592f);
    }

    /**
     * Holds two parts joined by ", ". isMlUnits and getMeasureUnitLabel read the second part.
     */
    public String getMeasureUnits() {
        return preferences.getString("measure_units", "kg, ml");
    }

    public boolean isNotificationSoundEnabled() {
        return preferences.getBoolean("notification_sound", true);
    }

    /**
     * Inverse of mlToOunces, also rounded, so a round trip can drift: 250 ml → 8 oz → 236.6 → 237
     * ml.
     */
    public int ouncesToMl(int ounces) {
        return (int) Math.round(ounces * 29.574);
    }

    public String getBasePrice() {
        return preferences.getString("basePrice", "N/A");
    }

    /**
     * Starts from the current moment and overwrites day of year, hour and minute, defaulting to
     * today at 08:00. The year, seconds and milliseconds keep their current values.
     */
    public Calendar getNextReminderTime() {
        Calendar nextReminderTime = Calendar.getInstance();
        nextReminderTime.set(Calendar.DAY_OF_YEAR, preferences.getInt("next_reminder_day", nextReminderTime.get(Calendar.DAY_OF_YEAR)));
        nextReminderTime.set(Calendar.HOUR_OF_DAY, preferences.getInt("next_reminder_hour", 8));
        nextReminderTime.set(Calendar.MINUTE, preferences.getInt("next_reminder_minute", 0));
        return nextReminderTime;
    }

    public int getSoundIndex() {
        return preferences.getInt("sound_index", 0);
    }

    /**
     * Inverse of gramsToPounds; 143 lb gives 64863.7, so 64864 g.
     */
    public int poundsToGrams(int pounds) {
        return Math.round(pounds * 453.592f);
    }

    public void setWidgetSettingsChanged(boolean val) {
        MessageHelper.putBoolean(preferences, "widgetSettingsChanged", val);
    }

    public int getWidgetBackgroundOpacity() {
        return preferences.getInt("widgetBackgroundOpacity", 38);
    }

    public String getChannelId() {
        return preferences.getString("channel_id", "drinkwaterreminder_channel");
    }

    public int getNumberOfTimesWaterAdded() {
        return preferences.getInt("numberOfTimesWaterAdded", 0);
    }

    public void setReminderSound(String soundUri) {
        preferences.edit().putString("reminder_sound", soundUri).apply();
    }

    public void setLastEnterTime(long lastEnterTime) {
        preferences.edit().putLong("last_enter_time", lastEnterTime).apply();
    }

    public boolean isReminderEnabled() {
        return preferences.getBoolean("reminder", true);
    }

    public void setLastUsedQuantityIndex(int lastUsedQuantityIndex) {
        MessageHelper.putInt(preferences, "last_used_quantity_index", lastUsedQuantityIndex);
    }

    /**
     * Today's date at the stored hour and minute (default 22:00), with the second set to 59 so the
     * whole end minute falls inside the window. Milliseconds keep their current value.
     */
    public Calendar getReminderEndTime() {
        Calendar reminderEndTime = Calendar.getInstance();
        reminderEndTime.set(Calendar.HOUR_OF_DAY, preferences.getInt("reminder_end_hour", 22));
        reminderEndTime.set(Calendar.MINUTE, preferences.getInt("reminder_end_minute", 0));
        reminderEndTime.set(Calendar.SECOND, 59);
        return reminderEndTime;
    }

    /**
     * Stored in millilitres with a default of 2300. In ounce mode that becomes 2300 / 29.574 ≈
     * 77.8, which rounds to 78.
     */
    public int getDrinkTarget() {
        return isMlUnits() ? preferences.getInt("drink_target", 2300) : mlToOunces(preferences.getInt("drink_target", 2300));
    }

    public void setGender(int gender) {
        MessageHelper.putInt(preferences, "gender", gender);
    }

    public void setQuantities(String quantities) {
        preferences.edit().putString("quantities", quantities).apply();
    }

    public int getWeight() {
        // weight_value holds grams (default 65000). Kilograms are rounded to a whole number, so
        // 65000 gives 65. Pounds come from gramsToPounds, so 65000 gives 143.
        return isMlUnits() ? Math.round(preferences.getInt("weight_value", 65000) / 1000f) : gramsToPounds(preferences.getInt("weight_value", 65000));
    }

    public boolean isMlUnits() {
        // Takes the part after ", ". A stored value without that separator makes the index throw
        // ArrayIndexOutOfBoundsException.
        return getMeasureUnits().split(", ")[1].equals("ml");
    }

    /**
     * True while the counter, raised by the matching increment method, is below 3.
     */
    public boolean shouldShowHuaweiDialog() {
        return preferences.getInt("huawei_protected_apps_dialog_counter", 0) < 3;
    }

    public int getLanguageOptions() {
        return preferences.getInt("language_options", -1);
    }

    /**
     * Computes the goal without storing it: whole kilograms times 33 for gender 0, otherwise times
     * 30. With the default 65000 g that is 65 × 33 = 2145 ml, or 73 oz after mlToOunces (72.5
     * rounded).
     */
    public int getRecommendedDrinkTarget() {
        int drinkTarget = 0;
        if (getGender() == 0) {
            drinkTarget = Math.round(preferences.getInt("weight_value", 65000) / 1000f) * 33;
        } else {
            drinkTarget = Math.round(preferences.getInt("weight_value", 65000) / 1000f) * 30;
        }
        return isMlUnits() ? drinkTarget : mlToOunces(drinkTarget);
    }

    public long getFirstEnterTime() {
        // Until finishSetup stores a value, each call returns the current time.
        return preferences.getLong("first_enter_time", System.currentTimeMillis());
    }

    /**
     * Called when the intro is applied: stores the current time as the first entry time and sets
     * the daily goal from the chosen weight and gender.
     */
    public void finishSetup() {
        preferences.edit().putLong("first_enter_time", System.currentTimeMillis()).apply();
        // Uses whatever weight_value and gender are stored at this moment, so they need to be
        // written before this call.
        resetDrinkTargetByWeight();
    }

    public void setLastTodayDrinkValue(int val) {
        MessageHelper.putInt(preferences, "last_today_drink_value", val);
    }

    /**
     * Today's date at the stored hour and minute (default 08:00), with the second set to 0.
     */
    public Calendar getReminderStartTime() {
        Calendar reminderStartTime = Calendar.getInstance();
        reminderStartTime.set(Calendar.HOUR_OF_DAY, preferences.getInt("reminder_start_hour", 8));
        reminderStartTime.set(Calendar.MINUTE, preferences.getInt("reminder_start_minute", 0));
        reminderStartTime.set(Calendar.SECOND, 0);
        return reminderStartTime;
    }

    public boolean isNotificationVibrationEnabled() {
        return preferences.getBoolean("notification_vibration", true);
    }

    public void setTodayDrinkValue(int val) {
        MessageHelper.putInt(preferences, "today_drink_value", val);
    }

    public void setFirstWellDoneDialogShown(boolean val) {
        MessageHelper.putBoolean(preferences, "first_well_done_dialog", val);
    }

    public void setThirdWellDoneDialogShown(boolean val) {
        MessageHelper.putBoolean(preferences, "third_well_done_dialog", val);
    }

    public void setReminderEndTime(int hour, int minute) {
        MessageHelper.putInt(preferences, "reminder_end_hour", hour);
        MessageHelper.putInt(preferences, "reminder_end_minute", minute);
    }

    public void incrementHuaweiDialogCounter(int count) {
        // Adds count to the stored counter rather than replacing it.
        preferences.edit().putInt("huawei_protected_apps_dialog_counter", preferences.getInt("huawei_protected_apps_dialog_counter", 0) + count).apply();
    }

    public void setHuaweiDialogShownToday(boolean val) {
        MessageHelper.putBoolean(preferences, "huawei_protected_apps_dialog_shown_today", val);
    }

    public void setShowRatingEnabled(boolean val) {
        MessageHelper.putBoolean(preferences, "showRatingEnabled", val);
    }

    public int getLicenceVerificationAttempts() {
        return preferences.getInt("licenceVerificationAttempts", 0);
    }

    public void setMeasureUnits(String measureUnits) {
        preferences.edit().putString("measure_units", measureUnits).apply();
    }

    public boolean shouldShowOppoDialog() {
        return preferences.getInt("oppo_notification_settings_dialog_counter", 0) < 3;
    }

    public int getAllTimeDrunkValue() {
        return preferences.getInt("all_time_drunk_value", 0);
    }

    public void incrementAllTimeDrunkValue(int count) {
        // Adds count unchanged, with no unit conversion.
        preferences.edit().putInt("all_time_drunk_value", getAllTimeDrunkValue() + count).apply();
    }

    public void incrementOppoDialogCounter(int count) {
        // Adds count to the counter that shouldShowOppoDialog compares against 3.
        preferences.edit().putInt("oppo_notification_settings_dialog_counter", preferences.getInt("oppo_notification_settings_dialog_counter", 0) + count).apply();
    }

    public void setReminderStartTime(int hour, int minute) {
        MessageHelper.putInt(preferences, "reminder_start_hour", hour);
        MessageHelper.putInt(preferences, "reminder_start_minute", minute);
    }

    public int getWidgetProgressOpacity() {
        return preferences.getInt("widgetProgressOpacity", 54);
    }

    public int getLastUsedQuantityIndex() {
        // The default of 1 selects the second preset, and getAdjacentQuantity steps from this
        // index.
        return preferences.getInt("last_used_quantity_index", 1);
    }

    public void setDrinkTarget(int val) {
        MessageHelper.putInt(preferences, "drink_target", val);
    }

    public int getReminderIntervalHours() {
        return preferences.getInt("reminder_interval_hours", 1);
    }

    public int getReminderIntervalMinutes() {
        return preferences.getInt("reminder_interval_minutes", 30);
    }

    public long getLastEnterTime() {
        // Falls back to the current time until setLastEnterTime has stored a value.
        return preferences.getLong("last_enter_time", System.currentTimeMillis());
    }

    /**
     * Uses the same formula as getRecommendedDrinkTarget but stores the millilitre result, which
     * getDrinkTarget then converts for display. For example, gender 1 and 70000 g store 70 × 30 =
     * 2100.
     */
    public void resetDrinkTargetByWeight() {
        if (getGender() == 0) {
            setDrinkTarget(Math.round(preferences.getInt("weight_value", 65000) / 1000f) * 33);
        } else {
            setDrinkTarget(Math.round(preferences.getInt("weight_value", 65000) / 1000f) * 30);
        }
    }

    public int getTodayDrinkValue() {
        // The stored value is millilitres and is converted only on read.
        return isMlUnits() ? preferences.getInt("today_drink_value", 0) : mlToOunces(preferences.getInt("today_drink_value", 0));
    }

    public void setWeightValue(int weightValue) {
        MessageHelper.putInt(preferences, "weight_value", weightValue);
    }

    public int getGender() {
        return preferences.getInt("gender", 0);
    }

    public String getQuantities() {
        // An unset key yields Quantities.defaultQuantities. A stored empty string stays empty, and
        // the Quantities helpers treat it as having no entries.
        return preferences.getString("quantities", Quantities.defaultQuantities);
    }

    public void setShareAchievementSnackbarShown(boolean val) {
        MessageHelper.putBoolean(preferences, "shareAchievementSnackbarShown", val);
    }

    public void setSecondWellDoneDialogShown(boolean val) {
        MessageHelper.putBoolean(preferences, "second_well_done_dialog", val);
    }

    public String getAchievementsList() {
        // One character per badge, nine by default to match BadgeHelper.badgeCount. BadgeHelper
        // colours a badge when its character is '1'.
        return preferences.getString("achievements_list", "000000000");
    }

    public void setSoundIndex(int soundIndex) {
        MessageHelper.putInt(preferences, "sound_index", soundIndex);
    }
}
