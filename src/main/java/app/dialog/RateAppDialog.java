/*
 * Asks the user to rate the app in the Play Store, with buttons to rate, close, or stop asking.
 * Rating opens the store listing for this app's own package and then turns off the stored rating
 * flag. Stop-asking turns the flag off without opening the store, and the plain close button
 * leaves the flag as it is.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.billing.SettingsStore;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.kaifahesh.apk.R;

public class RateAppDialog extends AppCompatDialogFragment {

    public SettingsStore settings;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        settings = SettingsStore.getInstance(getContext());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_google_rate, null);

        //Set up the button listeners
        Button positiveButton = view.findViewById(R.id.button_positive);
        // The positive button rates, the negative one only closes, and the neutral one only clears
        // the flag.
        positiveButton.setOnClickListener(new RateClickListener());
        Button negativeButton = view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(new DismissClickListener());
        Button neutralButton = view.findViewById(R.id.button_neutral);
        neutralButton.setOnClickListener(new NeverAskClickListener());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    public class RateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Both URIs take the package name from the running context, so the listing opened is
            // the installed app's own, unlike the fixed id used by the licence dialog.
            try {
                //If the Google Play Store is installed, then it will show the "Google Play Store" dialog
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getContext().getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                //If the Google Play Store isn't installed, then it will open the Google Play Website
                //where the app can be rated via a browser
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=")
                                .append(getContext().getPackageName())
                                .toString()))
                );
            }
            // The flag is cleared once a launch has gone through, so a rating tap counts even if
            // the user leaves the store without rating.
            settings.setShowRatingEnabled(false);
            dismiss();
        }
    }

    public class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private class NeverAskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Makes the same flag change as rating does, but without opening the store.
            settings.setShowRatingEnabled(false);
            dismiss();
        }
    }
}
