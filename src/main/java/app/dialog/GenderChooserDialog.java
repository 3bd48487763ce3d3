/*
 * Lets the user pick male or female and writes the pick only when it differs from the stored
 * value. onCreateDialog inflates the layout, wires both buttons and preselects a radio from
 * settings. The save listener compares the checked radio with the stored value and calls
 * saveGender. saveGender updates settings, resets the drink target, broadcasts a change event and
 * then updates the view model's user record.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.model.UserData;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.kaifahesh.apk.R;

public class GenderChooserDialog extends AppCompatDialogFragment {

    public SettingsStore settings;
    public UserDataViewModel viewModel;
    public RadioGroup genderGroup;
    public RadioButton maleRadio, femaleRadio;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_gender_chooser, null);

        settings = SettingsStore.getInstance(getContext());
        viewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);

        Button positiveButton = view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveGenderClickListener());

        Button negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new DismissClickListener());

        genderGroup = view.findViewById(R.id.radio_gender);
        maleRadio = view.findViewById(R.id.radio_male);
        femaleRadio = view.findViewById(R.id.radio_female);

        // Any stored value other than 0 checks the female radio, so a stored value of 2 would show
        // female as selected.
        int currentSettingGender = settings.getGender();
        // 0 for male, 1 for female

        genderGroup.check((currentSettingGender == 0) ? maleRadio.getId() : femaleRadio.getId());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        super.onDismiss(dialog);
    }

    private class SaveGenderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int selectedRadioId = genderGroup.getCheckedRadioButtonId();

            // If neither radio is checked, getCheckedRadioButtonId returns -1 and matches neither
            // branch, so nothing is saved, but the dialog still closes.
            if (selectedRadioId == maleRadio.getId()) {
                if (settings.getGender() != 0) {
                    saveGender(0);
                }
            } else if (selectedRadioId == femaleRadio.getId()) {
                if (settings.getGender() != 1) {
                    saveGender(1);
                }
            }
            dismiss();

        }
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private void saveGender(int genderValue) {
        settings.setGender(genderValue);
        // Runs after setGender, so the store already holds the new gender when the target is
        // reset.
        settings.resetDrinkTargetByWeight();
        EventBroadcaster.getInstance().post("com.lannero.drinkwaterreminder.util.SETTINGS_GENDER_STATE_CHANGED");
        // The user record is loaded, changed only in its gender field and written back through the
        // view model, which keeps it in step with the value just stored in settings.
        UserData userData = viewModel.loadUserData();
        userData.gender = genderValue;
        viewModel.updateUserData(userData);
    }
}
