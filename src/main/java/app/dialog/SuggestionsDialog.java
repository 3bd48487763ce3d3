/*
 * Offers to send feedback by email. It opens a mail app with a subject that carries device details
 * and shows whether the pro unlock was purchased. Creating the dialog turns off the rating prompt
 * in SettingsStore, whichever button is pressed afterwards.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.billing.SettingsStore;

import com.kaifahesh.apk.R;

public class SuggestionsDialog extends AppCompatDialogFragment {

    private SettingsStore settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        settings = SettingsStore.getInstance(getContext());

        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_suggestions, null);

        Button positiveButton = v.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(new SendClickListener());
        Button negativeButton = v.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new SuggestionsDialog.CancelClickListener());

        // This runs when the dialog is created, so the rating prompt is disabled even when the
        // user cancels.
        settings.setShowRatingEnabled(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    /**
     * Μέθοδος που δημιουργεί τις πληροφορίες της συσκευής (κατασκευαστής, μοντέλο,
     * έκδοση Android και έκδοση εφαρμογής) για το θέμα του email.
     */
    public static String getDeviceInfo()
    {
        // Joins the manufacturer, model and Android release with spaces, then adds a fixed suffix.
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " 1.16";
    }

    //Μέθοδος που αφορά την αποστολή ανάδρασης από το χρήστη στο developer μέσω email.
    private void sendFeedback() {
        try {
            Uri uri = Uri.parse("mailto:feedback@support.example");
            String subject;
            // Picks the subject prefix by pro unlock status. The device info follows in both
            // cases.
            if (settings.isProUnlockPurchased())
                subject = getString(R.string.mail_send_feedback_subject_upgraded) + " " + getDeviceInfo();
            else
                subject = getString(R.string.mail_send_feedback_subject) + " " + getDeviceInfo();
            // ACTION_SENDTO with a mailto URI limits the choice to email apps. With none
            // installed, startActivity throws ActivityNotFoundException, which is only logged.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public class SendClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed after sendFeedback even if no mail app was found.
            sendFeedback();
            dismiss();
        }

    }

    public class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
        }

    }

}
