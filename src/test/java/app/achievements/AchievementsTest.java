/*
 * Drives the achievements screen inside a Robolectric-run MainActivity and checks the badges, the
 * level line and the rating card. setUp resets shared app state, marks the intro as done and
 * writes a flag string into the stored user row, so each test starts with two unlocked badges. The
 * level test builds the all-time total from a preference value plus one logged drink. The rating
 * tests open the screen with a "snack" argument and follow whichever dialog the star count brings
 * up to the intent it starts. Every UI step is followed by idle() so posted work runs before the
 * assertions.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;
import static com.lannero.drinkwaterreminder.AppTestSupport.startMain;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.dialog.RateAppDialog;
import app.dialog.SuggestionsDialog;
import app.model.UserData;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The achievements screen reached from MainActivity: badges, level, and the rating card.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    private Application app;
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        AppTestSupport.introApplied();
        // First Strike and High Five are unlocked (updateUserData stores the changed row).
        UserDataViewModel userData = new UserDataViewModel(app);
        // The row is loaded, its flag string changed and written back, so the screen reads the
        // flags from storage rather than from this object. Position i of the string matches grid
        // child i, as badgeColours shows.
        UserData row = userData.loadUserData();
        row.achievements = "100100000";
        userData.updateUserData(row);
    }

    /**
     * Reads the colour filter of each of the nine badge images and writes '1' for full colour or
     * '0' otherwise. This gives a string in the same shape as the stored flags, so the two compare
     * directly. The cast requires each badge to carry a ColorMatrixColorFilter. Only the first
     * matrix entry is checked: it is 1 for the identity, and any other value counts as '0'.
     */
    private static String badgeColours(View root) {
        GridLayout grid = root.findViewById(R.id.badge_grid_layout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            ImageView badge = grid.getChildAt(i).findViewById(R.id.badge_image);
            ColorMatrix matrix = new ColorMatrix();
            ((ColorMatrixColorFilter) badge.getColorFilter()).getColorMatrix(matrix);
            // Saturation 1 is the identity matrix; 0 is grayscale.
            out.append(matrix.getArray()[0] == 1f ? '1' : '0');
        }
        return out.toString();
    }

    @Test
    public void badgesFollowStoredFlagsAndLevelFollowsTheDrinksLogged() {
        // Drunk before: 4900 ml
        settings.preferences.edit().putInt("all_time_drunk_value", 4900).apply();
        // One drink is logged from the home screen, and the later totals show it is 200 ml (4900 +
        // 200 = 5100).
        MainActivity activity = startMain();
        activity.findViewById(R.id.button_add).performClick();
        idle();

        shadowOf(activity).clickMenuItem(R.id.menu_achievements);
        idle();
        View root = activity.findViewById(R.id.badge_grid_layout).getRootView();
        assertEquals("100100000", badgeColours(root));
        // The asserted numbers fit progress measured from the level's lower bound: (5100 - 5000) /
        // (15000 - 5000) = 1%. Measured against the whole range, 5100/15000 would be 34%.
        assertEquals("5100/15000ml", text(root, R.id.achievements_level_value));
        assertEquals("Puddle", text(root, R.id.achievements_level_name));
        assertEquals(1, ((ProgressBar) root.findViewById(R.id.achievements_level_progress_bar)).getProgress());

        ((GridLayout) root.findViewById(R.id.badge_grid_layout)).getChildAt(3).performClick();
        idle();
        // The badge description appears in a popup window whose content view is itself the
        // TextView.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Reach your daily goal five days in a row.", ((TextView) popup).getText().toString());

        // Deleting the drink takes it off the all-time total
        shadowOf(activity).clickMenuItem(R.id.menu_home);
        idle();
        // Deletes the logged drink from the home log before achievements are reopened, so the
        // level is recomputed from 4900 ml.
        activity.findViewById(R.id.drink_log_delete).performClick();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_achievements);
        idle();
        root = activity.findViewById(R.id.badge_grid_layout).getRootView();
        // Under 5000 ml the level drops back to the first one, and 4900/5000 gives the 98%
        // progress.
        assertEquals("4900/5000ml", text(root, R.id.achievements_level_value));
        assertEquals("Droplet", text(root, R.id.achievements_level_name));
        assertEquals(98, ((ProgressBar) root.findViewById(R.id.achievements_level_progress_bar)).getProgress());
    }

    /** Opens the achievements with their rating card, as the motivational dialog does, and rates. */
    private MainActivity rate(float stars) {
        // Opens the screen through the navigator with snack=true so the rating card is shown.
        // Picking stars must hide the card before the follow-up dialog is checked.
        MainActivity activity = startMain();
        Bundle args = new Bundle();
        args.putBoolean("snack", true);
        activity.navigator.replaceFragmentWithArgs(AchievementsFragment.class, args);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rating_card).getVisibility());
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(stars);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.rating_card).getVisibility());
        return activity;
    }

    @Test
    public void fiveStarsOpenTheStorePageAndStopAsking() {
        MainActivity activity = rate(5f);
        // Five stars lead to the rate dialog, whose positive button starts the store intent.
        RateAppDialog dialog = shownDialog(activity, RateAppDialog.class);
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        idle();

        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The intent uses the market: scheme with this app's package. Because the read defaults to
        // true, showRatingEnabled must have been written false for the check to pass.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(settings.preferences.getBoolean("showRatingEnabled", true));
    }

    @Test
    public void fiveStarsOpenTheWebPageWhenNoStoreAppAnswers() {
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Makes only a browser resolve the web address, so the app falls back from the market:
        // intent to the web page for the same package.
        AppTestSupport.onlyBrowserAnswers(web);

        MainActivity activity = rate(5f);
        shownDialog(activity, RateAppDialog.class).getDialog().findViewById(R.id.button_positive).performClick();
        idle();

        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(settings.preferences.getBoolean("showRatingEnabled", true));
    }

    @Test
    public void fewerStarsOpenTheFeedbackMail() {
        // Three stars lead to the suggestions dialog instead. The rating prompt is already
        // switched off before that dialog's button is pressed.
        MainActivity activity = rate(3f);
        SuggestionsDialog dialog = shownDialog(activity, SuggestionsDialog.class);
        assertNotNull(dialog);
        assertFalse(settings.preferences.getBoolean("showRatingEnabled", true));
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        idle();

        // The feedback intent is SENDTO with a mailto: address. Its subject joins "Feedback " with
        // the device info string from SuggestionsDialog.
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@support.example", mail.getDataString());
        assertEquals("Feedback " + SuggestionsDialog.getDeviceInfo(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
