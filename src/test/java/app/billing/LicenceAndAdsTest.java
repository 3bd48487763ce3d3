/*
 * Checks two behaviours of MainActivity under Robolectric, with state set only through stored
 * preferences before an activity is built. A free user gets one AdView in the ad container, and
 * once the Pro purchase flag is set the container is empty and collapsed to zero height. After
 * failed licence checks, tapping add sends a licence-checked intent back to MainActivity, which
 * opens the licence dialog. Its buy button opens the store page, or the web page when only a
 * browser can handle the link.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;
import static com.lannero.drinkwaterreminder.AppTestSupport.startMain;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import app.dialog.LicenceDialog;

import com.google.android.gms.ads.AdView;
import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Ads for free users only (Pro set by the test), and the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceAndAdsTest {

    private Application app;
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        // The flag is static, so it is reset here to keep a dialog shown in one test from
        // affecting the next.
        LicenceDialog.licenceDialogShown = false;
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        AppTestSupport.introApplied();
    }

    @Test
    public void freeUserGetsAnAdAndProUserNone() {
        ViewGroup ads = startMain().findViewById(R.id.ad_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(ads.getLayoutParams().height != 0);

        // A MainActivity started after this flag is set shows no ad, and its container collapses
        // to zero height.
        settings.preferences.edit().putBoolean("proUnlockPurchased", true).apply();
        ads = startMain().findViewById(R.id.ad_container);
        assertEquals(0, ads.getChildCount());
        assertEquals(0, ads.getLayoutParams().height);
    }

    private MainActivity licenceGate() {
        // With this stored state, the next add tap goes to the licence check instead of logging
        // water.
        settings.preferences.edit().putInt("licenceVerificationAttempts", 5)
                .putBoolean("proLicenceVerified", false).putInt("numberOfTimesWaterAdded", 11).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.button_add).performClick();
        idle();
        // The tap starts an activity aimed back at MainActivity with the licence-checked action.
        Intent checked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lannero.drinkwaterreminder.util.PRO_LICENCE_CHECKED", checked.getAction());
        assertEquals(MainActivity.class.getName(), checked.getComponent().getClassName());
        // MainActivity is singleTop: the system hands it the intent.
        controller.newIntent(checked);
        idle();
        return controller.get();
    }

    @Test
    public void licenceGateOpensLicenceDialogLogsNothingAndBuyOpensStorePage() {
        MainActivity activity = licenceGate();

        LicenceDialog dialog = shownDialog(activity, LicenceDialog.class);
        assertNotNull(dialog);
        // Today's value and the add count are unchanged, so the gated tap logged nothing.
        assertEquals(0, settings.getTodayDrinkValue());
        assertEquals(11, settings.getNumberOfTimesWaterAdded());

        // The negative button is the buy action; it opens the store page for the Pro package and
        // clears the shown flag.
        dialog.getDialog().findViewById(R.id.button_negative).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getString(R.string.pro_domain), store.getDataString());
        assertFalse(LicenceDialog.licenceDialogShown);
    }

    @Test
    public void licenceBuyOpensWebPageWhenNoStoreAppAnswers() {
        MainActivity activity = licenceGate();
        String web = "https://play.google.com/store/apps/details?id=" + activity.getString(R.string.pro_domain);
        // Only a browser resolves the web address, so the buy button falls back from the market
        // link to that page.
        AppTestSupport.onlyBrowserAnswers(web);

        shownDialog(activity, LicenceDialog.class).getDialog().findViewById(R.id.button_negative).performClick();
        idle();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
