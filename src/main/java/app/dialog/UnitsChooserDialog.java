/*
 * Lets the user choose between metric units (kg, ml) and imperial units (lbs, fl oz). The radio
 * buttons start from SettingsStore.isMlUnits. Saving writes the chosen unit string to
 * SettingsStore, broadcasts a units-changed event and copies the same string into the stored
 * UserData through UserDataViewModel.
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

import androidx.appcompat.app.AppCompatDialogFragment;

import app.billing.EventBroadcaster;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.model.UserData;

import com.kaifahesh.apk.R;

public class UnitsChooserDialog extends AppCompatDialogFragment {

    private UserDataViewModel viewModel;
    private SettingsStore settings;
    private RadioGroup unitsGroup;
    private RadioButton kgButton;
    private RadioButton lbsButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_units_chooser, null);
        settings = SettingsStore.getInstance(getContext());
        viewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);
        Button positiveButton = v.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new UnitsChooserDialog.SaveClickListener());
        Button negativeButton = v.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new UnitsChooserDialog.CancelClickListener());
        unitsGroup = v.findViewById(R.id.radio_units);
        kgButton = v.findViewById(R.id.radio_kg);
        lbsButton = v.findViewById(R.id.radio_lbs);
        // Millilitre units mean the kg option is preselected; otherwise lbs is.
        unitsGroup.check(
                settings.isMlUnits() ? kgButton.getId() : lbsButton.getId());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // If neither button is checked, nothing is saved, but the dialog still closes.
            int checkedId = unitsGroup.getCheckedRadioButtonId();
            if (checkedId == kgButton.getId()) {
                saveUnits("kg, ml");
            } else if (checkedId == lbsButton.getId()) {
                saveUnits("lbs, fl oz");
            }
            dismiss();
        }

    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }

    /**
     * The setting is written before the broadcast, and the same string, such as "lbs, fl oz", is
     * then copied into the loaded UserData. loadUserData must return a non-null record, because
     * its field is set directly.
     */
    private void saveUnits(String unitSystem) {
        settings.setMeasureUnits(unitSystem);
        EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.SETTINGS_UNITS_STATE_CHANGED");
        UserData userData = viewModel.loadUserData();
        userData.measureUnit = unitSystem;
        viewModel.updateUserData(userData);
    }

}
