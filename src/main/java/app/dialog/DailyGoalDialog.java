/*
 * Lets the user change the daily drinking target. The field starts with the current target, and a
 * text line shows the recommended one. Save or the keyboard Done action runs saveDailyGoal, which
 * accepts a whole number between a third of the recommended target and double it. It converts the
 * number with ouncesToMl when ml units are off, stores it, broadcasts a goal-changed event and
 * dismisses. Rejected input leaves the dialog open and shows a snackbar.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.kaifahesh.apk.R;
import common.support.util.helpers.MessageHelper;

import com.google.android.material.snackbar.Snackbar;

public class DailyGoalDialog extends AppCompatDialogFragment {
    public SettingsStore settings;
    public EditText goalEditText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_daily_goal, null);

        // Kept in a field because saveDailyGoal reads the recommended target, the unit setting and
        // the target setter through it.
        settings = SettingsStore.getInstance(getContext());

        Button positiveButton = dialogView.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveClickListener());

        Button negativeButton = dialogView.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new CancelClickListener());

        TextView measureUnitLabel = dialogView.findViewById(R.id.daily_goal_measure_unit_text);
        String measureUnit = Quantities.getMeasureUnitLabel(getContext(), 2);
        measureUnitLabel.setText(measureUnit);

        TextView dailyGoalText = dialogView.findViewById(R.id.daily_goal_text1);
        int recommendedDailyGoal = settings.getRecommendedDrinkTarget();

        // The prompt is the resource string, a space, the recommended target and the unit label
        // with no space before it, then a period.
        dailyGoalText.setText(getString(R.string.dialog_daily_goal_text1) + " " + recommendedDailyGoal +
                measureUnitLabel.getText() + ".");

        goalEditText = dialogView.findViewById(R.id.daily_goal_edit_text);

        goalEditText.setText(String.valueOf(settings.getDrinkTarget()));
        goalEditText.setOnEditorActionListener(new DailyGoalDialog.EditorActionListener());
        // Puts the cursor after the prefilled value so the user can edit it right away.
        goalEditText.setSelection(goalEditText.getText().length());

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public static void saveDailyGoal(DailyGoalDialog dialog, View checkedView) {

        String goalText = dialog.goalEditText.getText().toString();
        boolean textWritten = false;
        // One digit anywhere passes this scan; other characters then fail parseInt and reach the
        // catch.
        if(goalText != null && !goalText.isEmpty()) {
            for (char character : goalText.toCharArray()) {
                if (textWritten = Character.isDigit(character)) {
                    break;
                }
            }
        }

        if (textWritten) {
            try {
                int valueToValidate = Integer.parseInt(dialog.goalEditText.getText().toString());
                // The bounds come from the recommended target using integer division: for 2000 the
                // accepted range is 666 to 4000 inclusive.
                int minValueToAccept = dialog.settings.getRecommendedDrinkTarget() / 3;
                int maxValueToAccept = dialog.settings.getRecommendedDrinkTarget() * 2;

                if (valueToValidate < minValueToAccept || valueToValidate > maxValueToAccept) {
                    Snackbar.make(checkedView, dialog.getString(R.string.value_exceeded_allowed_number_error), 1500).show();
                } else {
                    int enteredGoal = Integer.parseInt(dialog.goalEditText.getText().toString());
                    // The entry is in the display unit; it is converted with ouncesToMl only when
                    // ml units are off.
                    int goalToCommit = dialog.settings.isMlUnits() ? enteredGoal : dialog.settings.ouncesToMl(enteredGoal);

                    dialog.settings.setDrinkTarget(goalToCommit);
                    // Broadcast after setDrinkTarget, so listeners that read the store see the new
                    // target.
                    EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.DAILY_GOAL_CHANGED");

                    dialog.dismiss();
                }
            } catch (NumberFormatException ex) {
                // Parse failures, such as an int overflow or non-digit characters, show the
                // out-of-range message.
                MessageHelper.showSnackbar(dialog, R.string.value_exceeded_allowed_number_error, checkedView, 1500);
            }

        }
        else {
            MessageHelper.showSnackbar(dialog, R.string.value_not_written_error, checkedView, 1500);
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The field is not cleared after Done, so a rejected value stays in place to be
                // corrected.
                saveDailyGoal(DailyGoalDialog.this, v);
            }
            // Returns true for every action id, so each action counts as handled.
            return true;
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveDailyGoal(DailyGoalDialog.this, v);
        }
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }
}
