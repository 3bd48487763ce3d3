/*
 * Shows previews of five home-screen widget sizes and two sliders that set background and progress
 * opacity, then stores the chosen values. onCreateView loads the stored percentages into the
 * floats backgroundOpacity and progressOpacity, fills the previews with sample text, and draws
 * their shapes with WidgetShapes. Each slider move updates one float and calls
 * refreshWidgetImages(), which redraws only the bitmaps that depend on opacity.
 * saveWidgetSettings() runs from the save button or from a broadcast key seen in update(). It
 * writes both values back as whole percentages when the pro unlock is purchased, and otherwise
 * opens the upgrade dialog.
 */
package app.achievements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import common.util.DateUtils2;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.billing.WidgetShapes;
import app.dialog.ProUpgradeDialog;
import app.model.KeyedValue;
import common.support.util.helpers.MessageHelper;

import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kaifahesh.apk.R;

import java.util.Observable;
import java.util.Observer;

public class WidgetSettingsFragment extends Fragment implements Observer {

    public SettingsStore prefs;
    public EventBroadcaster notifier;

    /**
     * The seek listeners call show() on this button when a drag starts.
     */
    public FloatingActionButton saveButton;

    /**
     * Label beside the progress slider, rewritten with the integer percentage and a percent sign
     * on each change.
     */
    public TextView progressText;

    public TextView backgroundProgressText;

    // opacity values range from 0 to 1
    public float progressOpacity;
    /**
     * Both floats are the slider percentage divided by 100; every draw and the save multiply by
     * 100 and cast back to int.
     */
    public float backgroundOpacity;

    /**
     * The preview containers are found once in onCreateView and reused by refreshWidgetImages();
     * they are null until then.
     */
    public LinearLayout widget1x1Layout;
    public FrameLayout widget2x1Layout;
    public RelativeLayout widget2x2Layout;
    public FrameLayout widget3x2Layout;
    public FrameLayout widget4x1Layout;

    /**
     * Without the pro unlock nothing is written, and the upgrade dialog opens with the tag
     * "widget_settings" while the sliders keep their values.
     */
    public final void saveWidgetSettings() {
        if (prefs.isProUnlockPurchased()) {
            // The (int) cast truncates toward zero, so a float of 0.5 is stored as 50.
            int backgroundOpacityMapped = (int)(backgroundOpacity * 100);
            MessageHelper.putInt(prefs.preferences, "widgetBackgroundOpacity", backgroundOpacityMapped);
            int progressOpacityMapped = (int)(progressOpacity * 100);
            MessageHelper.putInt(prefs.preferences, "widgetProgressOpacity", progressOpacityMapped);
            // Clears the changed flag, pushes the new look to the live widgets, then leaves the
            // screen through the activity's back handling.
            prefs.setWidgetSettingsChanged(false);
            QuickControlsUpdateService.updateWidgets(getContext(), false);
            getActivity().onBackPressed();
        } else {
            (new ProUpgradeDialog()).show(getActivity().getSupportFragmentManager(), "widget_settings");
        }
    }

    /**
     * Registration is paired with the removal in onStop(), in the same way as in SettingsFragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        notifier = EventBroadcaster.getInstance();
        notifier.addObserver(this);
    }

    @Override
    public void onStop() {
        notifier.deleteObserver(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object o) {
        // The cast is unchecked, as in SettingsFragment. equals is called on the literal, so a
        // null key is simply ignored, as is every other key.
        String dataStr = ((KeyedValue) o).key;
        if ("com.lannero.drinkwaterreminder.util.SAVE_WIDGET_SETTINGS_DIALOG_POSITIVE".equals(dataStr)) {
            // A positive answer in the save dialog goes through the same path as the save button,
            // including the pro check.
            saveWidgetSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_settings, container, false);

        prefs = SettingsStore.getInstance(view.getContext());

        // Stored values are whole percentages, so 80 becomes 0.8f here and is later multiplied by
        // 100 and cast back to int for drawing and saving.
        backgroundOpacity = prefs.getWidgetBackgroundOpacity() / 100f;
        progressOpacity = prefs.getWidgetProgressOpacity() / 100f;

        // Opening the screen resets the changed flag, so only a slider release during this visit
        // sets it again.
        prefs.setWidgetSettingsChanged(false);

        SeekBar backgroundSeekBar = view.findViewById(R.id.background_seekBar);
        // setProgress runs before the listener is attached. With the listener already in place, a
        // change from the default would fire onProgressChanged and call refreshWidgetImages()
        // while the widget layout fields are still null.
        backgroundSeekBar.setProgress(prefs.getWidgetBackgroundOpacity());
        backgroundSeekBar.setOnSeekBarChangeListener(new BackgroundSeekListener());

        backgroundProgressText = view.findViewById(R.id.background_progress_text);
        // %s%% prints the number followed by a literal percent sign, so 80 becomes "80%".
        backgroundProgressText.setText(String.format("%s%%", prefs.getWidgetBackgroundOpacity()));

        SeekBar progressSeekBar = view.findViewById(R.id.progress_seekBar);
        progressSeekBar.setProgress(prefs.getWidgetProgressOpacity());
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
        progressText = view.findViewById(R.id.progress_text);
        progressText.setText(String.format("%s%%", prefs.getWidgetProgressOpacity()));

        // define widget containers
        widget1x1Layout = view.findViewById(R.id.settings_widget_1x1);
        widget2x1Layout = view.findViewById(R.id.settings_widget_2x1);
        widget2x2Layout = view.findViewById(R.id.settings_widget_2x2);
        widget3x2Layout = view.findViewById(R.id.settings_widget_3x2);
        widget4x1Layout = view.findViewById(R.id.settings_widget_4x1);


        // fetch values for preview
        String drunkToday = Math.round((prefs.getDrinkTarget() * 0.6)) + " "
                + Quantities.getMeasureUnitLabel(getContext(), 2);

        // The drunk-today sample built just above is 60% of the target, rounded, so a target of
        // 2000 gives "1200" plus the unit label. This matches the progress value 60 used
        // throughout the previews.
        String dailyGoal = getString(R.string.widget_goal_text) + " " + prefs.getDrinkTarget();

        // dailyGoal and dailyGoalTitle differ only in the string resource placed before the raw
        // target; the 2x2 preview uses the title form and the others the plain form.
        String dailyGoalTitle = getString(R.string.widget_daily_goal_text) + " " + prefs.getDrinkTarget();

        // The reminder text comes from the stored next reminder time, so this preview shows a real
        // value rather than a sample.
        String nextReminder = DateUtils2.formatNextReminder(getContext(), prefs.getNextReminderTime());

        // Sample amounts are given in ml and converted by formatQuantity() when ml units are off;
        // only the add button gets a unit label.
        String buttonAdd = formatQuantity(200) + " " + Quantities.getMeasureUnitLabel(getContext(), 2);

        String buttonPrevious = formatQuantity(100);

        String buttonNext = formatQuantity(300);

        TextView textContainer;

        // Each lookup runs inside its own preview container because several previews reuse ids
        // such as background and progress.
        textContainer = widget1x1Layout.findViewById(R.id.widget_1x1_next_reminder_text);
        textContainer.setText(nextReminder);
        ProgressBar progressBar = widget1x1Layout.findViewById(R.id.widget_circle_progress_bar);
        // The progress is fixed at 60 to agree with the drunk-today sample.
        progressBar.setProgress(60);
        ImageView imageContainer = widget1x1Layout.findViewById(R.id.background);
        // (int)(opacity * 100) passes the whole percentage. The shape and point chosen for each
        // preview here must match those in refreshWidgetImages(), or the preview would change on
        // the first drag.
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createCircleBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointLeftTop()));

        textContainer = widget2x1Layout.findViewById(R.id.widget_drunk_today_text);
        textContainer.setText(drunkToday);
        textContainer = widget2x1Layout.findViewById(R.id.widget_daily_goal_text);
        textContainer.setText(dailyGoal);
        imageContainer = widget2x1Layout.findViewById(R.id.progress);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createGradientBitmap(60,
                WidgetShapes.INSTANCE.getPointMidTop(), getResources(), (int)(progressOpacity * 100)));
        imageContainer = widget2x1Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createRoundedRectBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointMidTop()));

        textContainer = widget2x2Layout.findViewById(R.id.widget_2x2_drunk_today_text);
        textContainer.setText(drunkToday);
        textContainer = widget2x2Layout.findViewById(R.id.widget_2x2_daily_goal_text);
        textContainer.setText(dailyGoalTitle);
        textContainer = widget2x2Layout.findViewById(R.id.widget_2x2_next_reminder_text);
        textContainer.setText(nextReminder);
        progressBar = widget2x2Layout.findViewById(R.id.widget_2x2_circle_progress_bar);
        progressBar.setProgress(60);
        Button buttonContainer = widget2x2Layout.findViewById(R.id.widget_2x2_button_add);
        // The preview buttons are disabled so taps on them do nothing on this screen.
        buttonContainer.setEnabled(false);
        buttonContainer.setText(buttonAdd);
        imageContainer = widget2x2Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createCircleBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointMidBottom()));

        textContainer = widget3x2Layout.findViewById(R.id.widget_3x2_drunk_today_text);
        textContainer.setText(drunkToday);
        textContainer = widget3x2Layout.findViewById(R.id.widget_3x2_daily_goal_text);
        textContainer.setText(dailyGoal);
        textContainer = widget3x2Layout.findViewById(R.id.widget_3x2_next_reminder_text);
        textContainer.setText(nextReminder);
        buttonContainer = widget3x2Layout.findViewById(R.id.widget_3x2_button_add);
        buttonContainer.setEnabled(false);
        buttonContainer.setText(buttonAdd);
        // The previous and next buttons show bare numbers with no unit label.
        buttonContainer = widget3x2Layout.findViewById(R.id.widget_3x2_previous_quantity);
        buttonContainer.setEnabled(false);
        buttonContainer.setText(buttonPrevious);
        buttonContainer = widget3x2Layout.findViewById(R.id.widget_3x2_next_quantity);
        buttonContainer.setEnabled(false);
        buttonContainer.setText(buttonNext);
        imageContainer = widget3x2Layout.findViewById(R.id.progress);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createGradientBitmap(60,
                WidgetShapes.INSTANCE.getPointRightBottom(), getResources(), (int)(progressOpacity * 100)));
        imageContainer = widget3x2Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createRoundedRectBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointRightBottom()));

        textContainer = widget4x1Layout.findViewById(R.id.widget_4x1_drunk_today_text);
        textContainer.setText(drunkToday);
        textContainer = widget4x1Layout.findViewById(R.id.widget_4x1_daily_goal_text);
        textContainer.setText(dailyGoal);
        buttonContainer = widget4x1Layout.findViewById(R.id.widget_4x1_button_add);
        buttonContainer.setEnabled(false);
        buttonContainer.setText(buttonAdd);
        imageContainer = widget4x1Layout.findViewById(R.id.progress);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createGradientBitmap(60,
                WidgetShapes.INSTANCE.getPointRightTop(), getResources(), (int)(progressOpacity * 100)));
        imageContainer = widget4x1Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createRoundedRectBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointRightTop()));


        saveButton = view.findViewById(R.id.fab_save);
        saveButton.setOnClickListener(new SaveClickListener());

        return view;
    }


    /**
     * Handles the progress-opacity slider; BackgroundSeekListener below does the same for the
     * background value.
     */
    private class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progressPercentage, boolean fromUser) {
            // fromUser is not checked, so this runs for programmatic changes as well as drags. For
            // example, progress 35 sets progressOpacity to 0.35f and the label to "35%".
            progressOpacity = progressPercentage / 100f;
            progressText.setText(String.format("%s%%", progressPercentage));
            refreshWidgetImages();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Calls show() on the save button only while the button is not shown.
            if (!saveButton.isShown()) {
                saveButton.show();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The flag is set only when a drag ends, not on each step, and it stays set until a
            // save or reopening the screen clears it.
            prefs.setWidgetSettingsChanged(true);
        }
    }


    private class BackgroundSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progressPercentage, boolean fromUser) {
            // The background opacity feeds only the background bitmaps, but refreshWidgetImages()
            // redraws the progress images as well.
            backgroundOpacity = progressPercentage / 100f;
            backgroundProgressText.setText(String.format("%s%%", progressPercentage));
            refreshWidgetImages();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!saveButton.isShown()) {
                saveButton.show();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            prefs.setWidgetSettingsChanged(true);
        }
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            saveWidgetSettings();
        }
    }

    /**
     * Redraws only the eight opacity-dependent bitmaps; the texts, buttons and progress bars keep
     * what onCreateView set. New bitmaps are built on every slider step. The 1x1 and 2x2 previews
     * have no progress image, so only their backgrounds change.
     */
    public void refreshWidgetImages() {
        // update elements
        ImageView imageContainer;

        imageContainer = widget1x1Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createCircleBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointLeftTop()));

        imageContainer = widget2x1Layout.findViewById(R.id.progress);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createGradientBitmap(60,
                WidgetShapes.INSTANCE.getPointMidTop(), getResources(), (int)(progressOpacity * 100)));
        imageContainer = widget2x1Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createRoundedRectBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointMidTop()));

        imageContainer = widget2x2Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createCircleBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointMidBottom()));

        imageContainer = widget3x2Layout.findViewById(R.id.progress);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createGradientBitmap(60,
                WidgetShapes.INSTANCE.getPointRightBottom(), getResources(), (int)(progressOpacity * 100)));
        imageContainer = widget3x2Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createRoundedRectBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointRightBottom()));

        imageContainer = widget4x1Layout.findViewById(R.id.progress);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createGradientBitmap(60,
                WidgetShapes.INSTANCE.getPointRightTop(), getResources(), (int)(progressOpacity * 100)));
        imageContainer = widget4x1Layout.findViewById(R.id.background);
        imageContainer.setImageBitmap(WidgetShapes.INSTANCE.createRoundedRectBitmap((int)(backgroundOpacity * 100),
                WidgetShapes.INSTANCE.getPointRightTop()));
    }

    /**
     * Takes an amount in millilitres and returns it as text. The amount is unchanged when
     * isMlUnits() is true and otherwise goes through mlToOunces(). No unit label is added here.
     */
    public final String formatQuantity(int quantity) {
        if (!prefs.isMlUnits()) {
            quantity = prefs.mlToOunces(quantity);
        }
        return String.valueOf(quantity);
    }
}
