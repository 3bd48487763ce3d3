/*
 * Builds the reminder settings screen from fragment_reminder, fills its controls from
 * SettingsStore and writes user changes back to the store's preferences through click and
 * checked-change listeners. refreshControls() resets enabled state, switch positions and the
 * device-specific reliability rows; it runs at the end of onCreateView(), on every onResume() and
 * when update() receives the reminder-state event. The two time pickers store the new time, call
 * DateUtils2.scheduleReminder and mirror the time as "HH:mm" into UserData through the view model.
 * onStart() and onStop() take the same encoding of the sound and vibration choices, and a
 * difference between the two sets the "channel_changed" preference.
 */
package app.achievements;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.TooltipCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;
import app.billing.SettingsUtils;
import app.dialog.HuaweiProtectedAppsDialog;
import app.dialog.NotificationSoundDialog;
import app.dialog.OppoNotificationDialog;
import app.dialog.ReminderIntervalDialog;
import app.model.KeyedValue;
import app.model.UserData;
import app.data.UserDataViewModel;
import common.support.util.helpers.MessageHelper;

import common.util.DateUtils2;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.kaifahesh.apk.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Reminder settings screen: interval, sound, vibration, permanent notification, active hours and
 * the reliability rows. As an Observer it gets EventBroadcaster events only between onStart(),
 * which registers it, and onStop(), which removes it.
 */
public class ReminderFragment extends Fragment implements Observer {

    /**
     * Process-wide settings from SettingsStore.getInstance; its preferences object is read and
     * written directly under keys such as "reminder_interval", "notification_sound" and
     * "channel_changed".
     */
    public SettingsStore settings;
    /**
     * Fragment-scoped view model; the time pickers load UserData from it, change wakeUpTime or
     * sleepTime, and hand the same object back through updateUserData.
     */
    public UserDataViewModel viewModel;

    public TextView timeTitle;
    public TextView timeText;
    public TextView intervalTitle;
    public TextView intervalText1;
    public TextView intervalText2;
    public TextView intervalMinutesText;
    public TextView soundTitle;
    public TextView soundText;
    public SwitchCompat soundSwitch;
    public TextView soundTypeText;
    public TextView soundTypeName;
    public TextView vibrationText;
    public SwitchCompat vibrationSwitch;
    public SwitchCompat permanentNotificationSwitch;
    public TextView reliabilityTitle;
    public TextView helpCenterText;
    public TextView helpCenterButton;
    public RelativeLayout batteryOptimizationLayout;
    public TextView batteryOptimizationText;
    public TextView batteryOptimizationButton;
    public RelativeLayout huaweiProtectedAppsLayout;
    public TextView huaweiProtectedAppsText;
    public TextView huaweiProtectedAppsButton;
    public RelativeLayout oppoNotificationLayout;
    public TextView oppoNotificationText;
    public TextView oppoNotificationButton;
    public RelativeLayout oppoAutorunLayout;
    public TextView oppoAutorunText;
    public TextView oppoAutorunButton;
    public TextView startTimeText;
    public TextView endTimeText;

    /**
     * Encodes the sound switch, sound name and vibration switch as taken in onStart(). onStop()
     * builds the same string and compares the two. Empty until onStart() runs.
     */
    public String initialSnapshot = "";

    /**
     * Set in onStart() from EventBroadcaster.getInstance(); it is null before the first onStart().
     */
    public EventBroadcaster notifier;

    /**
     * Inflates the layout, looks up every view and fills the interval, sound name and both times
     * from settings while attaching click listeners; switch positions and row visibility are left
     * to refreshControls() at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_reminder, container, false);

        // settings must be assigned here, before the interval, sound and time lines below, which
        // all read it.
        settings = SettingsStore.getInstance(root.getContext());
        viewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);

        timeTitle = root.findViewById(R.id.fragment_reminder_time_title);
        timeText = root.findViewById(R.id.fragment_reminder_time_text1);
        intervalTitle = root.findViewById(R.id.fragment_reminder_interval_title);
        intervalText1 = root.findViewById(R.id.fragment_reminder_interval_text1);
        intervalText2 = root.findViewById(R.id.fragment_reminder_interval_text2);
        intervalMinutesText = root.findViewById(R.id.fragment_reminder_interval_minutes_text);

        // Reminder interval
        String interval = Integer.toString(settings.preferences.getInt("reminder_interval", 90));
        // getInt falls back to 90 when "reminder_interval" was never stored, so a fresh install
        // shows 90; update() uses the same default when the interval event arrives.
        intervalMinutesText.setText(interval);
        TooltipCompat.setTooltipText(intervalMinutesText, getString(R.string.tooltip_reminder_interval));
        intervalMinutesText.setOnClickListener(new IntervalClickListener());

        soundTitle = root.findViewById(R.id.fragment_reminder_sound_title);
        soundText = root.findViewById(R.id.sound_text);
        soundSwitch = root.findViewById(R.id.sound_switch);

        // Sound type
        soundTypeText = root.findViewById(R.id.sound_type_text);
        soundTypeName = root.findViewById(R.id.sound_type_name);
        // The label is derived from the stored sound index through DateUtils2.getSoundName, and
        // update() derives it again on the sound-changed event.
        soundTypeName.setText(DateUtils2.getSoundName(getContext(), settings.getSoundIndex()));
        TooltipCompat.setTooltipText(soundTypeName, getString(R.string.tooltip_reminder_sound_type));
        soundTypeName.setOnClickListener(new SoundTypeClickListener());

        vibrationText = root.findViewById(R.id.vibration_text);
        vibrationSwitch = root.findViewById(R.id.vibration_switch);
        permanentNotificationSwitch = root.findViewById(R.id.permanent_notification_switch);
        reliabilityTitle = root.findViewById(R.id.reminder_reliability_title);

        // Help Center
        helpCenterText = root.findViewById(R.id.reminder_help_center_textview);
        helpCenterButton = root.findViewById(R.id.reminder_help_center_button);
        TooltipCompat.setTooltipText(helpCenterButton, getString(R.string.tooltip_reminder_open_help_center));
        helpCenterButton.setOnClickListener(new FaqClickListener());

        batteryOptimizationLayout = root.findViewById(R.id.reminder_battery_optimization_relative_layout);
        batteryOptimizationText = root.findViewById(R.id.reminder_battery_optimization_textview);
        batteryOptimizationButton = root.findViewById(R.id.reminder_battery_optimization_button);
        TooltipCompat.setTooltipText(batteryOptimizationButton, getString(R.string.tooltip_reminder_battery_optimization));
        batteryOptimizationButton.setOnClickListener(new BatteryOptimizationClickListener());

        huaweiProtectedAppsLayout = root.findViewById(R.id.reminder_huawei_protected_apps_relative_layout);
        huaweiProtectedAppsText = root.findViewById(R.id.reminder_huawei_protected_apps_textview);
        huaweiProtectedAppsButton = root.findViewById(R.id.reminder_huawei_protected_apps_button);
        huaweiProtectedAppsButton.setOnClickListener(new HuaweiAppsClickListener());

        oppoNotificationLayout = root.findViewById(R.id.reminder_oppo_notification_settings_relative_layout);
        oppoNotificationText = root.findViewById(R.id.reminder_oppo_notification_settings_textview);
        oppoNotificationButton = root.findViewById(R.id.reminder_oppo_notification_settings_button);
        TooltipCompat.setTooltipText(oppoNotificationButton, getString(R.string.tooltip_reminder_oppo_notification_settings));
        oppoNotificationButton.setOnClickListener(new OppoNotificationClickListener());

        oppoAutorunLayout = root.findViewById(R.id.reminder_oppo_autorun_apps_relative_layout);
        oppoAutorunText = root.findViewById(R.id.reminder_oppo_autorun_apps_textview);
        oppoAutorunButton = root.findViewById(R.id.reminder_oppo_autorun_apps_button);
        TooltipCompat.setTooltipText(oppoAutorunButton, getString(R.string.tooltip_reminder_oppo_autorun_apps));
        oppoAutorunButton.setOnClickListener(new OppoAutorunClickListener());

        // Start time
        startTimeText = root.findViewById(R.id.fragment_reminder_start_time);
        // The first text comes from formatNextReminder on the stored Calendar, while a picked time
        // is later shown through formatTime from the raw hour and minute.
        startTimeText.setText(DateUtils2.formatNextReminder(root.getContext(), settings.getReminderStartTime()));
        TooltipCompat.setTooltipText(startTimeText, getString(R.string.tooltip_reminder_start_time));
        startTimeText.setOnClickListener(new StartTimeClickListener());

        // End time
        endTimeText = root.findViewById(R.id.fragment_reminder_end_time);
        endTimeText.setText(DateUtils2.formatNextReminder(root.getContext(), settings.getReminderEndTime()));
        TooltipCompat.setTooltipText(endTimeText, getString(R.string.tooltip_reminder_end_time));
        endTimeText.setOnClickListener(new EndTimeClickListener());

        // Must follow all the findViewById calls above, since refreshControls() and
        // setControlsEnabled() touch nearly every view field.
        refreshControls();

        return root;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ad is requested only without the pro unlock. If the purchase appears later,
        // onResume() collapses the container instead.
        if (!settings.isProUnlockPurchased()) {
            // getView() is non-null here because onCreateView() has already returned the root; the
            // ad goes into that root's ad_container view.
            DateUtils2.addAdView(getView().findViewById(R.id.ad_container), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", false);
        }
    }

    /**
     * Brings the screen back in line with settings and the device: enabled state, switch
     * positions, and which reliability rows are shown. Runs on create, from onResume() and on
     * the reminder state event, so repeated calls must give the same result.
     */
    public final void refreshControls() {
        // Set the initial state of the controls
        if (settings.isReminderEnabled())
            setControlsEnabled(true);
        else
            setControlsEnabled(false);
        // Each switch loses its listener before setChecked and gets a fresh one after. Otherwise
        // setting the stored value would run the listener and write the preference back, and the
        // permanent-notification listener would also update the notification.
        soundSwitch.setOnCheckedChangeListener(null);
        soundSwitch.setChecked(settings.isNotificationSoundEnabled());
        TooltipCompat.setTooltipText(soundSwitch, getString(R.string.tooltip_reminder_sound_switch));
        soundSwitch.setOnCheckedChangeListener(new SoundSwitchListener());
        vibrationSwitch.setOnCheckedChangeListener(null);
        vibrationSwitch.setChecked(settings.isNotificationVibrationEnabled());
        TooltipCompat.setTooltipText(vibrationSwitch, getString(R.string.tooltip_reminder_vibration_switch));
        vibrationSwitch.setOnCheckedChangeListener(new VibrationListener());
        permanentNotificationSwitch.setOnCheckedChangeListener(null);
        permanentNotificationSwitch.setChecked(settings.isPermanentNotificationEnabled());
        TooltipCompat.setTooltipText(permanentNotificationSwitch, getString(R.string.tooltip_reminder_permanent_notification_switch));
        permanentNotificationSwitch.setOnCheckedChangeListener(new PermanentNotificationListener());
        // The Huawei row stays visible if either the protected-apps screen or the secondary
        // settings screen exists on the device, and is hidden only when neither does.
        if (!SettingsUtils.hasHuaweiProtectedApps(getContext())) {
            if (!SettingsUtils.hasHuaweiSecondarySettings(getContext())) {
                huaweiProtectedAppsLayout.setVisibility(View.GONE);
            } else {
                huaweiProtectedAppsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            huaweiProtectedAppsLayout.setVisibility(View.VISIBLE);
        }
        // Each Oppo row follows its own availability check, independently of the other.
        if (SettingsUtils.hasOppoNotificationSettings(getContext())) {
            oppoNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            oppoNotificationLayout.setVisibility(View.GONE);
        }
        if (SettingsUtils.hasOppoAutorunSettings(getContext())) {
            oppoAutorunLayout.setVisibility(View.VISIBLE);
        } else {
            oppoAutorunLayout.setVisibility(View.GONE);
        }
        // Battery optimization entry is shown only on Android Marshmallow and above, while optimizations are active
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            batteryOptimizationLayout.setVisibility(View.GONE);
        } else {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            // A null PowerManager hides the row, as does an app that is already exempt; the row
            // shows only when the service exists and the app is still optimized.
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName())) {
                batteryOptimizationLayout.setVisibility(View.VISIBLE);
            } else {
                batteryOptimizationLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the enabled flag on the screen's texts, switches and buttons; the two sound type views
     * also require sound to be on, and the Huawei wording is swapped by API level on every call,
     * whether enabling or disabling.
     */
    public final void setControlsEnabled(boolean enabled) {
        timeTitle.setEnabled(enabled);
        timeText.setEnabled(enabled);
        intervalTitle.setEnabled(enabled);
        intervalText1.setEnabled(enabled);
        intervalMinutesText.setEnabled(enabled);
        intervalText2.setEnabled(enabled);
        soundTitle.setEnabled(enabled);
        soundText.setEnabled(enabled);
        soundSwitch.setEnabled(enabled);
        // Example: reminders enabled but sound switched off gives true && false, so both sound
        // type views stay disabled.
        soundTypeText.setEnabled(enabled && settings.isNotificationSoundEnabled());
        soundTypeName.setEnabled(enabled && settings.isNotificationSoundEnabled());
        vibrationText.setEnabled(enabled);
        vibrationSwitch.setEnabled(enabled);
        startTimeText.setEnabled(enabled);
        endTimeText.setEnabled(enabled);
        reliabilityTitle.setEnabled(enabled);
        helpCenterText.setEnabled(enabled);
        helpCenterButton.setEnabled(enabled);
        batteryOptimizationText.setEnabled(enabled);
        batteryOptimizationButton.setEnabled(enabled);
        huaweiProtectedAppsText.setEnabled(enabled);
        huaweiProtectedAppsButton.setEnabled(enabled);
        // From Android Oreo on, the Huawei texts and tooltip differ
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            huaweiProtectedAppsText.setText(getString(R.string.reminder_huawei_protected_apps_text));
            huaweiProtectedAppsButton.setText(getString(R.string.reminder_huawei_protected_apps_button_text));
            TooltipCompat.setTooltipText(huaweiProtectedAppsButton, getString(R.string.tooltip_reminder_huawei_protected_apps));
        } else {
            huaweiProtectedAppsText.setText(getString(R.string.reminder_huawei_protected_apps_text_oreo));
            huaweiProtectedAppsButton.setText(getString(R.string.reminder_huawei_protected_apps_button_text_oreo));
            TooltipCompat.setTooltipText(huaweiProtectedAppsButton, getString(R.string.tooltip_reminder_huawei_protected_apps_oreo));
        }
        oppoNotificationText.setEnabled(enabled);
        oppoNotificationButton.setEnabled(enabled);
        oppoAutorunText.setEnabled(enabled);
        oppoAutorunButton.setEnabled(enabled);
    }

    @Override
    public void onResume() {
        // Running refreshControls() again here picks up state that changed while the fragment was
        // paused, such as a battery exemption granted in the system screen that the row opens.
        super.onResume();
        refreshControls();
        if (settings.isProUnlockPurchased()) {
            getView().findViewById(R.id.ad_container).getLayoutParams().height = 0;
            getView().findViewById(R.id.ad_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        notifier = EventBroadcaster.getInstance();
        // onStop() calls deleteObserver on notifier, so this must have run before onStop(), or
        // onStop() throws a NullPointerException.
        notifier.addObserver(this);

        // Encoding shared with onStop(): "0" for sound on, else "1", then the sound name, then "0"
        // for vibration on, else "1". Example: sound on, name "Bell", vibration off gives "0Bell1".
        initialSnapshot = "";
        // The sound switch was already set by refreshControls() in onCreateView(), which runs
        // before onStart(), so the snapshot holds the stored values.
        initialSnapshot += soundSwitch.isChecked() ? "0" : "1";
        // getText() returns a CharSequence whose text is appended, so the name is compared by
        // content in onStop().
        initialSnapshot += soundTypeName.getText();
        // The negation with swapped branches gives the same mapping as onStop(): "0" when
        // vibration is on, "1" when it is off.
        initialSnapshot += !vibrationSwitch.isChecked() ? "1" : "0";
    }

    @Override
    public void onStop() {
        // The observer is removed before the comparison, so the fragment gets no further events
        // once it is stopped.
        notifier.deleteObserver(this);
        String currentValues = "";
        currentValues += soundSwitch.isChecked() ? "0" : "1";
        // Each step appends one part to currentValues, building the same three-part encoding as
        // initialSnapshot, for example "0Bell" and then "0Bell1".
        currentValues = MessageHelper.startBuilder(currentValues).append(soundTypeName.getText()).toString();
        currentValues = MessageHelper.startBuilder(currentValues).append(!vibrationSwitch.isChecked() ? "1" : "0").toString();
        // Any change to sound on/off, sound name or vibration sets "channel_changed" to true; an
        // unchanged screen writes nothing, and this method never sets it back to false. Example:
        // "0Bell1" at start and "0Bell0" at stop differ, so the flag is written.
        if (!initialSnapshot.equals(currentValues))
            MessageHelper.putBoolean(settings.preferences, "channel_changed", true);
        // super.onStop() runs last, after the switches and the label have been read.
        super.onStop();
    }

    /**
     * Opens ReminderIntervalDialog; the minutes label changes only when update() receives
     * REMINDER_INTERVAL_SET, not in this listener.
     */
    private class IntervalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Does nothing when getActivity() is null; the same holds for the sound dialog below.
            if (getActivity() != null)
                new ReminderIntervalDialog().show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * The picker opens at the stored start hour and minute, in 24-hour mode when the device clock
     * uses it; the callback ignores its seconds argument.
     */
    private class StartTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TimePickerDialog.newInstance((view, hour, minute, second) -> {
                startTimeText.setText(DateUtils2.formatTime(getContext(), hour, minute));
                // The new time is stored first, then scheduleReminder(getContext()) runs, which
                // takes no time argument.
                settings.setReminderStartTime(hour, minute);
                DateUtils2.scheduleReminder(getContext());
                UserData userData = viewModel.loadUserData();
                // wakeUpTime is built from the value read back from settings rather than from the
                // callback's hour and minute, each padded to two digits: hour 7 and minute 5
                // become "07:05".
                userData.wakeUpTime = String.format(Locale.getDefault(), "%02d", settings.getReminderStartTime().get(Calendar.HOUR_OF_DAY)) + ":"
                        + String.format(Locale.getDefault(), "%02d", settings.getReminderStartTime().get(Calendar.MINUTE));
                viewModel.updateUserData(userData);
            }, settings.getReminderStartTime().get(Calendar.HOUR_OF_DAY), settings.getReminderStartTime().get(Calendar.MINUTE), DateFormat.is24HourFormat(v.getContext()))
                    .show(getFragmentManager(), "TimePickerDialogStartTime");
        }
    }

    private class EndTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same flow as the start time picker, applied to the end time. sleepTime uses the same
            // "HH:mm" form.
            TimePickerDialog.newInstance((view, hour, minute, second) -> {
                endTimeText.setText(DateUtils2.formatTime(getContext(), hour, minute));
                settings.setReminderEndTime(hour, minute);
                DateUtils2.scheduleReminder(getContext());
                UserData userData = viewModel.loadUserData();
                userData.sleepTime = String.format(Locale.getDefault(), "%02d", settings.getReminderEndTime().get(Calendar.HOUR_OF_DAY)) + ":"
                        + String.format(Locale.getDefault(), "%02d", settings.getReminderEndTime().get(Calendar.MINUTE));
                viewModel.updateUserData(userData);
            }, settings.getReminderEndTime().get(Calendar.HOUR_OF_DAY), settings.getReminderEndTime().get(Calendar.MINUTE), DateFormat.is24HourFormat(v.getContext()))
                    .show(getFragmentManager(), "TimePickerDialogEndTime");
        }
    }

    /**
     * Called only for user toggles, because refreshControls() detaches it while setting the stored
     * value. The switch itself is disabled while reminders are off, so making the sound type views
     * follow isChecked here agrees with setControlsEnabled().
     */
    private class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MessageHelper.putBoolean(settings.preferences, "notification_sound", isChecked);
            if (isChecked) {
                soundTypeName.setEnabled(true);
                soundTypeText.setEnabled(true);
            } else {
                soundTypeName.setEnabled(false);
                soundTypeText.setEnabled(false);
            }
        }
    }

    private class SoundTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null)
                new NotificationSoundDialog().show(getActivity().getSupportFragmentManager(), null);
        }
    }

    /**
     * Stores the new choice under "notification_vibration"; vibration is also part of the string
     * that onStop() compares.
     */
    private class VibrationListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MessageHelper.putBoolean(settings.preferences, "notification_vibration", isChecked);
        }
    }

    /**
     * Stores "permanent_notification" first; turning it on then calls
     * DateUtils2.updateNotification(context, true, false), and turning it off calls
     * updatePermanentNotification(context, true).
     */
    private class PermanentNotificationListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            MessageHelper.putBoolean(settings.preferences, "permanent_notification", isChecked);
            if (isChecked) {
                DateUtils2.updateNotification(getContext(), true, false);
            } else {
                DateUtils2.updatePermanentNotification(getContext(), true);
            }
        }
    }

    private class BatteryOptimizationClickListener implements View.OnClickListener {
        @SuppressLint("BatteryLife")
        @Override
        public void onClick(View view) {
            // Below Marshmallow the click does nothing; refreshControls() hides the row there
            // anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String packageName = view.getContext().getPackageName();
                PowerManager powerManager = (PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE);

                // If we haven't enabled the ignore battery optimizations
                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS takes the target app as
                    // a "package:" URI.
                    intent.setData(Uri.parse("package:" + packageName));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no activity handles the request, the unable_to_access_settings
                        // snackbar is shown, with 1500 passed as its duration argument.
                        MessageHelper.showSnackbar(ReminderFragment.this, R.string.unable_to_access_settings, view, 1500);
                    }
                }
            }
        }
    }

    private class HuaweiAppsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both checks run on each click, so a device with both screens gets both actions. The
            // dialog appears only on API 28 (P) and above, while huaweiDialogShown is false and
            // getActivity() is non-null. Otherwise the screen opens directly.
            if (SettingsUtils.hasHuaweiProtectedApps(view.getContext())) {
                // Android 9 and above displays an informative dialog
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        !HuaweiProtectedAppsDialog.huaweiDialogShown &&
                        getActivity() != null) {
                    new HuaweiProtectedAppsDialog().show(getActivity().getSupportFragmentManager(), null);
                } else {
                    SettingsUtils.openHuaweiProtectedApps(view.getContext());
                }
            }
            if (SettingsUtils.hasHuaweiSecondarySettings(view.getContext())) {
                SettingsUtils.openHuaweiSecondarySettings(view.getContext());
            }
        }
    }

    private class OppoNotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The activity comes from DateUtils2.getMainActivity on the view's context rather than
            // from getActivity().
            FragmentActivity activity = DateUtils2.getMainActivity(view.getContext());
            // The static OppoNotificationDialog.dialogShowing flag blocks a second dialog while
            // one is up, and availability is checked again at click time.
            if (!OppoNotificationDialog.dialogShowing && SettingsUtils.hasOppoNotificationSettings(activity)) {
                new OppoNotificationDialog().show(activity.getSupportFragmentManager(), null);
            }
        }
    }

    private class OppoAutorunClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Availability is checked again at click time before the autorun screen is opened.
            if (SettingsUtils.hasOppoAutorunSettings(view.getContext())) {
                SettingsUtils.openOppoAutorunSettings(view.getContext());
            }
        }
    }

    private class FaqClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // faq_link is parsed and opened with ACTION_VIEW; a device with no matching activity
            // gets the unable_to_open_browser snackbar.
            try {
                Uri uri = Uri.parse(getString(R.string.faq_link));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MessageHelper.showSnackbar(ReminderFragment.this, R.string.unable_to_open_browser, view, 1500);
            }
        }
    }

    /**
     * Receives EventBroadcaster notifications. arg must be a KeyedValue or the cast throws
     * ClassCastException, a null key makes the string switch throw NullPointerException, and keys
     * that match no case are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        KeyedValue value = (KeyedValue) arg;
        String key = value.key;
        switch (key) {
            case "com.lannero.drinkwaterreminder.util.REMINDER_STATE_CHANGED;":
                // Reminder is toggled
                refreshControls();
                break;
            case "com.lannero.drinkwaterreminder.util.REMINDER_INTERVAL_SET":
                // Reads the stored interval again with the same default of 90 used in
                // onCreateView().
                String interval = Integer.toString(settings.preferences.getInt("reminder_interval", 90));
                intervalMinutesText.setText(interval);
                // After the interval label changes, DateUtils2.scheduleReminder(getContext()) runs,
                // as it does after either time is picked.
                DateUtils2.scheduleReminder(getContext());
                break;
            case "com.lannero.drinkwaterreminder.util.NOTIFICATION_SOUND_CHANGED":
                // Derives the label again from the stored sound index; the new text also becomes
                // part of the string that onStop() compares.
                soundTypeName.setText(DateUtils2.getSoundName(getContext(), settings.getSoundIndex()));
                break;
        }
    }
}
