/*
 * Lets the user edit body weight. onCreateDialog prefills the field with getWeight(), and Save or
 * Done runs saveWeight. It checks the entry against a range that depends on the unit, converts it
 * to grams, stores it and resets the drink target from the weight. It then broadcasts a
 * weight-changed event and copies the stored weight into the UserData held by the view model. As
 * in the custom-quantity dialog, a static softInputEnabled flag decides whether focus forces the
 * keyboard open; it is set on create and start and cleared on save, cancel, stop and dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.model.UserData;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.kaifahesh.apk.R;
import common.support.util.helpers.MessageHelper;

import com.google.android.material.snackbar.Snackbar;

/**
 * Edits the user's weight as a whole number in the display unit; the store keeps grams.
 */
public class WeightDialog extends AppCompatDialogFragment {
    public SettingsStore preferencesAccessor;
    public EditText weightEditText;
    public UserDataViewModel viewModel;
    /**
     * Static, so one value is shared by every instance of this dialog class; only the focus
     * listener reads it.
     */
    public static boolean softInputEnabled;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_weight_chooser, null);
        preferencesAccessor = SettingsStore.getInstance(getContext());
        // Scoped to this fragment through ViewModelProviders.of(this); saveWeight loads and writes
        // UserData through it.
        viewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);

        Button positiveButton = dialogView.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveClickListener());

        Button negativeButton = dialogView.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new CancelClickListener());

        weightEditText = dialogView.findViewById(R.id.dialog_edit_text_weight);
        // Prefilled with getWeight(); saveWeight compares the entry with the same value to tell
        // whether anything changed.
        weightEditText.setText(String.valueOf(preferencesAccessor.getWeight()));
        weightEditText.setOnEditorActionListener(new EditorActionListener());
        weightEditText.setSelection(weightEditText.getText().length());

        TextView measureUnitTextView = dialogView.findViewById(R.id.dialog_text_measure_unit);
        String measureUnit = Quantities.getMeasureUnitLabel(getContext(), 1);
        measureUnitTextView.setText(measureUnit);

        softInputEnabled = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // While the flag is set, gaining focus switches the window to an always-visible keyboard.
        weightEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if(softInputEnabled && hasFocus) {

                if (getDialog() != null && getDialog().getWindow() != null) {
                    getDialog().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        softInputEnabled = true;
    }

    @Override
    public void onStop() {
        // Focus is cleared only while the flag is still set. The flag then stays false until
        // onCreateDialog or onStart sets it again.
        if(softInputEnabled && weightEditText.hasFocus()) {
            weightEditText.clearFocus();
        }

        softInputEnabled = false;
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Repeats the onStop steps for a dismissal.
        if(softInputEnabled && weightEditText.hasFocus()) {
            weightEditText.clearFocus();
        }

        softInputEnabled = false;
        super.onDismiss(dialog);
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveWeight(WeightDialog.this, v);
            // The flag is cleared even when saveWeight rejected the value and left the dialog
            // open.
            softInputEnabled = false;
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveWeight(WeightDialog.this, v);
                softInputEnabled = false;
            }
            return true;
        }
    }

    /**
     * Static, and takes the dialog as an argument; checkedView anchors the snackbars. The checks
     * run in order: a digit somewhere, a full integer parse, then the range.
     */
    public static void saveWeight(WeightDialog dialog, View checkedView) {

        String weight = dialog.weightEditText.getText().toString();
        boolean textWritten = false;
        if(weight != null && !weight.isEmpty()) {
            for (char character : weight.toCharArray()) {
                // One digit anywhere passes this scan; other characters then fail parseInt and
                // reach the catch.
                if (textWritten = Character.isDigit(character)) {
                    break;
                }
            }
        }

        if(textWritten){
            try {
                int valueToValidate = Integer.parseInt(dialog.weightEditText.getText().toString());
                // With ml units the entry must be above 10 and at most 300, so 10 and 301 are
                // rejected while 11 and 300 pass; otherwise the bounds are gramsToPounds of 10000
                // and 300000.
                int minValueToAccept = dialog.preferencesAccessor.isMlUnits() ? 10 :
                        dialog.preferencesAccessor.gramsToPounds(10000);
                int maxValueToAccept = dialog.preferencesAccessor.isMlUnits() ? 300 :
                        dialog.preferencesAccessor.gramsToPounds(300000);

                if (valueToValidate <= minValueToAccept || valueToValidate > maxValueToAccept) {
                    Snackbar.make(checkedView, dialog.getString(R.string.value_exceeded_allowed_number_error), 1500).show();
                }
                else {
                    // If the entry equals getWeight(), nothing is stored or broadcast, but
                    // dismiss() still runs.
                    if (valueToValidate != dialog.preferencesAccessor.getWeight()) {
                        // The stored weight is kept in grams
                        int newWeight = dialog.preferencesAccessor.isMlUnits() ? valueToValidate * 1000 :
                                dialog.preferencesAccessor.poundsToGrams(valueToValidate);
                        // With ml units the entry is multiplied by 1000, so 70 is stored as 70000.
                        dialog.preferencesAccessor.setWeightValue(newWeight);
                        // Runs after setWeightValue, and the broadcast follows both, so listeners
                        // that read the store see the new weight and the reset target.
                        dialog.preferencesAccessor.resetDrinkTargetByWeight();
                        EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.SETTINGS_WEIGHT_STATE_CHANGED");
                        UserData userData = dialog.viewModel.loadUserData();
                        // The weight is read back through getWeight() rather than taken from
                        // newWeight.
                        userData.weight = dialog.preferencesAccessor.getWeight();
                        dialog.viewModel.updateUserData(userData);

                        if (dialog.weightEditText.hasFocus()) {
                            dialog.weightEditText.clearFocus();
                        }
                    }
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

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The flag is cleared before dismissing so focus changes no longer force the keyboard
            // open.
            softInputEnabled = false;
            dismiss();
        }
    }
}
