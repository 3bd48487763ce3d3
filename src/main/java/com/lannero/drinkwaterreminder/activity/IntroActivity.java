/*
 * Runs the first-start setup screen, where the user picks gender, weight unit, body weight and the
 * reminder start and end times. Each control writes its choice straight into the shared
 * SettingsStore as soon as it changes. The apply button later reads those stored values back to
 * schedule the reminder, build a UserData row and insert it through the view model. onCreate wires
 * every picker and listener and fills them from stored settings, and onStart redraws the gender
 * buttons from the stored gender. The listeners share the preferences field and the picker and
 * label fields, so these must be set in onCreate before any user input arrives.
 */
package com.lannero.drinkwaterreminder.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.lifecycle.ViewModelProviders;

import common.util.DateUtils2;

import app.data.UserDataViewModel;
import app.billing.SettingsStore;
import app.billing.Quantities;
import app.model.UserData;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.kaifahesh.apk.R;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * For displaying the user prompted input set up screen on first app use.
 */
public class IntroActivity extends AppCompatActivity {

    /**
     * Settings store that every listener reads from and writes to; it is assigned at the start of
     * onCreate, before any view or listener is set up.
     */
    public SettingsStore preferences;
    public UserDataViewModel viewModel;

    /**
     * Slot 0 holds the male button and slot 1 the female button, so the stored gender value
     * doubles as the array index in updateGenderButtons.
     */
    public AppCompatButton[] genderButtons;
    public NumberPicker measureUnitPicker;
    public NumberPicker weightPicker;
    public TextView startTimeView;
    public TextView endTimeView;
    public AppCompatButton applyButton;

    /**
     * Picks the unit picker position from the locale's country code: 2 (lbs) for US, LR and MM,
     * and 1 (kg) for every other country. For example, a locale of en_US gives "US", so the result
     * is 2. The positions match the order of measureUnits in onCreate.
     */
    public final int getDefaultMeasureUnit() {
        String countryCode = Locale.getDefault().getCountry();
        if ("US".equals(countryCode)) // the USA
            return 2;
        if ("LR".equals(countryCode)) // Liberia
            return 2;
        if ("MM".equals(countryCode)) // Myanmar (Burma)
            return 2;
        return 1;
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity together with the activities below it that share its
        // affinity, instead of returning to an earlier screen.
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before the pickers below, because their ranges and starting values are
        // read from it.
        preferences = SettingsStore.getInstance(getApplicationContext());
        viewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);

        setContentView(R.layout.activity_intro);

        // On KitKat and later, the status bar is made translucent and the root view stops fitting
        // system windows, so the layout draws under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.root_view).setFitsSystemWindows(false);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide(); // remove action bar in this activity

        // Status bar problems
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, content is laid out full screen behind the status bar, the
            // translucent flag is cleared again and the bar is painted transparent instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // init views

        // Gender picker
        genderButtons = new AppCompatButton[2];
        // Runs after the two-slot array is allocated, because it fills both slots.
        initGenderButtons();

        // Measure unit picker
        final String[] measureUnits = { getString(R.string.weight_kg), getString(R.string.weight_lbs) };

        measureUnitPicker = findViewById(R.id.picker_measure_unit);
        measureUnitPicker.setOnValueChangedListener(new MeasureUnitChangeListener());
        // Positions are 1-based: value 1 shows measureUnits[0] (kg) and value 2 shows
        // measureUnits[1] (lbs).
        measureUnitPicker.setMinValue(1);
        measureUnitPicker.setMaxValue(measureUnits.length);
        measureUnitPicker.setDisplayedValues(measureUnits);
        measureUnitPicker.setValue(getDefaultMeasureUnit());
        // The default unit is saved right away, so the weight range computed below uses matching
        // units even if the user never touches the unit picker.
        if (getDefaultMeasureUnit() == 1) preferences.setMeasureUnits("kg, ml");
        else if (getDefaultMeasureUnit() == 2) preferences.setMeasureUnits("lbs, fl oz");

        // Weight number picker
        weightPicker = findViewById(R.id.picker_weight_number);
        // Pads the displayed number to at least two digits, so 7 shows as "07".
        weightPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
        // The range is 10 to 300 when isMlUnits is true; otherwise both bounds come from
        // converting 10000 and 300000 grams with gramsToPounds.
        final int minValueWeight = (preferences.isMlUnits()) ? 10 : preferences.gramsToPounds(10000);
        final int maxValueWeight = (preferences.isMlUnits()) ? 300 : preferences.gramsToPounds(300000);
        weightPicker.setMinValue(minValueWeight);
        weightPicker.setMaxValue(maxValueWeight);
        weightPicker.setOnValueChangedListener(new WeightChangeListener());
        weightPicker.setValue(preferences.getWeight());

        // Reminder start time
        startTimeView = findViewById(R.id.reminder_start_time);
        startTimeView.setText(DateUtils2.formatNextReminder(this, preferences.getReminderStartTime()));
        TooltipCompat.setTooltipText(startTimeView, getString(R.string.tooltip_intro_reminder_start_time));
        startTimeView.setOnClickListener(new StartTimeClickListener());

        // Reminder end time
        endTimeView = findViewById(R.id.reminder_end_time);
        endTimeView.setText(DateUtils2.formatNextReminder(this, preferences.getReminderEndTime()));
        TooltipCompat.setTooltipText(endTimeView, getString(R.string.tooltip_intro_reminder_end_time));
        endTimeView.setOnClickListener(new EndTimeClickListener());

        // Apply button
        applyButton = findViewById(R.id.intro_apply_button);
        applyButton.setOnClickListener(new ApplyClickListener());

        // Privacy policy text view
        TextView privacyPolicyTextView = findViewById(R.id.privacy_policy);
        // Makes links inside the privacy policy text respond to taps.
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onStart() {
        // Runs each time the screen becomes visible, so the gender highlight always follows the
        // stored gender.
        super.onStart();

        // Stuff, that may already have pre-existing values
        updateGenderButtons();
    }

    // -------

    public void initGenderButtons() {
        genderButtons[0] = findViewById(R.id.button_male);
        genderButtons[1] = findViewById(R.id.button_female);

        for (int i = 0; i < 2; i++) {
            genderButtons[i].setOnClickListener(new GenderClickListener());
            // A Boolean tag records the selection; GenderClickListener checks it against false.
            genderButtons[i].setTag(false); // false means unselected
        }
    }

    /**
     * Resets every tag to false and marks the stored gender as selected. It then dims both buttons
     * to 30% opacity and restores the selected one to full opacity. The stored gender must be 0 or
     * 1, because it is used as the array index.
     */
    public void updateGenderButtons() {

        // first making unselected
        for (AppCompatButton genderButton : genderButtons)
            genderButton.setTag(false);

        // now set selected the relevant one from the preferences
        genderButtons[preferences.getGender()].setTag(true);

        // update actual views
        for (int i = 0; i < 2; i++)
            genderButtons[i].setAlpha(0.30f);

        genderButtons[preferences.getGender()].setAlpha(1.00f);
    }

    // -------

    private class MeasureUnitChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The unit is only rewritten when the value actually moves between 1 and 2; any other
            // pair leaves the stored unit unchanged. The weight range is recomputed in both cases.
            if (newVal == 1 && oldVal == 2)
                preferences.setMeasureUnits("kg, ml");
            else if (newVal == 2 && oldVal == 1)
                preferences.setMeasureUnits("lbs, fl oz");

            final int minValueWeight = (preferences.isMlUnits()) ? 10 : preferences.gramsToPounds(10000);
            final int maxValueWeight = (preferences.isMlUnits()) ? 300 : preferences.gramsToPounds(300000);

            // new range first, then the value
            weightPicker.setMinValue(minValueWeight);
            weightPicker.setMaxValue(maxValueWeight);
            // The stored weight is applied again after the new bounds are set.
            weightPicker.setValue(preferences.getWeight());
        }
    }

    private class WeightChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Each change recomputes the bounds from the current unit before saving the value.
            final int minValueWeight = (preferences.isMlUnits()) ? 10 : preferences.gramsToPounds(10000);
            final int maxValueWeight = (preferences.isMlUnits()) ? 300 : preferences.gramsToPounds(300000);

            weightPicker.setMinValue(minValueWeight);
            weightPicker.setMaxValue(maxValueWeight);

            // Converts the shown number to grams before saving it. In the kg case it multiplies by
            // 1000, so 70 becomes 70000; otherwise it goes through poundsToGrams.
            int weightValue = (preferences.isMlUnits()) ?
                    (newVal * 1000) :
                    preferences.poundsToGrams(newVal);

            // Writes under the key "weight_value" directly on the underlying preferences; apply()
            // saves asynchronously.
            preferences.preferences.edit().putInt("weight_value", weightValue).apply();
        }
    }

    private class StartTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens a time dialog preset to the stored start time, using 12- or 24-hour mode from
            // the system setting. A selection updates both the label and the stored start time.
            TimePickerDialog.newInstance(
                    (timePicker, hourOfDay, minute, second) -> {
                        startTimeView.setText(DateUtils2.formatTime(getBaseContext(), hourOfDay, minute));
                        preferences.setReminderStartTime(hourOfDay, minute);
                    },
                    preferences.getReminderStartTime().get(Calendar.HOUR_OF_DAY),
                    preferences.getReminderStartTime().get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(v.getContext())) // is24Hours format
                    .show(getSupportFragmentManager(), "TimePickerDialogStartTime");
        }
    }

    private class EndTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Works like the start-time dialog but reads and writes the end time, and uses its own
            // fragment tag.
            TimePickerDialog.newInstance(
                    (timePicker, hourOfDay, minute, second) -> {
                        endTimeView.setText(DateUtils2.formatTime(getBaseContext(), hourOfDay, minute));
                        preferences.setReminderEndTime(hourOfDay, minute);
                    },
                    preferences.getReminderEndTime().get(Calendar.HOUR_OF_DAY),
                    preferences.getReminderEndTime().get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(v.getContext())) // is24Hours format
                    .show(getSupportFragmentManager(), "TimePickerDialogEndTime");
        }
    }

    /**
     * A click on an unselected button stores 0 for male or 1 for female and redraws both buttons.
     * A click on a button that is already selected stores nothing. In both cases the tags then
     * mark only the clicked view as selected.
     */
    private class GenderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops any running animation on the button before its state changes.
            v.clearAnimation(); // needed, if user presses crazy fast

            // update the relevant gender preferences variable
            SettingsStore preferences = SettingsStore.getInstance(v.getContext());

            // if it is currently unselected
            if (v.getTag().equals(false)) {
                switch (v.getId()) {
                    case R.id.button_male:
                        preferences.setGender(0);
                        break;
                    case R.id.button_female:
                        preferences.setGender(1);
                        break;
                }

                // first making unselected
                updateGenderButtons();
            }

            // set this button as selected
            for (AppCompatButton genderButton : genderButtons)
                genderButton.setTag(false);
            v.setTag(true);
        }
    }

    /**
     * The order is: schedule the reminder, mark setup finished, format both times, insert the
     * UserData row, save the "introShown" flag, then close the screen.
     */
    private class ApplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DateUtils2.scheduleReminder(getBaseContext());

            preferences.finishSetup();

            // Builds a zero-padded "HH:mm" string; for example, hour 7 and minute 5 give "07:05".
            final String timeStart = String.format(Locale.getDefault(),"%02d", preferences.getReminderStartTime().get(Calendar.HOUR_OF_DAY)) +
                    ":" + String.format(Locale.getDefault(),"%02d", preferences.getReminderStartTime().get(Calendar.MINUTE));
            final String timeEnd = String.format(Locale.getDefault(),"%02d", preferences.getReminderEndTime().get(Calendar.HOUR_OF_DAY)) +
                    ":" + String.format(Locale.getDefault(),"%02d", preferences.getReminderEndTime().get(Calendar.MINUTE));

            // The row is built from the stored settings, the two literal zeros and
            // Quantities.defaultQuantities.
            final UserData userData = new UserData(
                    preferences.getGender(),
                    preferences.getWeight(),
                    preferences.getMeasureUnits(),
                    timeStart, timeEnd,
                    preferences.getAchievementsList(),
                    0, 0,
                    Quantities.defaultQuantities
            );
            viewModel.insertUserData(userData);

            IntroActivity.this.preferences.preferences.edit().putBoolean("introShown", false).apply();
            finish();
        }
    }
}
