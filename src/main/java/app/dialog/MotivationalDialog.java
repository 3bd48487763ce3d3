package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;

import app.achievements.AchievementsFragment;
import app.billing.SettingsStore;

import b.b.a.D;
import b.v.U;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.kaifahesh.apk.R;

import c.c.a.a.b_2;
import c.c.a.a.t;

import d.a.a.a.f_2;

/**
 * Shows the motivational text. For the third motivational text it shows the first-strike
 * achievement once instead, and on later showings a rating prompt.
 */
public class MotivationalDialog extends D {

    @Override
    public Dialog f(Bundle savedInstanceState) {

        View view = n().getLayoutInflater().inflate(R.layout.dialog_motivational, null);

        SettingsStore settings = SettingsStore.getInstance(r());

        ImageView imageView = view.findViewById(R.id.motivational_image);

        Button dismissButton = view.findViewById(R.id.button_continue);
        dismissButton.setOnClickListener(new DismissClickListener());

        TextView textView = view.findViewById(R.id.motivational_text);
        textView.setText(y_2);

        // The achievement branch sets its flag, so the next time this text arrives the rating
        // branch can run, as long as showRatingEnabled is still true (it defaults to true).
        if (y().getString(R.string.third_motivational_dialog_text).equals(y_2)
                && !settings.preferences.getBoolean("showFirstStrikeAchievementDialog", false)) {
            // 120 dp is converted to pixels with the system density, e.g. 240 px at density 2.0.
            imageView.getLayoutParams().width = Math.round(120 * Resources.getSystem().getDisplayMetrics().density);
            imageView.setImageDrawable(y().getDrawable(R.drawable.ach1));
            textView.setText(a(R.string.achievement_1st_strike_unlocked));
            dismissButton.setText(a(R.string.snackbar_btn_show));
            dismissButton.setOnClickListener(new AchievementsClickListener());

            settings.preferences.edit().putBoolean("showFirstStrikeAchievementDialog", true).apply();

        } else if (y().getString(R.string.third_motivational_dialog_text).equals(y_2)
                && settings.preferences.getBoolean("showRatingEnabled", true)) {
            dismissButton.setVisibility(View.GONE);
            view.findViewById(R.id.rating_part).setVisibility(android.view.View.VISIBLE);
            RatingBar ratingBar = view.findViewById(R.id.ratingBar);
            U.a(ratingBar);
            //Five stars open the rating dialog, fewer stars open the suggestions dialog
            ratingBar.setOnRatingBarChangeListener((changedBar, rating, fromUser) -> {
                // Follow-up dialogs open only while MainActivity is in the foreground and the host
                // activity is not finishing. Any rating below five, half stars included, opens the
                // suggestions dialog.
                if (MainActivity.isInForeground) {
                    if (rating == 5.0F) {
                        if (n() != null && !n().isFinishing()) {
                            RateAppDialog rateAppDialog = new RateAppDialog();
                            rateAppDialog.a(n().d(), null);
                        }
                    } else {
                        if (n() != null && !n().isFinishing()) {
                            SuggestionsDialog suggestionsDialog = new SuggestionsDialog();
                            suggestionsDialog.a(n().d(), null);
                        }
                    }
                    if (f_2.d()) {
                        b_2 analytics = b_2.n();
                        t ratedEvent = new t("Rated in Motivational");
                        // The rating is sent as text, e.g. "4.0" for four stars.
                        String stars = "" + rating;
                        ratedEvent.b.a("Stars", stars);
                        analytics.a(ratedEvent);
                    }
                }

                // This runs after every rating change, even when no follow-up dialog was opened.
                a(false, false);
            });
        }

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

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            a(false, false);
        }
    }

    private class AchievementsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            a(false, false);

            if (f_2.d()) {
                b_2.n().a(
                        new t("Achievements clicked"));
            }
            //Open Achievements Fragment
            //Setup bundle
            b.l.a.n fragmentManager = n().d();
            Bundle bundle = new Bundle();
            // The "snack" flag reaches AchievementsFragment through its arguments.
            bundle.putBoolean("snack", true);

            b.l.a.D transaction = fragmentManager.a();
            transaction.a(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            try {
                // newInstance throws checked reflection exceptions, so creation and commit share
                // one try block. On failure the error is printed and no fragment is shown.
                Fragment fragment = AchievementsFragment.class.newInstance();
                fragment.e(bundle);
                transaction.a(R.id.fragment_container, fragment,
                        AchievementsFragment.class.getName());
                transaction.a();
            } catch (Exception e) {
                e.printStackTrace();
            }

            n().invalidateOptionsMenu();
        }
    }
}
