package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.data.UserDataViewModel;
import app.dialog.LicenceDialog;
import app.model.UserData;

import com.google.android.gms.ads.AdView;
import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.receiver.QuickControlsReceiver;
import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Ads for free users, what Pro (set by the test) changes, and the licence gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceAndAdsTest {

    private Application app;
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        LicenceDialog.licenceDialogShown = false;
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        // Set up as the intro's apply does, so that MainActivity shows Home.
        new UserDataViewModel(app).insertUserData(new UserData(0, 70000, "ml", "08:00", "22:00",
                "000000000", 0, 0, "100,200,300,400,500"));
        settings.preferences.edit().putBoolean("introShown", false).apply();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeUserGetsAdContainerFilledByTheAdsStandIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        ViewGroup ads = activity.findViewById(R.id.ad_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue(ads.getLayoutParams().height != 0);
    }

    @Test
    public void proUserHasNoAdsSavesWidgetOpacityAndQuickAdds() {
        settings.preferences.edit().putBoolean("proUnlockPurchased", true).apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        ViewGroup ads = activity.findViewById(R.id.ad_container);
        assertEquals(0, ads.getChildCount());
        assertEquals(0, ads.getLayoutParams().height);

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        activity.findViewById(R.id.settings_widgets_layout).performClick();
        idle();
        ((SeekBar) activity.findViewById(R.id.background_seekBar)).setProgress(75);
        activity.findViewById(R.id.fab_save).performClick();
        idle();
        assertEquals(75, settings.getWidgetBackgroundOpacity());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof app.dialog.ProUpgradeDialog));

        Intent add = new Intent("com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_ADD_BUTTON_CLICKED");
        new QuickControlsReceiver().onReceive(app, add);
        assertNull(shadowOf(app).getNextStartedActivity());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(1000));
        // The job system hands the enqueued work to the service.
        Robolectric.buildService(QuickControlsUpdateService.class).create().get().onHandleWork(add);
        assertEquals(200, settings.getTodayDrinkValue());
    }

    private ActivityController<MainActivity> licenceGate() {
        settings.preferences.edit().putInt("licenceVerificationAttempts", 5)
                .putBoolean("proLicenceVerified", false).putInt("numberOfTimesWaterAdded", 11).apply();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        controller.get().findViewById(R.id.button_add).performClick();
        idle();
        Intent checked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lannero.drinkwaterreminder.util.PRO_LICENCE_CHECKED", checked.getAction());
        assertEquals(MainActivity.class.getName(), checked.getComponent().getClassName());
        // MainActivity is singleTop: the system hands it the intent.
        controller.newIntent(checked);
        idle();
        return controller;
    }

    @Test
    public void licenceGateOpensLicenceDialogLogsNothingAndBuyOpensStorePage() {
        MainActivity activity = licenceGate().get();

        LicenceDialog dialog = (LicenceDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LicenceDialog).findFirst().orElse(null);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(0, settings.getTodayDrinkValue());
        assertEquals(11, settings.getNumberOfTimesWaterAdded());

        dialog.getDialog().findViewById(R.id.button_negative).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getString(R.string.pro_domain), store.getDataString());
        assertFalse(LicenceDialog.licenceDialogShown);
    }

    @Test
    public void licenceBuyOpensWebPageWhenNoStoreAppAnswers() {
        MainActivity activity = licenceGate().get();
        String web = "https://play.google.com/store/apps/details?id=" + activity.getString(R.string.pro_domain);
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        LicenceDialog dialog = (LicenceDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LicenceDialog).findFirst().orElse(null);
        dialog.getDialog().findViewById(R.id.button_negative).performClick();
        idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(web, store.getDataString());
    }
}
