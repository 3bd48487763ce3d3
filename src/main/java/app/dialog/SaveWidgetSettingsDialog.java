/*
 * Asks the user to confirm saving widget settings and reports the answer as one of two broadcast
 * events through EventBroadcaster. It stores nothing itself.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.billing.EventBroadcaster;

import com.kaifahesh.apk.R;

public class SaveWidgetSettingsDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_save_widget_settings, null);
        Button positiveButton = v.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveWidgetSettingsDialog.SaveClickListener());
        Button negativeButton = v.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new SaveWidgetSettingsDialog.CancelClickListener());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each button dismisses the dialog first and then broadcasts its own event. Closing
            // the dialog another way, such as with back, sends neither event.
            dismiss();
            EventBroadcaster.getInstance().broadcast(
                    "com.lannero.drinkwaterreminder.util.SAVE_WIDGET_SETTINGS_DIALOG_POSITIVE");
        }

    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This negative event lets listeners tell a decline apart from the positive answer.
            dismiss();
            EventBroadcaster.getInstance().broadcast(
                    "com.lannero.drinkwaterreminder.util.SAVE_WIDGET_SETTINGS_DIALOG_NEGATIVE");
        }

    }

}
