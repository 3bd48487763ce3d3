/*
 * Shows a licence prompt with two buttons. Retry broadcasts a retry event and closes; buy closes
 * and opens the Play Store listing for the package named by the pro_domain string. A static flag
 * is true while the dialog is up and is cleared on dismissal and by both buttons.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.billing.EventBroadcaster;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.kaifahesh.apk.R;

public class LicenceDialog extends AppCompatDialogFragment {

    /**
     * Shared by all instances because it is static; it is set in onCreateDialog and cleared on
     * every way out of the dialog.
     */
    public static boolean licenceDialogShown = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_licence, null);

        // The retry action sits on the layout's positive button and the buy action on its negative
        // one.
        Button licenceRetryButton = view.findViewById(R.id.button_positive);
        licenceRetryButton.setOnClickListener(new LicenceRetryClickListener());

        Button buyProButton = view.findViewById(R.id.button_negative);
        buyProButton.setOnClickListener(new BuyProClickListener());

        licenceDialogShown = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        licenceDialogShown = false;
        super.onDismiss(dialog);
    }

    private class BuyProClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            licenceDialogShown = false;
            dismiss();
            // The market scheme is tried first, and only when no app handles it does the web
            // listing open; any failure there is printed and not rethrown.
            try {
                //If the Google Play Store is installed, then it will show the "Google Play Store" dialog
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getString(R.string.pro_domain))));

            } catch (ActivityNotFoundException anfe) {
                //If the Google Play Store isn't installed, then it will open the Google Play Website
                //where the Pro app can be opened via a browser
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.pro_domain))));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        }
    }

    private class LicenceRetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            licenceDialogShown = false;
            EventBroadcaster.getInstance().post("com.lannero.drinkwaterreminder.util.PRO_LICENCE_RETRY_PRESSED");
            dismiss();
        }
    }
}
