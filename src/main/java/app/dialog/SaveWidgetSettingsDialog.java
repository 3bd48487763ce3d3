package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertController;

import b.b.a.D;

import app.billing.EventBroadcaster;

import com.kaifahesh.apk.R;

/**
 * Asks whether to save the widget settings. The answer is sent as a positive or negative
 * broadcast.
 */
public class SaveWidgetSettingsDialog extends D {

    @Override
    public Dialog f(Bundle savedInstanceState) {

        View v = n().getLayoutInflater()
                .inflate(R.layout.dialog_save_widget_settings, null);
        Button positiveButton = v.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SaveWidgetSettingsDialog.SaveClickListener());
        Button negativeButton = v.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new SaveWidgetSettingsDialog.CancelClickListener());

        b.b.a.m.a_2 builder = new b.b.a.m.a_2(n());
        AlertController.a_2 params = builder.a;
        params.z = v;
        params.y = 0;
        params.E = false;
        return builder.a();
    }

    private class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog closes first and the answer is broadcast afterwards. Either button sends
            // exactly one of the two events.
            a(false, false);
            EventBroadcaster.getInstance().broadcast(
                    "com.lannero.drinkwaterreminder.util.SAVE_WIDGET_SETTINGS_DIALOG_POSITIVE");
        }

    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            a(false, false);
            EventBroadcaster.getInstance().broadcast(
                    "com.lannero.drinkwaterreminder.util.SAVE_WIDGET_SETTINGS_DIALOG_NEGATIVE");
        }

    }

}
