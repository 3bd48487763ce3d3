/*
 * Shows a dialog where the user types a new cup size. The Save button and the keyboard Done action
 * both run saveCustomQuantity, which checks that the text has a digit and parses it. It then tests
 * the value against a range that depends on the unit and against the stored quantity list, and on
 * success broadcasts the value and dismisses. A static softInputEnabled flag decides whether the
 * field gaining focus forces the keyboard open; it is set in onCreateDialog and onStart and
 * cleared on save, cancel, stop and dismiss. onCreateDialog has to run before onStart, because
 * onStart uses the field it assigns.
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

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.kaifahesh.apk.R;
import common.support.util.helpers.MessageHelper;

import com.google.android.material.snackbar.Snackbar;

public class CustomQuantityDialog extends AppCompatDialogFragment {
    /**
     * Static, so one value is shared by every instance of this dialog class; only the focus
     * listener reads it.
     */
    public static boolean softInputEnabled;
    public EditText quantityEditText;
    public SettingsStore preferencesAccessor;

    @Override
    public void onStart() {
        super.onStart();

        // While the flag is set, gaining focus switches the window to an always-visible keyboard;
        // once a save or cancel clears the flag, focus stops doing this until onStart sets it
        // again.
        quantityEditText.setOnFocusChangeListener((v, hasFocus) -> {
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
        // Focus is cleared only while the flag is still set, and the flag is cleared before the
        // fragment stops.
        if(softInputEnabled && quantityEditText.hasFocus()) {
            quantityEditText.clearFocus();
        }

        softInputEnabled = false;
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Repeats the onStop steps, so a dismissal also leaves the flag false.
        if (softInputEnabled && quantityEditText.hasFocus()) {
            quantityEditText.clearFocus();
        }

        softInputEnabled = false;
        super.onDismiss(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_custom_quantity, null);

        // Kept in a field because saveCustomQuantity reads the unit setting and the stored
        // quantity list through it.
        preferencesAccessor = SettingsStore.getInstance(getContext());

        Button positiveButton = dialogView.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveClickListener());

        Button negativeButton = dialogView.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new CancelClickListener());

        quantityEditText = dialogView.findViewById(R.id.quantity_edit_text);
        quantityEditText.setOnEditorActionListener(new EditorActionListener());

        TextView measureUnitTextView = dialogView.findViewById(R.id.quantity_measure_unit_text);
        String measureUnit = Quantities.getMeasureUnitLabel(getContext(), 2);
        measureUnitTextView.setText(measureUnit);

        softInputEnabled = true;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        return builder.create();
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveCustomQuantity(CustomQuantityDialog.this, v);
                // Runs after every Done press, so the field is emptied whether or not the value
                // was accepted.
                quantityEditText.setText("");
                softInputEnabled = false;
            }
            // Returns true for every action id, so the editor treats each action as handled.
            return true;
        }
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveCustomQuantity(CustomQuantityDialog.this, v);
            quantityEditText.setText("");
            softInputEnabled = false;
        }
    }

    /**
     * Static, and takes the dialog as an argument; checkedView anchors the snackbars. The checks
     * run in order: a digit somewhere, a full integer parse, the range, then duplicates.
     */
    public static void saveCustomQuantity(CustomQuantityDialog dialog, View checkedView) {
        String cupSize = dialog.quantityEditText.getText().toString();
        boolean textWritten = false;
        if(cupSize != null && !cupSize.isEmpty()) {
            // One digit anywhere is enough: "1a" passes this scan, then fails parseInt and lands
            // in the catch below.
            for (char character : cupSize.toCharArray()) {
                if (textWritten = Character.isDigit(character)) {
                    break;
                }
            }
        }

        if (textWritten) {
            try {
                int valueToValidate = Integer.parseInt(dialog.quantityEditText.getText().toString());
                // With ml units the accepted range is 10 to 5000 inclusive, so 9 and 5001 are
                // rejected; otherwise it runs from 1 to mlToOunces(5000).
                int minValueToAccept = dialog.preferencesAccessor.isMlUnits() ? 10 : 1;
                int maxValueToAccept = dialog.preferencesAccessor.isMlUnits() ? 5000 :
                        dialog.preferencesAccessor.mlToOunces(5000);

                if (valueToValidate < minValueToAccept || valueToValidate > maxValueToAccept) {
                    Snackbar.make(checkedView, dialog.getString(R.string.value_exceeded_allowed_number_error), 1500).show();
                }
                else if (Quantities.containsQuantity(dialog.preferencesAccessor.getQuantities(), dialog.quantityEditText.getText().toString(), dialog.preferencesAccessor)) {
                    // Reached when Quantities.containsQuantity finds the typed text among the
                    // stored quantities.
                    Snackbar.make(checkedView, dialog.getString(R.string.cup_exist_error), 1500).show();
                } else {
                    // The raw text, not the parsed int, is sent as the event value.
                    EventBroadcaster.getInstance().broadcastWithValue("com.lannero.drinkwaterreminder.util.CUSTOM_GLASS_ADDED", dialog.quantityEditText.getText().toString());

                    if (dialog.quantityEditText.hasFocus()) {
                        dialog.quantityEditText.clearFocus();
                    }
                    dialog.dismiss();
                }
            } catch (NumberFormatException ex) {
                // Any parse failure, such as a value too large for an int or text that mixes in
                // non-digits, shows the same message as an out-of-range value.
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
