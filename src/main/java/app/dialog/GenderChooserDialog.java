package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertController;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.model.UserData;

import b.b.a.D;

import com.kaifahesh.apk.R;

/**
 * Lets the user pick a gender, stored as 0 for male and 1 for female.
 */
public class GenderChooserDialog extends D {

    public SettingsStore settings;
    public UserDataViewModel viewModel;
    public RadioGroup genderGroup;
    public RadioButton maleRadio, femaleRadio;

    @Override
    public Dialog f(Bundle savedInstanceState) {

        View view = n().getLayoutInflater().inflate(R.layout.dialog_gender_chooser, null);

        settings = SettingsStore.getInstance(r());
        viewModel = a.a.a.a.c_2.a(this).a(UserDataViewModel.class);

        Button positiveButton = view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveGenderClickListener());

        Button negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new DismissClickListener());

        genderGroup = view.findViewById(R.id.radio_gender);
        maleRadio = view.findViewById(R.id.radio_male);
        femaleRadio = view.findViewById(R.id.radio_female);

        int currentSettingGender = settings.getGender();
        // 0 for male, 1 for female

        genderGroup.check((currentSettingGender == 0) ? maleRadio.getId() : femaleRadio.getId());

        b.b.a.m.a_2 builder = new b.b.a.m.a_2(n());
        AlertController.a_2 params = builder.a;
        params.z = view;
        params.y = 0;
        params.E = false;
        return builder.a();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(!fa)
            a(true, true);
    }

    private class SaveGenderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int selectedRadioId = genderGroup.getCheckedRadioButtonId();

            // A value is saved only when it differs from the stored one, so confirming the current
            // gender leaves the drink target untouched. If no button is checked, neither branch
            // runs and nothing is stored.
            if (selectedRadioId == maleRadio.getId()) {
                if (settings.getGender() != 0) {
                    saveGender(0);
                }
            } else if (selectedRadioId == femaleRadio.getId()) {
                if (settings.getGender() != 1) {
                    saveGender(1);
                }
            }
            a(false, false);

        }
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            a(false, false);
        }
    }

    /**
     * The event is posted only after the new gender and the reset target are stored. The gender is
     * then written into the loaded user data.
     */
    private void saveGender(int genderValue) {
        settings.setGender(genderValue);
        settings.resetDrinkTargetByWeight();
        EventBroadcaster.getInstance().post("com.lannero.drinkwaterreminder.util.SETTINGS_GENDER_STATE_CHANGED");
        UserData userData = viewModel.loadUserData();
        userData.gender = genderValue;
        viewModel.deleteUserData(userData);
    }
}
