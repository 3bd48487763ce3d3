/*
 * Builds the settings screen. onCreateView inflates the layout, gives each row a click listener
 * and fills the units, weight and gender subtitles from the SettingsStore singleton. Most
 * listeners open a dialog, while the widget row swaps in WidgetSettingsFragment. While the
 * fragment is started it observes the shared EventBroadcaster, and update() matches the broadcast
 * key and rebuilds only the subtitle that changed, reading fresh values from prefs. Nothing here
 * reads results back from the dialogs; the subtitles change only when update() receives a matching
 * key.
 */
package app.achievements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.dialog.DailyGoalDialog;
import app.dialog.EditQuantitiesDialog;
import app.dialog.GenderChooserDialog;
import app.dialog.LanguageChooserDialog;
import app.dialog.UnitsChooserDialog;
import app.dialog.WeightDialog;
import app.model.KeyedValue;

import com.kaifahesh.apk.R;

import java.util.Observable;
import java.util.Observer;

public class SettingsFragment extends Fragment implements Observer {

    /**
     * Settings singleton, set in onCreateView; update() reads the current weight and gender from
     * it. It is in place before any broadcast because onCreateView runs before onStart registers
     * the observer.
     */
    public SettingsStore prefs;
    public EventBroadcaster notifier;

    /**
     * Subtitle views are kept as fields so update() can rewrite them after onCreateView returns;
     * they belong to the view hierarchy built there.
     */
    public TextView weightSubtitle;
    public TextView unitsSubtitle;
    public TextView genderSubtitle;

    /**
     * Registers with the shared broadcaster. Updates arrive only until onStop() removes this
     * observer, so the two calls must stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        notifier = EventBroadcaster.getInstance();
        notifier.addObserver(this);
    }

    /**
     * Unregisters before calling super, mirroring the order used in onStart().
     */
    @Override
    public void onStop() {
        notifier.deleteObserver(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The store is fetched with the view's context, and that one instance backs both the
        // initial subtitles and every later refresh in update().
        prefs = SettingsStore.getInstance(view.getContext());

        LinearLayout dailyGoalLayout = view.findViewById(R.id.settings_daily_goal_layout);
        dailyGoalLayout.setOnClickListener(new DailyGoalClickListener());

        LinearLayout editQuantitiesLayout = view.findViewById(R.id.settings_edit_quantities_layout);
        editQuantitiesLayout.setOnClickListener(new EditQuantitiesClickListener());

        LinearLayout unitsButton = view.findViewById(R.id.settings_units_info_layout);
        unitsButton.setOnClickListener(new UnitsInfoClickListener());
        unitsSubtitle = view.findViewById(R.id.settings_fragment_units_subtitle);
        // update() repeats this exact expression, so a change to the units subtitle format must be
        // made in both places.
        String unitsSubtitleText = getString(R.string.settings_units_subtitle)
                + " " + Quantities.getMeasureUnitLabel(getContext(), 0);
        unitsSubtitle.setText(unitsSubtitleText);

        LinearLayout weightInfoLayout = view.findViewById(R.id.settings_weight_info_layout);
        weightInfoLayout.setOnClickListener(new WeightInfoClickListener());
        weightSubtitle = view.findViewById(R.id.settings_fragment_weight_subtitle);
        // No space goes between the weight and its label, so a stored weight of 70 shows as the
        // subtitle string, a space, then "70" followed directly by the unit label.
        String weightSubtitleText = getString(R.string.settings_weight_subtitle) + " " + prefs.getWeight()
                + Quantities.getMeasureUnitLabel(getContext(), 1);
        weightSubtitle.setText(weightSubtitleText);

        LinearLayout genderButton = view.findViewById(R.id.settings_gender_info_layout);
        genderButton.setOnClickListener(new GenderClickListener());
        genderSubtitle = view.findViewById(R.id.settings_fragment_gender_subtitle);
        // Gender 0 picks the male string, and every other value, whether 1 or anything else, picks
        // the female string.
        String genderSubtitleText = prefs.getGender() == 0
                ? getString(R.string.settings_gender_subtitle_male)
                : getString(R.string.settings_gender_subtitle_female);
        genderSubtitle.setText(genderSubtitleText);

        // Widget settings open as a full screen in the fragment container rather than as a dialog.
        LinearLayout widgetSettingsLayout = view.findViewById(R.id.settings_widgets_layout);
        widgetSettingsLayout.setOnClickListener(new WidgetSettingsClickListener());

        LinearLayout languagesLayout = view.findViewById(R.id.settings_languages_layout);
        languagesLayout.setOnClickListener(new LanguagesClickListener());

        return view;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The argument is cast to KeyedValue without a check, so any other object type throws
        // ClassCastException. A null key makes the string switch throw NullPointerException.
        String dataStr = ((KeyedValue) o).key;
        // Keys not listed here match no case, so broadcasts meant for other screens do nothing.
        switch (dataStr) {
            case "com.lannero.drinkwaterreminder.util.SETTINGS_UNITS_STATE_CHANGED":
                String unitsSubtitleText = getString(R.string.settings_units_subtitle)
                        + " " + Quantities.getMeasureUnitLabel(getContext(), 0);
                unitsSubtitle.setText(unitsSubtitleText);
                // a units change also refreshes the weight subtitle
            case "com.lannero.drinkwaterreminder.util.SETTINGS_WEIGHT_STATE_CHANGED":
                String weightSubtitleText = getString(R.string.settings_weight_subtitle) + " " + prefs.getWeight()
                        + Quantities.getMeasureUnitLabel(getContext(), 1);
                weightSubtitle.setText(weightSubtitleText);
                // This break ends the fall-through, so a units or weight change never rewrites the
                // gender subtitle.
                break;
            case "com.lannero.drinkwaterreminder.util.SETTINGS_GENDER_STATE_CHANGED":
                String genderSubtitleText = prefs.getGender() == 0
                        ? getString(R.string.settings_gender_subtitle_male)
                        : getString(R.string.settings_gender_subtitle_female);
                genderSubtitle.setText(genderSubtitleText);
                break;
        }
    }

    /**
     * Each click creates a new dialog and shows it through the activity's support fragment manager
     * with no tag.
     */
    private class DailyGoalClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // When getActivity() returns null, the click is dropped and nothing opens. The other
            // listeners follow the same rule.
            if (getActivity() != null) {
                DailyGoalDialog dailyGoalDialog = new DailyGoalDialog();
                dailyGoalDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    private class EditQuantitiesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                EditQuantitiesDialog editQuantitiesDialog = new EditQuantitiesDialog();
                editQuantitiesDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * The units subtitle is not touched here; it changes only when the matching broadcast reaches
     * update().
     */
    private class UnitsInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                UnitsChooserDialog unitsChooserDialog = new UnitsChooserDialog();
                unitsChooserDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * As with units, the weight subtitle refreshes only through update(), not from this click.
     */
    private class WeightInfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                WeightDialog weightDialog = new WeightDialog();
                weightDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * The gender subtitle is likewise rewritten only by update() on the gender key.
     */
    private class GenderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                GenderChooserDialog genderChooserDialog = new GenderChooserDialog();
                genderChooserDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    private class WidgetSettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                // Replaces the settings screen inside R.id.fragment_container and tags the new
                // fragment with its class name so it can be looked up by tag.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                if (!WidgetSettingsFragment.class.equals(HomeFragment.class)) {
                    // The arguments are enter, exit, pop-enter and pop-exit, so the same slide
                    // pair is used going in and coming back.
                    ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }

                try {
                    // Reflective creation needs a public no-argument constructor. If it throws,
                    // the stack trace is printed, commit is skipped and the settings screen stays
                    // shown.
                    WidgetSettingsFragment newFragment = WidgetSettingsFragment.class.newInstance();
                    ft.replace(R.id.fragment_container, newFragment, WidgetSettingsFragment.class.getName());
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private class LanguagesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (getActivity() != null) {
                // No subtitle on this screen depends on the language choice, so update() has no
                // case for it.
                LanguageChooserDialog languageChooserDialog = new LanguageChooserDialog();
                languageChooserDialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }
}
