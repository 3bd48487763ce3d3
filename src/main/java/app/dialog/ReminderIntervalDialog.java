/*
 * Lets the user pick a reminder interval as hours plus minutes in ten-minute steps, and saves it
 * to the SettingsStore preferences. onCreateDialog seeds both pickers from the stored settings and
 * copies their values into the hours, minutes and minutesIndex fields. The two change listeners
 * keep those fields in step with the pickers, and SaveClickListener writes them out. Both
 * listeners refuse any choice of zero hours with zero or ten minutes: they move a picker back and
 * show a snackbar. Saving ends with a broadcast so other components can react to the new interval.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;

import common.support.util.helpers.MessageHelper;

import com.kaifahesh.apk.R;
import com.shawnlin.numberpicker.NumberPicker;

public class ReminderIntervalDialog extends AppCompatDialogFragment {

    private SettingsStore settings;

    private NumberPicker hoursPicker;
    private NumberPicker minutesPicker;

    /**
     * Current selection copied from the pickers. minutesIndex is the 1-based picker position, and
     * minutes is the value indexToMinutes gives for it.
     */
    private int hours;
    private int minutes;
    private int minutesIndex;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settings = SettingsStore.getInstance(getContext());

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_reminder_interval, null);

        Button positiveButton = v.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveClickListener());
        Button negativeButton = v.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new CancelClickListener());

        hoursPicker = v.findViewById(R.id.picker_hours);
        hoursPicker.setOnValueChangedListener(new HoursChangeListener());
        hoursPicker.setValue(settings.getReminderIntervalHours());
        hours = hoursPicker.getValue();

        // The minutes picker runs over positions 1 to 6, each shown as one of these labels. The
        // stored position defaults to 4, which indexToMinutes turns into 30.
        final String[] minutesValues = {"00", "10", "20", "30", "40", "50"};
        minutesPicker = v.findViewById(R.id.picker_minutes);
        minutesPicker.setOnValueChangedListener(new MinutesChangeListener());
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(minutesValues.length);
        minutesPicker.setDisplayedValues(minutesValues);
        minutesPicker.setValue(settings.preferences.getInt("reminder_interval_minutes_picker_index", 4));
        this.minutesIndex = minutesPicker.getValue();
        minutes = indexToMinutes(this.minutesIndex);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    //Μετατρέπει τη θέση του επιλογέα λεπτών σε λεπτά.
    private int indexToMinutes(int index) {
        // Maps positions 1 to 6 onto 0 to 50 in steps of ten, so position 3 gives 20. Any other
        // position falls through to 30.
        switch (index) {
            case 1:
                return 0;
            case 2:
                return 10;
            case 3:
                return 20;
            case 4:
                return 30;
            case 5:
                return 40;
            case 6:
                return 50;
        }
        return 30;
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The three picker values are written before the combined interval is computed,
            // because that total is read back through the SettingsStore getters. For example, 2
            // hours and 30 minutes give 2 * 60 + 30 = 150.
            MessageHelper.putInt(settings.preferences, "reminder_interval_minutes_picker_index", minutesIndex);
            MessageHelper.putInt(settings.preferences, "reminder_interval_minutes", minutes);
            MessageHelper.putInt(settings.preferences, "reminder_interval_hours", hours);
            settings.preferences.edit().putInt("reminder_interval",
                    settings.getReminderIntervalHours() * 60 + settings.getReminderIntervalMinutes()).apply();
            // The broadcast is sent only after all four values are stored, and the dialog closes
            // after it.
            EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.REMINDER_INTERVAL_SET");
            dismiss();
        }

    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }

    private class MinutesChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            int val = indexToMinutes(picker.getValue());
            // With zero hours, 0 or 10 minutes is refused. The picker is moved back to oldVal, and
            // the fields take the old position and its minutes.
            if ((val == 0 || val == 10) && hours == 0) {
                val = indexToMinutes(oldVal);
                minutes = val;
                minutesIndex = oldVal;
                minutesPicker.setValue(minutesIndex);
                final View v = picker.getRootView();
                MessageHelper.showSnackbar(ReminderIntervalDialog.this, R.string.reminder_interval_alert, v, 1500);
            } else {
                minutes = val;
                minutesIndex = newVal;
            }
        }

    }

    private class HoursChangeListener implements NumberPicker.OnValueChangeListener {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Choosing 0 hours while minutes are 0 or 10 is refused by forcing the hours picker to
            // 1, not back to oldVal.
            if (newVal == 0 && (minutes == 0 || minutes == 10)) {
                hoursPicker.setValue(1);
                hours = 1;
                final View v = picker.getRootView();
                MessageHelper.showSnackbar(ReminderIntervalDialog.this, R.string.reminder_interval_alert, v, 1500);
            } else {
                hours = newVal;
            }
        }

    }

}
