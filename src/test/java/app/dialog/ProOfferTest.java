package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.billing.SettingsStore;
import app.data.UserDataViewModel;
import app.model.UserData;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.rd.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Pro offer dialog, opened from MainActivity: its cover and pages, buy and verify.
 */
@RunWith(RobolectricTestRunner.class)
public class ProOfferTest {

    private static final String ACTION_OPEN_GET_PRO_DIALOG =
            "com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG";

    private Application app;
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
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

    private MainActivity openOffer(String source) {
        Intent intent = new Intent(app, MainActivity.class).setAction(ACTION_OPEN_GET_PRO_DIALOG)
                .putExtra("source", source);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ProUpgradeDialog shownOffer(MainActivity activity, String tag) {
        ProUpgradeDialog dialog = (ProUpgradeDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void widgetSettingsSaveWithoutProOpensOfferWithSalePriceAndTurningPages() {
        settings.preferences.edit().putString("currentPrice", "1,99 €").putString("basePrice", "3,99 €").apply();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        activity.findViewById(R.id.settings_widgets_layout).performClick();
        idle();
        activity.findViewById(R.id.fab_save).performClick();
        idle();

        ProUpgradeDialog dialog = shownOffer(activity, "widget_settings");
        View offer = dialog.getDialog().getWindow().getDecorView();
        assertEquals("1,99 €", ((TextView) offer.findViewById(R.id.price_now)).getText().toString());
        TextView before = offer.findViewById(R.id.price_before);
        assertEquals(View.VISIBLE, before.getVisibility());
        assertEquals("3,99 €", before.getText().toString());
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.sale_text).getVisibility());

        ViewPager pager = offer.findViewById(R.id.pager);
        PageIndicatorView indicator = offer.findViewById(R.id.pageIndicatorView);
        assertEquals(5, indicator.getCount());
        assertEquals(0, indicator.getSelection());
        pager.setCurrentItem(2);
        idle();
        assertEquals(2, indicator.getSelection());
        // FragmentPagerAdapter's tag for the page at position 2.
        View page = dialog.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
        assertEquals(activity.getString(R.string.dialog_pro_features_title_2),
                ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The stored settings were not written without Pro.
        assertFalse(settings.preferences.contains("widgetBackgroundOpacity"));
    }

    @Test
    public void openActionShowsOfferUnderItsSourceWithoutSaleWhenPricesMatch() {
        settings.preferences.edit().putString("currentPrice", "2,99 €").putString("basePrice", "2,99 €").apply();
        MainActivity activity = openOffer("widget");

        View offer = shownOffer(activity, "widget").getDialog().getWindow().getDecorView();
        assertEquals("2,99 €", ((TextView) offer.findViewById(R.id.price_now)).getText().toString());
        assertEquals(View.GONE, offer.findViewById(R.id.price_before).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.sale_text).getVisibility());
    }

    @Test
    public void buyStartsPurchaseFlowWithSourceAndUnavailableBillingUnlocksNothing() {
        MainActivity activity = openOffer("notification");
        ProUpgradeDialog dialog = shownOffer(activity, "notification");

        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("notification"));
        assertEquals("notification", activity.billingManager.source);
        // No SKU details came from the unavailable billing service: the launch waits for them.
        assertTrue(activity.billingManager.launchPending);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(settings.isProUnlockPurchased());
        assertEquals("N/A", settings.preferences.getString("currentPrice", "N/A"));
    }

    @Test
    public void verifyShowsNotVerifiedSnackbarWhoseFaqActionOpensFaqLink() {
        MainActivity activity = openOffer("widget");
        ProUpgradeDialog dialog = shownOffer(activity, "widget");

        dialog.getDialog().findViewById(R.id.button_neutral).performClick();
        idle();

        View window = dialog.getDialog().getWindow().getDecorView();
        TextView text = window.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(text);
        assertEquals(activity.getString(R.string.purchase_not_verified), text.getText().toString());
        TextView action = window.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.dialog_suggestions_neutral_button_text), action.getText().toString());
        assertFalse(settings.isProUnlockPurchased());

        action.performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(activity.getString(R.string.faq_link), faq.getDataString());
    }
}
