/*
 * Drives the Pro offer dialog through MainActivity under Robolectric. It is reached either by
 * saving widget settings without Pro or by starting the activity with the open action and a source
 * extra; the source becomes the dialog's fragment tag. Prices are put into the SettingsStore
 * preferences before the activity starts, and the tests read them back from the dialog's views.
 * Page turns are checked by drawing the page indicator and reading its dots. Buy and verify run
 * against a billing service that is not available here, so neither unlocks Pro, and verify ends in
 * a snackbar whose action opens the FAQ link.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.startMain;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.billing.SettingsStore;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The Pro offer dialog, opened from MainActivity: its cover and pages, buy and verify.
 */
@RunWith(RobolectricTestRunner.class)
public class ProOfferTest {

    /**
     * The intent action MainActivity is started with to open the offer; the literal has to match
     * the action the activity checks for.
     */
    private static final String ACTION_OPEN_GET_PRO_DIALOG =
            "com.lannero.drinkwaterreminder.util.ACTION_OPEN_GET_PRO_DIALOG";

    private Application app;
    /**
     * The store's singleton for this test's application; tests seed prices in its preferences and
     * check what was or was not written.
     */
    private SettingsStore settings;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        // Stores the profile row and the introShown flag, so MainActivity shows Home rather than
        // the first-run intro.
        AppTestSupport.introApplied();
    }

    private MainActivity openOffer(String source) {
        // The source extra travels with the action; the tests find the dialog under it as a tag
        // and see it again as the billing manager's source.
        Intent intent = new Intent(app, MainActivity.class).setAction(ACTION_OPEN_GET_PRO_DIALOG)
                .putExtra("source", source);
        // setup runs create, start and resume; idle then runs the work they posted, so the caller
        // can look for the dialog straight away.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ProUpgradeDialog shownOffer(MainActivity activity, String tag) {
        // Fails the test when no fragment has that tag or when its dialog is not showing.
        ProUpgradeDialog dialog = (ProUpgradeDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** The indicator's dots as drawn, left to right: '1' for the highlighted (opaque) dot, else '0'. */
    private static String dots(View indicator) {
        // Drawn at the indicator's laid-out size, so it has to be measured and shown first.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        StringBuilder out = new StringBuilder();
        // One row at half height is scanned; each dot has to cross it to be counted.
        int y = bitmap.getHeight() / 2;
        int previous = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int alpha = Color.alpha(bitmap.getPixel(x, y));
            // A dot starts where a painted pixel follows a transparent one, so each run of painted
            // pixels adds one '0'.
            if (alpha != 0 && previous == 0) {
                out.append('0');
            }
            // Any fully opaque pixel in the current run turns its mark to '1'. For example, alphas
            // 0,120,120,0,255,255,0 give "01". The run is never empty here, since a nonzero pixel
            // after a zero one appended first.
            if (alpha == 255) {
                out.setCharAt(out.length() - 1, '1');
            }
            previous = alpha;
        }
        return out.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetSettingsSaveWithoutProOpensOfferWithSalePriceAndTurningPages() {
        // Current and base price differ, which is what makes the dialog show the sale line and the
        // struck-out old price.
        settings.preferences.edit().putString("currentPrice", "1,99 €").putString("basePrice", "3,99 €").apply();
        MainActivity activity = startMain();
        // Settings, then the widget page, then a change to the background opacity, so that save
        // has something to write.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        activity.findViewById(R.id.settings_widgets_layout).performClick();
        idle();
        ((SeekBar) activity.findViewById(R.id.background_seekBar)).setProgress(80);
        // Saving widget settings without Pro opens the offer instead of storing them.
        activity.findViewById(R.id.fab_save).performClick();
        idle();

        // Opened from widget settings, the dialog is tagged "widget_settings".
        ProUpgradeDialog dialog = shownOffer(activity, "widget_settings");
        View offer = dialog.getDialog().getWindow().getDecorView();
        assertEquals("1,99 €", text(offer, R.id.price_now));
        TextView before = offer.findViewById(R.id.price_before);
        assertEquals(View.VISIBLE, before.getVisibility());
        assertEquals("3,99 €", before.getText().toString());
        // The old price is shown struck through by the paint flag, not by a different text.
        assertTrue((before.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, offer.findViewById(R.id.sale_text).getVisibility());

        // The indicator follows the pager named in the layout: five dots, the current one marked.
        View indicator = offer.findViewById(R.id.pageIndicatorView);
        // The pager starts on its first page, so only the first of the five dots is opaque.
        assertEquals("10000", dots(indicator));
        ((ViewPager) offer.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // After moving to position 2 the third dot becomes the opaque one.
        assertEquals("00100", dots(indicator));
        // FragmentPagerAdapter's tag for the page at position 2.
        View page = dialog.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView();
        // The page at position 2 shows the second features title string.
        assertEquals(activity.getString(R.string.dialog_pro_features_title_2), text(page, R.id.title));
        // The stored settings were not written without Pro.
        assertFalse(settings.preferences.contains("widgetBackgroundOpacity"));
    }

    @Test
    public void openActionShowsOfferUnderItsSourceWithoutSaleWhenPricesMatch() {
        // With equal prices the dialog shows only the current price.
        settings.preferences.edit().putString("currentPrice", "2,99 €").putString("basePrice", "2,99 €").apply();
        MainActivity activity = openOffer("widget");

        View offer = shownOffer(activity, "widget").getDialog().getWindow().getDecorView();
        assertEquals("2,99 €", text(offer, R.id.price_now));
        // Both the old price and the sale text are gone rather than invisible, so they take no
        // room.
        assertEquals(View.GONE, offer.findViewById(R.id.price_before).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.sale_text).getVisibility());
    }

    @Test
    public void buyStartsPurchaseFlowWithSourceAndUnavailableBillingUnlocksNothing() {
        // Opened with the source "notification", which the purchase flow then records.
        MainActivity activity = openOffer("notification");
        ProUpgradeDialog dialog = shownOffer(activity, "notification");

        // The positive button is buy.
        dialog.getDialog().findViewById(R.id.button_positive).performClick();
        idle();

        // Buying closes the dialog: nothing is left under its tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("notification"));
        // The billing manager keeps the source the purchase started from.
        assertEquals("notification", activity.billingManager.source);
        // No SKU details came from the unavailable billing service: the launch waits for them.
        assertTrue(activity.billingManager.launchPending);
        // No activity was started: the purchase screen is not shown while the launch is pending.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(settings.isProUnlockPurchased());
        // The default comes back, so no price was stored, as no SKU details came in to fill it.
        assertEquals("N/A", settings.preferences.getString("currentPrice", "N/A"));
    }

    @Test
    public void verifyShowsNotVerifiedSnackbarWhoseFaqActionOpensFaqLink() {
        MainActivity activity = openOffer("widget");
        ProUpgradeDialog dialog = shownOffer(activity, "widget");

        // The neutral button is verify.
        dialog.getDialog().findViewById(R.id.button_neutral).performClick();
        idle();

        View window = dialog.getDialog().getWindow().getDecorView();
        // The snackbar is looked for in the dialog's window, so it is shown over the dialog and
        // not over the activity behind it.
        TextView text = window.findViewById(com.google.android.material.R.id.snackbar_text);
        assertNotNull(text);
        assertEquals(activity.getString(R.string.purchase_not_verified), text.getText().toString());
        TextView action = window.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.dialog_suggestions_neutral_button_text), action.getText().toString());
        assertFalse(settings.isProUnlockPurchased());

        // The snackbar action starts a view of the FAQ link from the strings.
        action.performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(activity.getString(R.string.faq_link), faq.getDataString());
    }
}
