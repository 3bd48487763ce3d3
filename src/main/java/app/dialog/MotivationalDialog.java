/*
 * Shows a motivational message whose text is the fragment's tag, and swaps in extra content for
 * one particular message. When the tag equals the third motivational text, the first showing
 * presents the unlocked first-strike achievement with a button that opens the achievements screen.
 * A preference flag makes that happen once. Later showings of that text, while rating is enabled,
 * present a rating bar that routes five stars to RateAppDialog and fewer to SuggestionsDialog. Any
 * other tag gets only the text and a continue button.
 */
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.achievements.AchievementsFragment;
import app.billing.SettingsStore;

import androidx.appcompat.app.AppCompatDialogFragment;
import common.util.DateUtils2;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.kaifahesh.apk.R;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.fabric.sdk.android.Fabric;

public class MotivationalDialog extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_motivational, null);

        SettingsStore settings = SettingsStore.getInstance(getContext());

        ImageView imageView = view.findViewById(R.id.motivational_image);

        Button dismissButton = view.findViewById(R.id.button_continue);
        dismissButton.setOnClickListener(new DismissClickListener());

        TextView textView = view.findViewById(R.id.motivational_text);
        // The tag doubles as the message, so whatever string was used as the tag is shown, and a
        // null tag leaves the text empty.
        textView.setText(getTag());

        // The achievement check comes first, so the rating bar is skipped on the first showing of
        // the third message. Once the flag is true, that message falls to the rating branch
        // whenever "showRatingEnabled" is unset or true.
        if (getResources().getString(R.string.third_motivational_dialog_text).equals(getTag())
                && !settings.preferences.getBoolean("showFirstStrikeAchievementDialog", false)) {
            // Converts 120 dp to pixels with the system density, so on a density of 2.0 the image
            // becomes 240 px wide.
            imageView.getLayoutParams().width = Math.round(120 * Resources.getSystem().getDisplayMetrics().density);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ach1));
            textView.setText(getString(R.string.achievement_1st_strike_unlocked));
            dismissButton.setText(getString(R.string.snackbar_btn_show));
            dismissButton.setOnClickListener(new AchievementsClickListener());

            // Written immediately, so the achievement appears for this message only once even if
            // the user never taps the button.
            settings.preferences.edit().putBoolean("showFirstStrikeAchievementDialog", true).apply();

        } else if (getResources().getString(R.string.third_motivational_dialog_text).equals(getTag())
                && settings.preferences.getBoolean("showRatingEnabled", true)) {
            // The continue button is hidden, so in this branch the dialog closes only through the
            // rating bar or by being cancelled.
            dismissButton.setVisibility(View.GONE);
            view.findViewById(R.id.rating_part).setVisibility(android.view.View.VISIBLE);
            RatingBar ratingBar = view.findViewById(R.id.ratingBar);
            DateUtils2.tintRatingBar(ratingBar);
            //Five stars open the rating dialog, fewer stars open the suggestions dialog
            ratingBar.setOnRatingBarChangeListener((changedBar, rating, fromUser) -> {
                // The dialog dismisses after the first rating change whether or not the main
                // activity is in the foreground; the follow-up dialogs and analytics run only
                // while it is.
                if (MainActivity.isInForeground) {
                    // Only exactly 5.0 opens the rate dialog; any lower value, such as 4.0, opens
                    // the suggestions dialog.
                    if (rating == 5.0F) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            RateAppDialog rateAppDialog = new RateAppDialog();
                            rateAppDialog.show(getActivity().getSupportFragmentManager(), null);
                        }
                    } else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            SuggestionsDialog suggestionsDialog = new SuggestionsDialog();
                            suggestionsDialog.show(getActivity().getSupportFragmentManager(), null);
                        }
                    }
                    if (Fabric.isInitialized()) {
                        Answers analytics = Answers.getInstance();
                        CustomEvent ratedEvent = new CustomEvent("Rated in Motivational");
                        // The rating becomes text such as "4.0" for the analytics attribute.
                        String stars = "" + rating;
                        ratedEvent.putCustomAttribute("Stars", stars);
                        analytics.logCustom(ratedEvent);
                    }
                }

                dismiss();
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private class DismissClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private class AchievementsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            dismiss();

            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(
                        new CustomEvent("Achievements clicked"));
            }
            //Open Achievements Fragment
            //Setup bundle
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putBoolean("snack", true);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            try {
                Fragment fragment = AchievementsFragment.class.newInstance();
                fragment.setArguments(bundle);
                // The new fragment is tagged with its class name so it can be found by that name
                // later. If instantiation throws, the error is printed and the options menu is
                // still refreshed.
                transaction.replace(R.id.fragment_container, fragment,
                        AchievementsFragment.class.getName());
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            getActivity().invalidateOptionsMenu();
        }
    }
}
