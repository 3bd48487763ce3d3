package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.app.AppCompatDialogFragment;
import common.util.DateUtils2;

import app.billing.SettingsStore;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.kaifahesh.apk.R;

/**
 * Κλάση που αφορά το αναδυόμενο dialog βαθμολόγησης της εφαρμογής.
 * Ζητάει από το χρήστη να βαθμολογήσει την εφαρμογή και ανάλογα με την βαθμολογία που θα δώσει εμφανίζουμε
 * το παράθυρο αξιολόγησης ή το αναδυόμενο μενού για την αποστολή email.
 */
public class RateDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SettingsStore.getInstance(getContext());

        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_rate, null);
        RatingBar ratingBar = v.findViewById(R.id.ratingBar);
        DateUtils2.tintRatingBar(ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);
        return builder.create();
    }

    /**
     * Κλάση που περιέχει τις ενέργειες που θα εκτελεστούν όταν ο χρήστης αλλάξει τη βαθμολογία.
     */
    class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Rating changes count only while the main activity is in the foreground; otherwise
            // nothing happens and this dialog stays open.
            if (MainActivity.isInForeground) {
                // This dialog is dismissed before the follow-up dialog opens.
                dismiss();

                //Αν ο χρήστης δώσει βαθμολογία πέντε τότε εμφανίζεται το παράθυρο αξιολόγησης,
                //αλλιώς εμφανίζεται το παράθυρο για την αποστολή email
                if (rating == 5.0f) {
                    // getActivity() can be null once the fragment is detached, so the follow-up
                    // dialog is skipped then.
                    if (getActivity() != null)
                        new RateAppDialog().show(
                                getActivity().getSupportFragmentManager(), null);
                } else {
                    if (getActivity() != null)
                        new SuggestionsDialog().show(
                                getActivity().getSupportFragmentManager(), null);
                }

                // The analytics event is sent only when Fabric.isInitialized() returns true.
                if (Fabric.isInitialized()) {
                    Answers analytics = Answers.getInstance();
                    CustomEvent event = new CustomEvent("Rated in Dialog");
                    // A float converted to text, so four stars is sent as "4.0".
                    event.putCustomAttribute("Stars", rating+"");
                    analytics.logCustom(event);
                }
            }

        }

    }

}
