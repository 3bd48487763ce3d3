/*
 * Drives the statistics screen of MainActivity under Robolectric. Each test seeds stored day
 * totals, single drinks, the first-use time and chain data through the same view models and
 * preferences the app reads. It then opens the screen and reads back its texts, chart entries,
 * rendered pixels and dialogs. Every test starts from AppTestSupport.reset with the intro applied,
 * and the figures below treat 2300 ml as the daily goal. Helpers change the range or date as a
 * user would: they click the range text and confirm the date picker, or move the spinner, so the
 * fragment reloads its data by its normal path.
 */
package app.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lannero.drinkwaterreminder.AppTestSupport.idle;
import static com.lannero.drinkwaterreminder.AppTestSupport.shownDialog;
import static com.lannero.drinkwaterreminder.AppTestSupport.shows;
import static com.lannero.drinkwaterreminder.AppTestSupport.startMain;
import static com.lannero.drinkwaterreminder.AppTestSupport.text;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import app.billing.SettingsStore;
import app.data.DailyLogViewModel;
import app.data.DrinkLogViewModel;
import app.data.UserDataViewModel;
import app.dialog.RewriteIntakeDialog;
import app.model.TimedCount;
import app.model.TimedValue;
import app.model.UserData;

import common.util.DateUtils2;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.kaifahesh.apk.R;
import com.lannero.drinkwaterreminder.AppTestSupport;
import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.database.AppDatabase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The statistics screen reached from MainActivity's menu: the four ranges, the goal chain and the
 * correction of a past day's total.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private Application app;
    private SettingsStore settings;
    /**
     * These view models are separate from the fragment's own dailyLogViewModel and serve only to
     * write or read rows directly.
     */
    private DailyLogViewModel dailyLogs;
    private DrinkLogViewModel drinkLogs;
    private UserDataViewModel userData;

    @Before
    public void setUp() {
        // Runs before anything touches storage or settings, so no rows or preferences from an
        // earlier test are seen.
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = SettingsStore.getInstance(app);
        dailyLogs = new DailyLogViewModel(app);
        drinkLogs = new DrinkLogViewModel(app);
        userData = new UserDataViewModel(app);
        AppTestSupport.introApplied();
    }

    /**
     * Returns noon of the given day, with the month 0-based as in Calendar; noon keeps the instant
     * inside that day whatever milliseconds are carried over from now.
     */
    private static Date at(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 12, 0, 0);
        return calendar.getTime();
    }

    /**
     * Keeps the current time of day and goes the given number of calendar days back; 0 is now.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTime();
    }

    /**
     * Sets the first-use instant, which starts the lifetime range and is the earliest day the
     * rewrite dialog offers.
     */
    private void firstUse(Date date) {
        settings.preferences.edit().putLong("first_enter_time", date.getTime()).apply();
    }

    /**
     * Idles after the menu click so the fragment is attached and its first queries have delivered.
     */
    private MainActivity openStatistics() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.menu_statistics);
        idle();
        return activity;
    }

    /**
     * The fragment is tagged with its class name; the cast yields null when it is not shown.
     */
    private static StatisticsFragment statistics(MainActivity activity) {
        return (StatisticsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StatisticsFragment.class.getName());
    }

    /** The bars handed to the chart, as "x label=height" for every non-empty bar. */
    private static String bars(BarChart chart) {
        StringBuilder out = new StringBuilder();
        for (BarEntry entry : chart.getData().getDataSet().getEntries()) {
            // Zero-height entries are skipped, so "" means no bar at all; heights are truncated to
            // int, so 11.29 becomes 11.
            if (entry.getY() != 0) {
                out.append(out.length() == 0 ? "" : " ")
                        .append(chart.getXAxis().getValueFormatter().getFormattedValue(entry.getX()))
                        .append('=').append((int) entry.getY());
            }
        }
        return out.toString();
    }

    /** Number of separate bars of the accent colour the chart draws, once its animation is over. */
    private static int barsDrawn(BarChart chart) {
        // Waits out the chart animation so the bars are drawn at full height before rendering.
        idle(1100);
        int accent = ContextCompat.getColor(chart.getContext(), R.color.colorAccent);
        // Drawing produces real pixels only because the calling test runs with GraphicsMode
        // NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int bars = 0;
        boolean inBar = false;
        // A column counts as inside a bar if any of its pixels is exactly the accent colour, and
        // each run of such columns counts as one bar, so two touching bars would count once.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            boolean hit = false;
            for (int y = 0; y < bitmap.getHeight() && !hit; y++) {
                hit = bitmap.getPixel(x, y) == accent;
            }
            if (hit && !inBar) {
                bars++;
            }
            inBar = hit;
        }
        return bars;
    }

    /**
     * The month is 0-based; the chart then shows the week, month or year that contains the picked
     * day, whichever range is selected.
     */
    private static void pickDate(MainActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.stats_date_range_text).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    /**
     * Positions as used by the tests: 0 week, 1 month, 2 year, 3 lifetime; the short idle lets the
     * selection be applied.
     */
    private static void selectRange(MainActivity activity, int position) {
        activity.statsSpinner.setSelection(position);
        idle(100);
    }

    /**
     * Compares strings, so callers must pass values already rounded the way the screen shows them.
     */
    private static void assertStats(View root, String volume, String completion, String frequency) {
        assertEquals(volume + " ml daily average", text(root, R.id.stats_average_volume));
        assertEquals(completion + "% average completion", text(root, R.id.stats_average_completion));
        assertEquals(frequency + " drinks per day", text(root, R.id.stats_drink_frequency));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weekMonthYearAndLifetimeComeFromStoredTotalsAndDrinks() {
        firstUse(at(2024, Calendar.JANUARY, 1));
        // Stored totals drive volume and completion: March has 2300 + 1150 + 4600 = 8050, July has
        // 2300.
        dailyLogs.insertDailyLog(new TimedCount(at(2024, Calendar.MARCH, 13), 2300));
        dailyLogs.insertDailyLog(new TimedCount(at(2024, Calendar.MARCH, 15), 1150));
        dailyLogs.insertDailyLog(new TimedCount(at(2024, Calendar.MARCH, 31), 4600));
        dailyLogs.insertDailyLog(new TimedCount(at(2024, Calendar.JULY, 10), 2300));
        // Single drinks drive only the frequency: 7 on 13 March, 7 on 15 March and 48 on 31 March,
        // 62 in all. Their sums (2100, 1050, 4800) differ from the stored totals, which shows that
        // volume is not taken from the drinks.
        for (int i = 0; i < 7; i++) {
            drinkLogs.insert(new TimedValue(at(2024, Calendar.MARCH, 13), 300));
            drinkLogs.insert(new TimedValue(at(2024, Calendar.MARCH, 15), 150));
        }
        for (int i = 0; i < 48; i++) {
            drinkLogs.insert(new TimedValue(at(2024, Calendar.MARCH, 31), 100));
        }
        // Today: five drinks, which Home turns into today's total of 1150.
        for (int i = 0; i < 5; i++) {
            drinkLogs.insert(new TimedValue(new Date(), 230));
        }
        MainActivity activity = openStatistics();
        View root = statistics(activity).getView();
        BarChart chart = root.findViewById(R.id.chart);
        assertEquals(View.VISIBLE, activity.statsSpinner.getVisibility());

        // Week: the picked week of 13 March 2024 (Wednesday), 7 days
        pickDate(activity, 2024, Calendar.MARCH, 13);
        // Wednesday 13 March falls in the week from Sunday 10 to Saturday 16.
        assertEquals("10 Mar - 16 Mar", text(root, R.id.stats_date_range_text));
        // (2300 + 1150) / 7 = 492.9, shown as 492; 492.9 / 2300 = 21.4%, shown as 21; 14 drinks /
        // 7 = 2.
        assertStats(root, "492", "21", "2");
        // Each bar is that day's share of the 2300 ml goal: 2300 gives 100 and 1150 gives 50.
        assertEquals("Wed=100 Fri=50", bars(chart));
        assertEquals(2, barsDrawn(chart));
        // One week back has no rows, so every figure is 0 and no bar has height.
        root.findViewById(R.id.stats_date_range_left_arrow).performClick();
        idle();
        assertEquals("03 Mar - 09 Mar", text(root, R.id.stats_date_range_text));
        assertStats(root, "0", "0", "0");
        assertEquals("", bars(chart));
        root.findViewById(R.id.stats_date_range_right_arrow).performClick();
        idle();
        assertEquals("10 Mar - 16 Mar", text(root, R.id.stats_date_range_text));
        assertStats(root, "492", "21", "2");

        // Month: the current month counts its days up to today only
        selectRange(activity, 1);
        // The chosen range is remembered under stats_spinner.
        assertEquals(1, settings.preferences.getInt("stats_spinner", 0));
        // For the current month the divisor is today's day of month, not the month length; the
        // only total is today's 1150 from the five 230 ml drinks.
        int daysSoFar = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date()),
                text(root, R.id.stats_date_range_text));
        assertStats(root, String.valueOf(1150 / daysSoFar),
                String.valueOf(Math.round(1150 / daysSoFar / 2300.0 * 100)), String.valueOf(5 / daysSoFar));
        pickDate(activity, 2024, Calendar.MARCH, 20);
        assertEquals("March 2024", text(root, R.id.stats_date_range_text));
        // March: 8050 / 31 = 259.7, shown as 259; 259.7 / 2300 = 11.3%, shown as 11; 62 / 31 = 2.
        // The 4600 on 31 March is 200% of the goal.
        assertStats(root, "259", "11", "2");
        assertEquals("13=100 15=50 31=200", bars(chart));
        assertEquals(3, barsDrawn(chart));

        // Year: 366 days; each month's bar over that month's days
        selectRange(activity, 2);
        pickDate(activity, 2024, Calendar.JUNE, 1);
        assertEquals("2024", text(root, R.id.stats_date_range_text));
        // 2024 is a leap year: 10350 / 366 = 28.3, shown as 28; 1.2% is shown as 1; 62 / 366 is
        // shown as 0.
        assertStats(root, "28", "1", "0");
        // Month bars average over that month's days: March is 8050 / 31 / 2300 = 11.3%, shown as
        // 11, and July is 2300 / 31 / 2300 = 3.2%, shown as 3. The x labels are 1-based months.
        assertEquals("3=11 7=3", bars(chart));
        assertEquals(2, barsDrawn(chart));

        // Lifetime: all days from the first use to today, one bar per year
        List<LiveData<List<TimedCount>>> ranges = new ArrayList<>();
        // Records every LiveData the fragment requests from here on, so the test can later check
        // which are still observed. It is installed after the year view, so queries made before it
        // are not recorded.
        statistics(activity).dailyLogViewModel = new DailyLogViewModel(app) {
            @Override
            public LiveData<List<TimedCount>> getLogsBetween(Date start, Date end) {
                ranges.add(super.getLogsBetween(start, end));
                return ranges.get(ranges.size() - 1);
            }

            @Override
            public LiveData<List<TimedCount>> getAllLogs() {
                ranges.add(super.getAllLogs());
                return ranges.get(ranges.size() - 1);
            }
        };
        selectRange(activity, 3);
        // Inclusive day count from 1 January 2024 to today.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2024, 1, 1), LocalDate.now()) + 1;
        assertEquals("Lifetime", text(root, R.id.stats_date_range_text));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.stats_date_range_left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.stats_date_range_right_arrow).getVisibility());
        // Lifetime sums every total, 10350 plus today's 1150 = 11500, and all 67 drinks over those
        // days.
        assertStats(root, String.valueOf(11500 / days),
                String.valueOf(Math.round(11500.0 / days / 2300 * 100)), String.valueOf(67 / days));
        // Bar x values are years: the first-use year and the current year.
        List<Float> years = new ArrayList<>();
        for (BarEntry entry : chart.getData().getDataSet().getEntries()) {
            years.add(entry.getX());
        }
        assertEquals(List.of(2024f, (float) LocalDate.now().getYear()), years);

        // Only the shown range fills the chart: lifetime and the week before it are let go.
        selectRange(activity, 0);
        root.findViewById(R.id.stats_date_range_left_arrow).performClick();
        idle();
        // Going back to Week and stepping left issues new queries; each earlier recorded LiveData
        // must have lost its observers, while the newest keeps them.
        for (LiveData<List<TimedCount>> shownBefore : ranges.subList(0, ranges.size() - 1)) {
            assertFalse(shownBefore.hasObservers());
        }
        assertTrue(ranges.get(ranges.size() - 1).hasObservers());
    }

    /**
     * Reads the five circles found at child positions 1, 3, 5, 7 and 9 of the chain layout as +
     * met, - missed and ~ in progress. Drawables are compared by constant state because each
     * getDrawable call returns a new object. A circle with any other drawable adds nothing, which
     * shortens the string.
     */
    private static String circles(MainActivity activity, View root) {
        LinearLayout chain = root.findViewById(R.id.chain_layout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            ImageView circle = chain.getChildAt(i * 2 + 1).findViewById(R.id.chain_circle_image);
            Object state = circle.getDrawable().getConstantState();
            if (state == ContextCompat.getDrawable(activity, R.drawable.row_circle_positive).getConstantState()) {
                out.append('+');
            } else if (state == ContextCompat.getDrawable(activity, R.drawable.row_circle_negative).getConstantState()) {
                out.append('-');
            } else if (state == ContextCompat.getDrawable(activity, R.drawable.row_circle_in_progress).getConstantState()) {
                out.append('~');
            }
        }
        return out.toString();
    }

    @Test
    public void goalChainShowsTheLastFiveDaysStoresTheChainsAndUnlocksTheirBadges() {
        // Seventy days of use cover every run inserted below.
        firstUse(daysAgo(70));
        // Home keeps the same chains: the day totals arrive once Statistics is shown instead.
        MainActivity activity = openStatistics();
        View root = statistics(activity).getView();
        // Writes all 59 rows (5 × 11 + 4) in one transaction.
        AppDatabase.getInstance(app).runInTransaction(() -> {
            // Five runs of ten met days, each ended by a missed day (days 64 to 10 ago)
            for (int run = 0; run < 5; run++) {
                for (int day = 0; day < 10; day++) {
                    // Run r covers days 64 − 11r down to 55 − 11r, so run 0 is 64..55 and run 4 is
                    // 20..11; the missed day 54 − 11r after each run holds only 500.
                    dailyLogs.insertDailyLog(new TimedCount(daysAgo(64 - run * 11 - day), 2300));
                }
                dailyLogs.insertDailyLog(new TimedCount(daysAgo(54 - run * 11), 500));
            }
            // The last four days hold 2500 met, 1000 missed, 2300 met (exactly the goal counts)
            // and 3000 met.
            dailyLogs.insertDailyLog(new TimedCount(daysAgo(4), 2500));
            dailyLogs.insertDailyLog(new TimedCount(daysAgo(3), 1000));
            dailyLogs.insertDailyLog(new TimedCount(daysAgo(2), 2300));
            dailyLogs.insertDailyLog(new TimedCount(daysAgo(1), 3000));
        });
        idle();

        // Today (stored by Home with 0 so far) is in progress
        assertEquals("+-++~", circles(activity, root));
        LinearLayout chain = root.findViewById(R.id.chain_layout);
        // The first circle is labelled with the weekday of four days ago.
        assertEquals(new SimpleDateFormat("EEE", Locale.getDefault()).format(daysAgo(4)),
                text(chain.getChildAt(1), R.id.chain_circle_text));
        // The best chain is 10, from the runs. The current chain is 2: the two met days since the
        // miss three days ago, with today not counted yet.
        assertEquals("Longest chain: 10", text(root, R.id.best_longest_chain_text));
        assertEquals("2", text(root, R.id.current_longest_chain_text));
        // The same chains are saved to UserData.
        UserData stored = userData.loadUserData();
        assertEquals(2, stored.currentLongestChain);
        assertEquals(10, stored.bestLongestChain);
        // High Five (index 3) and Chain Master (index 6)
        assertEquals('1', stored.achievements.charAt(3));
        assertEquals('1', stored.achievements.charAt(6));
        // The achievement string in settings marks the same badges as the one in UserData.
        assertEquals('1', settings.getAchievementsList().charAt(3));
        assertEquals('1', settings.getAchievementsList().charAt(6));
    }

    /**
     * Returns null when no RewriteIntakeDialog is shown, which the first-day test relies on.
     */
    private static RewriteIntakeDialog openRewrite(MainActivity activity) {
        activity.findViewById(R.id.rewrite_intake_button).performClick();
        idle();
        return shownDialog(activity, RewriteIntakeDialog.class);
    }

    /**
     * Builds the weekday and month abbreviations, then the unpadded day of month, as the dialog
     * shows a day.
     */
    private static String dayText(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new SimpleDateFormat("EEE, MMM", Locale.getDefault()).format(date) + " "
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Finds the stored total whose time falls within the day bounds from DateUtils2, to check what
     * the dialog saved.
     */
    private TimedCount storedDay(Date day) {
        List<Date> bounds = DateUtils2.getDayRange(day);
        return dailyLogs.findLogBetween(bounds.get(0), bounds.get(1));
    }

    @Test
    public void pastDayTotalIsCorrectedBetweenTheFirstDayAndYesterday() {
        // Editable days run from first use, three days ago, to yesterday; two days ago has no
        // total.
        firstUse(daysAgo(3));
        dailyLogs.insertDailyLog(new TimedCount(daysAgo(3), 900));
        dailyLogs.insertDailyLog(new TimedCount(daysAgo(1), 1800));
        MainActivity activity = openStatistics();

        Dialog dialog = openRewrite(activity).getDialog();
        View left = dialog.findViewById(R.id.rewrite_intake_left_arrow);
        View right = dialog.findViewById(R.id.rewrite_intake_right_arrow);
        EditText quantity = dialog.findViewById(R.id.rewrite_intake_quantity_edit_text);
        // The dialog opens on yesterday with its stored total. Its right arrow is hidden because
        // today cannot be edited, and clicking it anyway stays on yesterday.
        assertEquals(dayText(daysAgo(1)), text(dialog.getWindow().getDecorView(), R.id.rewrite_intake_date_text));
        assertEquals("1800", quantity.getText().toString());
        assertEquals(View.INVISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(dayText(daysAgo(1)), text(dialog.getWindow().getDecorView(), R.id.rewrite_intake_date_text));

        // Two steps left reach the first-use day, where the left arrow hides and the right one
        // shows again.
        left.performClick();
        left.performClick();
        assertEquals(dayText(daysAgo(3)), text(dialog.getWindow().getDecorView(), R.id.rewrite_intake_date_text));
        assertEquals("900", quantity.getText().toString());
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // The date picker offers the same days
        dialog.findViewById(R.id.rewrite_intake_date_text).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("DatePickerDialog");
        Calendar first = Calendar.getInstance();
        first.setTime(daysAgo(3));
        // The picker allows the first-use day and refuses both the day before it and today.
        assertFalse(picker.isOutOfRange(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH)));
        first.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(picker.isOutOfRange(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH)));
        Calendar today = Calendar.getInstance();
        assertTrue(picker.isOutOfRange(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();
        idle();

        // A day without a stored total gets a new one
        right.performClick();
        // One step right from the first day lands on two days ago, which has no row, so the field
        // starts at 0.
        assertEquals("0", quantity.getText().toString());
        quantity.setText("1200");
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
        // Saving closes the dialog and inserts a new row of 1200 for that day.
        assertFalse(dialog.isShowing());
        assertEquals(1200, storedDay(daysAgo(2)).total);

        // A stored total is replaced
        dialog = openRewrite(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.rewrite_intake_quantity_edit_text)).setText("2400");
        // Reopened, the dialog is back on yesterday, so 2400 replaces 1800 while the first day
        // keeps 900.
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
        assertEquals(2400, storedDay(daysAgo(1)).total);
        assertEquals(900, storedDay(daysAgo(3)).total);
    }

    @Test
    public void emptyOrOutOfRangeCorrectionIsRefusedWithItsMessage() {
        firstUse(daysAgo(3));
        dailyLogs.insertDailyLog(new TimedCount(daysAgo(1), 1800));
        MainActivity activity = openStatistics();
        Dialog dialog = openRewrite(activity).getDialog();
        EditText quantity = dialog.findViewById(R.id.rewrite_intake_quantity_edit_text);
        View decor = dialog.getWindow().getDecorView();

        // An empty field is refused with its message.
        quantity.setText("");
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
        assertTrue(shows(decor, "Please enter a value."));

        // Twice the recommended target (65 kg: 2145 ml) is the most that can be entered
        quantity.setText("4291");
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
        assertTrue(shows(decor, "The value is out of the allowed range."));
        assertTrue(dialog.isShowing());
        assertEquals(1800, storedDay(daysAgo(1)).total);
    }

    @Test
    public void rewritingIsUnavailableOnTheFirstDayOfUse() {
        // With first use today there is no past day to edit, so the button shows a message instead
        // of the dialog.
        firstUse(new Date());
        MainActivity activity = openStatistics();

        assertNull(openRewrite(activity));
        assertTrue(shows(activity.getWindow().getDecorView(), "This day cannot be edited."));
    }
}
