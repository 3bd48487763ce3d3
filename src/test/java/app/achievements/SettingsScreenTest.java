/*
 * Covers the settings screen and the widget settings screen behind it, driving MainActivity
 * through its options menu and the dialogs each row opens. setUp clears shared state and finishes
 * setup so a goal exists, and it records the default locale. tearDown restores that locale because
 * the language test changes it for the whole process. The activity is built through an
 * ActivityController kept in a field, so the recreated instance can be fetched after a language
 * change. Widget tests place a 4x1 widget through the shadow AppWidgetManager and read its drawn
 * view, and a helper drives SeekBar listeners as a drag would. Each choice is checked in
 * preferences, the stored user row and the screen text, and where it applies on home and the
 * widget.
 */
package app.achievements;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;
import static com.lannero.drinkwaterreminder.AppTestSupport.snackbarText;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.dialog.EditQuantitiesDialog;
import app.dialog.GenderChooserDialog;
import app.dialog.LanguageChooserDialog;
import app.dialog.SaveWidgetSettingsDialog;
import app.dialog.UnitsChooserDialog;
import app.dialog.WeightDialog;
import app.model.UserData;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.receiver.Widget4x1Provider;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

/**
 * The settings screen and the widget settings behind it, reached from MainActivity's options menu
 * as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private Application app;
    /**
     * Kept so the recreated MainActivity can be fetched from it after a configuration change.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SettingsStore settings;
    /**
     * The JVM default locale at setUp, restored in tearDown.
     */
    private Locale locale;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        locale = Locale.getDefault();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        // The intro's apply also sets the goal from the weight.
        settings.finishSetup();
        AppTestSupport.introApplied();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private SettingsFragment openSettings() {
        // setup() runs the full create, start and resume sequence before the menu item is clicked.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return select(R.id.menu_settings, SettingsFragment.class);
    }

    /**
     * Clicks the menu item and returns the screen found under its class name tag, typed as the
     * class given. Class.cast returns null if no fragment has that tag.
     */
    private <T extends Fragment> T select(int menuItem, Class<T> screen) {
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        return screen.cast(fm().findFragmentByTag(screen.getName()));
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    /** Clicks a row of the shown screen and returns the dialog it opened. */
    private <T extends DialogFragment> T open(Fragment screen, int row, Class<T> dialog) {
        // getView() is non-null only while the screen is shown. idle lets the dialog fragment be
        // added before shownDialog looks for it.
        screen.getView().findViewById(row).performClick();
        idle();
        return shownDialog(activity, dialog);
    }

    /**
     * Presses a button in the dialog's own view and idles so the dialog's result is applied before
     * any assertion.
     */
    private static void click(DialogFragment dialog, int button) {
        dialog.getDialog().findViewById(button).performClick();
        idle();
    }

    private UserData userData() {
        // A new view model on each call, so every read comes from storage after the latest write.
        return new UserDataViewModel(app).loadUserData();
    }

    /**
     * A 4x1 widget on the home screen. Robolectric hands each provider's explicit update broadcast
     * to every provider of that action, in manifest order; the 4x1 provider comes last, so what
     * the widget shows is its own drawing.
     */
    private int addWidget() {
        // Creates one widget with the 4x1 provider and layout and returns that widget's id.
        return shadowOf(AppWidgetManager.getInstance(app)).createWidgets(Widget4x1Provider.class, R.layout.view_widget_4x1, 1)[0];
    }

    private View widget(int id) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    /** A drag of the slider to progress, as the user's finger does it. */
    private static void drag(SeekBar bar, int progress) {
        // The start and stop tracking callbacks wrap setProgress, so a listener that acts in
        // either callback sees the same sequence as a real drag, with the progress change in
        // between.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /**
     * Alpha of the middle pixel of the image's bitmap. The cast fails unless the image holds a
     * BitmapDrawable.
     */
    private static int centreAlpha(View layout, int imageId) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.findViewById(imageId)).getDrawable()).getBitmap();
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /**
     * Same as centreAlpha, but samples a tenth of the width from the left edge, at half height.
     */
    private static int leftAlpha(View layout, int imageId) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.findViewById(imageId)).getDrawable()).getBitmap();
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 10, bitmap.getHeight() / 2));
    }

    @Test
    public void units_goalWeightAndGlassesAreShownInTheChosenUnit() {
        SettingsFragment screen = openSettings();
        // The units row opens the chooser, where lbs is picked and confirmed.
        UnitsChooserDialog dialog = open(screen, R.id.settings_units_info_layout, UnitsChooserDialog.class);
        dialog.getDialog().findViewById(R.id.radio_lbs).performClick();
        click(dialog, R.id.button_positive);

        assertEquals("lbs, fl oz", settings.getMeasureUnits());
        assertEquals("lbs, fl oz", userData().measureUnit);
        assertEquals("Units: lbs, fl oz", screen.unitsSubtitle.getText().toString());
        // The stored 65 kg weight is converted for display: 65 × 2.2046 ≈ 143.3, shown as 143lbs.
        assertEquals("Weight: 143lbs", screen.weightSubtitle.getText().toString());

        EditQuantitiesDialog glasses = open(screen, R.id.settings_edit_quantities_layout, EditQuantitiesDialog.class);
        RecyclerView list = glasses.quantitiesRecyclerView;
        // Glasses are stored in ml and converted when shown: the first entry, 100 ml, is about 3.4
        // fl oz and appears as 3 fl oz.
        assertEquals("3 fl oz", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.quantity));
        glasses.dismiss();
        idle();

        // Home is reached through the menu, and idle(2000) advances time before the progress text
        // is read.
        HomeFragment home = select(R.id.menu_home, HomeFragment.class);
        idle(2000);
        // The goal shows in fl oz: 65 kg at the 33 ml per kg asserted in the weight test gives
        // 2145 ml, about 72.5 fl oz, shown as 73.
        assertEquals("0/73fl oz", home.progressText.getText().toString());
        // The glass picker converts and rounds each stored ml value (200 → 6.8 → 7, 400 → 13.5 →
        // 14, 500 → 16.9 → 17) and puts the add entry last.
        assertArrayEquals(new String[]{"3fl oz", "7fl oz", "10fl oz", "14fl oz", "17fl oz", "Add new"},
                ((NumberPicker) home.getView().findViewById(R.id.picker_glass)).getDisplayedValues());
    }

    @Test
    public void weightAndGender_areStoredRecomputeTheGoalAndTheSettingsLinesFollow() {
        SettingsFragment screen = openSettings();
        WeightDialog weight = open(screen, R.id.settings_weight_info_layout, WeightDialog.class);
        // 301 is over the allowed weight, so the dialog stays open with the error snackbar on the
        // field, and the stored 65 is kept.
        weight.weightEditText.setText("301");
        click(weight, R.id.button_positive);
        assertEquals(app.getString(R.string.value_exceeded_allowed_number_error), snackbarText(weight.weightEditText));
        assertEquals(65, settings.getWeight());

        // 80 is accepted: the dialog closes, preferences get the goal 80 × 33 = 2640 ml, and the
        // user row gets the weight.
        weight.weightEditText.setText("80");
        click(weight, R.id.button_positive);
        assertNull(shownDialog(activity, WeightDialog.class));
        assertEquals(80, settings.getWeight());
        assertEquals(80 * 33, settings.getDrinkTarget());
        assertEquals(80, userData().weight);
        assertEquals("Weight: 80kg", screen.weightSubtitle.getText().toString());

        GenderChooserDialog gender = open(screen, R.id.settings_gender_info_layout, GenderChooserDialog.class);
        // Female is stored as gender 1 and recomputes the goal at 30 ml per kg: 80 × 30 = 2400.
        gender.getDialog().findViewById(R.id.radio_female).performClick();
        click(gender, R.id.button_positive);
        assertEquals(1, settings.getGender());
        assertEquals(80 * 30, settings.getDrinkTarget());
        assertEquals(1, userData().gender);
        assertEquals(app.getString(R.string.settings_gender_subtitle_female), screen.genderSubtitle.getText().toString());
    }

    @Test
    public void language_isStoredAppliedAndTheScreenIsRecreatedInIt() {
        SettingsFragment screen = openSettings();
        LanguageChooserDialog dialog = open(screen, R.id.settings_languages_layout, LanguageChooserDialog.class);
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 2, 2);
        // Item 2 of the language list is German here. Choosing it stores the option, sets the JVM
        // default and the application configuration, and recreates the activity.
        idle();

        assertEquals(2, settings.getLanguageOptions());
        assertEquals(Locale.GERMAN, Locale.getDefault());
        assertEquals(Locale.GERMAN, app.getResources().getConfiguration().getLocales().get(0));
        // The old instance is destroyed, and controller.get() now returns the recreated one, whose
        // resources are in German as well.
        assertTrue(activity.isDestroyed());
        activity = controller.get();
        assertFalse(activity.isDestroyed());
        assertEquals(Locale.GERMAN, activity.getResources().getConfiguration().getLocales().get(0));
        // No German strings are written: the recreated screen shows the default ones.
        screen = (SettingsFragment) fm().findFragmentByTag(SettingsFragment.class.getName());
        assertEquals("Units: kg, ml", screen.unitsSubtitle.getText().toString());

        // started again: a new process begins in the system language
        Locale.setDefault(locale);
        // The qualifiers switch the device to US English, so German after startMain comes from the
        // stored option, not from the device configuration.
        RuntimeEnvironment.setQualifiers("+en-rUS");
        AppTestSupport.reset();
        activity = AppTestSupport.startMain();
        assertEquals(Locale.GERMAN, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(Locale.GERMAN, Locale.getDefault());
    }

    @Test
    public void glassesList_addBoundedWithoutDuplicatesAndDelete_listHomeAndWidgetsFollow() {
        // The widget is added before settings open, so changes to the glasses list can be checked
        // on its drawn view.
        int widgetId = addWidget();
        SettingsFragment screen = openSettings();
        EditQuantitiesDialog dialog = open(screen, R.id.settings_edit_quantities_layout, EditQuantitiesDialog.class);
        EditText input = dialog.addQuantityEditText;

        // 5001 is over the bound and 200 is already in the list. Each is refused with its own
        // snackbar, and the stored list stays the defaults.
        input.setText("5001");
        dialog.saveButton.performClick();
        assertEquals(app.getString(R.string.value_exceeded_allowed_number_error), snackbarText(input));
        input.setText("200");
        dialog.saveButton.performClick();
        assertEquals(app.getString(R.string.cup_exist_error), snackbarText(input));
        assertEquals(Quantities.defaultQuantities, settings.getQuantities());

        // 150 is inserted in ascending order and written to both preferences and the user row. The
        // adapter grows to six rows and the widget is redrawn.
        input.setText("150");
        dialog.saveButton.performClick();
        idle();
        assertEquals("100,150,200,300,400,500", settings.getQuantities());
        assertEquals("100,150,200,300,400,500", userData().quantities);
        assertEquals(6, dialog.quantitiesAdapter.getItemCount());
        // The widget's add button shows the list's second entry: 150 here, and 200 after the first
        // entry is deleted.
        assertEquals("150ml", text(widget(widgetId), R.id.widget_4x1_button_add));

        // The delete icon of the first row removes 100, and the list, the user row, the adapter
        // count and the widget all follow.
        dialog.quantitiesRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantities_delete).performClick();
        idle();
        assertEquals("150,200,300,400,500", settings.getQuantities());
        assertEquals("150,200,300,400,500", userData().quantities);
        assertEquals(5, dialog.quantitiesAdapter.getItemCount());
        assertEquals("200ml", text(widget(widgetId), R.id.widget_4x1_button_add));
        dialog.dismiss();
        idle();

        // Home's glass picker is rebuilt from the new list, keeping the ml values as they are,
        // with the add entry last.
        HomeFragment home = select(R.id.menu_home, HomeFragment.class);
        assertArrayEquals(new String[]{"150ml", "200ml", "300ml", "400ml", "500ml", "Add new"},
                ((NumberPicker) home.getView().findViewById(R.id.picker_glass)).getDisplayedValues());
    }

    /**
     * The widgets row opens the widget settings screen in place of settings, and the screen is
     * found by its class name tag.
     */
    private WidgetSettingsFragment openWidgetSettings(SettingsFragment screen) {
        screen.getView().findViewById(R.id.settings_widgets_layout).performClick();
        idle();
        return (WidgetSettingsFragment) fm().findFragmentByTag(WidgetSettingsFragment.class.getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetLook_slidersChangeThePreviews_saveWithProStoresAndRedrawsTheWidgets() {
        int widgetId = addWidget();
        WidgetSettingsFragment screen = openWidgetSettings(openSettings());
        View root = screen.getView();
        // Left-edge alpha of the 2x1 progress preview before any drag, used as the baseline.
        int progressBefore = leftAlpha(screen.widget2x1Layout, R.id.progress);

        // 80% background opacity maps to alpha 80 × 255 / 100 = 204 in integer arithmetic, on both
        // the 1x1 and the 4x1 previews.
        drag(root.findViewById(R.id.background_seekBar), 80);
        assertEquals(80 * 255 / 100, centreAlpha(screen.widget1x1Layout, R.id.background));
        assertEquals(80 * 255 / 100, centreAlpha(screen.widget4x1Layout, R.id.background));
        assertEquals("80%", screen.backgroundProgressText.getText().toString());
        drag(root.findViewById(R.id.progress_seekBar), 20);
        // A 20% progress opacity must make the progress preview more transparent than the
        // baseline; only the direction is checked.
        assertTrue(leftAlpha(screen.widget2x1Layout, R.id.progress) < progressBefore);
        assertEquals("20%", screen.progressText.getText().toString());

        // Saving is checked with the Pro purchase flag set. Save stores both opacities, redraws
        // the placed widget with alpha 204 and returns to settings.
        settings.preferences.edit().putBoolean("proUnlockPurchased", true).apply();
        screen.saveButton.performClick();
        idle();
        assertEquals(80, settings.getWidgetBackgroundOpacity());
        assertEquals(20, settings.getWidgetProgressOpacity());
        assertEquals(80 * 255 / 100, centreAlpha(widget(widgetId), R.id.background));
        assertNotNull(fm().findFragmentByTag(SettingsFragment.class.getName()));
    }

    @Test
    public void leavingWidgetSettingsWithUnsavedChanges_asksFirst() {
        openWidgetSettings(openSettings());
        // With nothing changed, back leaves without asking.
        activity.onBackPressed();
        idle();
        assertNull(shownDialog(activity, SaveWidgetSettingsDialog.class));
        SettingsFragment settingsScreen = (SettingsFragment) fm().findFragmentByTag(SettingsFragment.class.getName());

        // "No" leaves without saving.
        WidgetSettingsFragment screen = openWidgetSettings(settingsScreen);
        // A drag leaves the changes unsaved, so back now shows the question, and widget settings
        // stay until it is answered.
        drag(screen.getView().findViewById(R.id.background_seekBar), 80);
        activity.onBackPressed();
        idle();
        SaveWidgetSettingsDialog question = shownDialog(activity, SaveWidgetSettingsDialog.class);
        assertNotNull(fm().findFragmentByTag(WidgetSettingsFragment.class.getName()));
        // "No" returns to settings and writes nothing: the background opacity key is still absent.
        click(question, R.id.button_negative);
        assertNull(fm().findFragmentByTag(WidgetSettingsFragment.class.getName()));
        settingsScreen = (SettingsFragment) fm().findFragmentByTag(SettingsFragment.class.getName());
        assertFalse(settings.preferences.contains("widgetBackgroundOpacity"));

        // "Yes" saves (with Pro) and leaves.
        settings.preferences.edit().putBoolean("proUnlockPurchased", true).apply();
        screen = openWidgetSettings(settingsScreen);
        // With Pro set, "yes" stores 70, leaves widget settings and shows settings again.
        drag(screen.getView().findViewById(R.id.background_seekBar), 70);
        activity.onBackPressed();
        idle();
        click(shownDialog(activity, SaveWidgetSettingsDialog.class), R.id.button_positive);
        assertEquals(70, settings.getWidgetBackgroundOpacity());
        assertNull(fm().findFragmentByTag(WidgetSettingsFragment.class.getName()));
        assertNotNull(fm().findFragmentByTag(SettingsFragment.class.getName()));
    }
}
