package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertController;

import b.b.a.D;
import b.v.U;

import app.billing.SettingsStore;

import c.c.a.a.b_2;
import c.c.a.a.t;

import d.a.a.a.f_2;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.kaifahesh.apk.R;

/**
 * Κλάση που αφορά το αναδυόμενο dialog βαθμολόγησης της εφαρμογής.
 * Ζητάει από το χρήστη να βαθμολογήσει την εφαρμογή και ανάλογα με την βαθμολογία που θα δώσει εμφανίζουμε
 * το παράθυρο αξιολόγησης ή το αναδυόμενο μενού για την αποστολή email.
 */
public class RateDialog extends D {

    @Override
    public Dialog f(Bundle savedInstanceState) {
        SettingsStore.getInstance(r());

        View v = n().getLayoutInflater()
                .inflate(R.layout.dialog_rate, null);
        RatingBar ratingBar = v.findViewById(R.id.ratingBar);
        U.a(ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());

        b.b.a.m.a_2 builder = new b.b.a.m.a_2(n());
        AlertController.a_2 params = builder.a;
        params.z = v;
        params.y = 0;
        params.E = false;
        return builder.a();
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
                a(false, false);

                //Αν ο χρήστης δώσει βαθμολογία πέντε τότε εμφανίζεται το παράθυρο αξιολόγησης,
                //αλλιώς εμφανίζεται το παράθυρο για την αποστολή email
                if (rating == 5.0f) {
                    // n() can be null once the fragment is detached, so the follow-up dialog is
                    // skipped then.
                    if (n() != null)
                        new RateAppDialog().a(
                                n().d(), null);
                } else {
                    if (n() != null)
                        new SuggestionsDialog().a(
                                n().d(), null);
                }

                // The analytics event is sent only when f_2.d() returns true.
                if (f_2.d()) {
                    b_2 analytics = b_2.n();
                    t event = new t("Rated in Dialog");
                    // A float converted to text, so four stars is sent as "4.0".
                    event.b.a("Stars", rating+"");
                    analytics.a(event);
                }
            }

        }

    }

}
