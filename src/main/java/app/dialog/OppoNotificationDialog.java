/*
 * Dialog fragment that shows the Oppo notification-settings prompt from its own layout, with a
 * positive button that opens the device screen through SettingsUtils and counts the visit in
 * SettingsStore, and a negative button that only closes it. A static dialogShowing flag, raised
 * when the dialog is built and lowered on either button or any dismissal, lets callers avoid
 * stacking a second copy.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.kaifahesh.apk.R;

public class OppoNotificationDialog extends androidx.appcompat.app.AppCompatDialogFragment {

    /**
     * Static, so it is shared by every instance; it is true from onCreateDialog() until a button
     * press or onDismiss().
     */
    public static boolean dialogShowing;
    public app.billing.SettingsStore settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        settings = app.billing.SettingsStore.getInstance(getContext());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_oppo_notification_settings, null);

        view.findViewById(R.id.button_positive).setOnClickListener(new PositiveClickListener());

        view.findViewById(R.id.button_negative).setOnClickListener(new NegativeClickListener());

        dialogShowing = true;
        // Building the dialog marks it as shown today in settings, whichever button is pressed
        // afterwards.
        settings.setOppoDialogShownToday(true);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    public class PositiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            app.billing.SettingsUtils.openOppoNotificationSettings(view.getContext());
            // The counter is incremented only on the positive button, with 3 passed as given.
            settings.incrementOppoDialogCounter(3);
            dialogShowing = false;
            dismiss();
        }
    }

    public class NegativeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialogShowing = false;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the flag on every dismissal, including ones that do not go through either button.
        dialogShowing = false;
        super.onDismiss(dialog);
    }
}
