/*
 * Checks that each of the five widget providers renders the values seeded into the default
 * SharedPreferences. setUp writes today's total, the goal, the glass index and a next-reminder
 * time dated today, and switches the system clock format to 24 hours. draw() has Robolectric's
 * ShadowAppWidgetManager create a widget for a provider and layout, so the provider builds it from
 * those stored values, and then returns its view. The test compares texts, ring progress and the
 * fill bitmap's pixels with what the seeded numbers imply.
 */
package com.lannero.drinkwaterreminder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

/**
 * The five home-screen widgets draw from the stored settings: 1150 of 2300 ml (50 %), the next
 * reminder at 14:30 (24-hour clock) and the 300 ml glass selected.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes synchronously, so every value is stored before the first widget is
        // created. The reminder day is today's day of year, so the stored 14:30 belongs to today.
        // Index 2 selects the 300 ml glass, whose neighbours are 200 and 400.
        prefs.edit().putInt("today_drink_value", 1150).putInt("drink_target", 2300)
                .putInt("last_used_quantity_index", 2)
                .putInt("next_reminder_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
                .putInt("next_reminder_hour", 14).putInt("next_reminder_minute", 30).commit();
        // With TIME_12_24 set to "24", the reminder is expected as "14:30" rather than in a
        // 12-hour form.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
    }

    /**
     * Each call creates a new widget id under the same manager, so the five widgets never share a
     * view.
     */
    private View draw(Class<? extends AppWidgetProvider> provider, int layout) {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    /**
     * Throws ClassCastException if the id does not belong to a ProgressBar.
     */
    private static int progress(View widget, int id) {
        return ((ProgressBar) widget.findViewById(id)).getProgress();
    }

    /**
     * The gradient fill covers the left half: drawn at a quarter of the width, clear at three
     * quarters.
     */
    private static void assertHalfFilled(View widget) {
        // The fill is read back from the bitmap the provider set on the ImageView. GraphicsMode
        // NATIVE on the class is what gives that bitmap real pixel values.
        Bitmap fill = ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.progress)).getDrawable()).getBitmap();
        int y = fill.getHeight() / 2;
        // The >>> 24 shift keeps the alpha byte of the ARGB pixel. At 50 % on a 200-pixel-wide
        // fill, x = 50 must be drawn (alpha above 0) and x = 150 must be clear (alpha 0).
        assertTrue(fill.getPixel(fill.getWidth() / 4, y) >>> 24 > 0);
        assertEquals(0, fill.getPixel(fill.getWidth() * 3 / 4, y) >>> 24);
    }

    @Test
    public void theFiveWidgetsDrawTodaysTotalGoalProgressNextReminderAndGlass() {
        View w1x1 = draw(Widget1x1Provider.class, R.layout.view_widget_1x1);
        // 1150 / 2300 = 0.5, so the ring's progress value is expected to be 50.
        assertEquals(50, progress(w1x1, R.id.widget_circle_progress_bar));
        assertEquals("14:30", text(w1x1, R.id.widget_1x1_next_reminder_text));

        View w2x1 = draw(Widget2x1Provider.class, R.layout.view_widget_2x1);
        assertEquals("1150 ml", text(w2x1, R.id.widget_drunk_today_text));
        // The goal text carries no unit, unlike the "1150 ml" total above it.
        assertEquals("Goal: 2300", text(w2x1, R.id.widget_daily_goal_text));
        assertHalfFilled(w2x1);

        View w2x2 = draw(Widget2x2Provider.class, R.layout.view_widget_2x2);
        assertEquals("1150 ml", text(w2x2, R.id.widget_2x2_drunk_today_text));
        assertEquals("Daily goal: 2300", text(w2x2, R.id.widget_2x2_daily_goal_text));
        assertEquals(50, progress(w2x2, R.id.widget_2x2_circle_progress_bar));
        assertEquals("14:30", text(w2x2, R.id.widget_2x2_next_reminder_text));
        // The glass label has no space before "ml", unlike the total.
        assertEquals("300ml", text(w2x2, R.id.widget_2x2_button_add));

        View w3x2 = draw(Widget3x2Provider.class, R.layout.view_widget_3x2);
        assertEquals("1150 ml", text(w3x2, R.id.widget_3x2_drunk_today_text));
        assertEquals("Goal: 2300", text(w3x2, R.id.widget_3x2_daily_goal_text));
        assertEquals("14:30", text(w3x2, R.id.widget_3x2_next_reminder_text));
        // The 3x2 widget also shows the glasses on either side of index 2 (200 and 400) as bare
        // numbers without a unit.
        assertEquals("200", text(w3x2, R.id.widget_3x2_previous_quantity));
        assertEquals("300ml", text(w3x2, R.id.widget_3x2_button_add));
        assertEquals("400", text(w3x2, R.id.widget_3x2_next_quantity));
        assertHalfFilled(w3x2);

        View w4x1 = draw(Widget4x1Provider.class, R.layout.view_widget_4x1);
        assertEquals("1150 ml", text(w4x1, R.id.widget_4x1_drunk_today_text));
        assertEquals("Goal: 2300", text(w4x1, R.id.widget_4x1_daily_goal_text));
        assertEquals("300ml", text(w4x1, R.id.widget_4x1_button_add));
        assertHalfFilled(w4x1);
    }
}
