/*
 * Shows water-intake statistics for a chosen span: average daily volume, average completion of the
 * daily target, average drinks per day, a bar chart of completion percentages, the best and
 * current chain of target-met days, and five day circles. mSpinnerSelection picks the span (0
 * week, 1 month, 2 year, 3 lifetime) and calendar anchors it. reloadData and update first drop the
 * old span with clearRange, then register new LiveData observers through forRange; their callbacks
 * fill logEntries, call setupChart and refresh the range label. The chain and five-day observers
 * are registered once in onCreateView and ignore the span, and span changes arrive from
 * EventBroadcaster while the fragment is between onStart and onStop.
 */
package app.achievements;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.widget.TooltipCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.DailyLogViewModel;
import app.data.DrinkLogViewModel;
import app.data.UserDataViewModel;
import app.dialog.RewriteIntakeDialog;
import app.model.KeyedValue;
import app.model.TimedCount;
import app.model.UserData;
import app.ui.CircleDrawableProvider;

import common.util.DateUtils2;

import common.support.util.helpers.MessageHelper;
import common.widget.popup.toast.ToastBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.kaifahesh.apk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements java.util.Observer so that EventBroadcaster can deliver span changes to update; every
 * view and model field below is assigned in onCreateView, except notifier, which is assigned in
 * onStart.
 */
public class StatisticsFragment extends Fragment implements Observer {

    /**
     * Loads the UserData record that holds the stored chain lengths and achievements string, and
     * writes it back when either chain changes.
     */
    public UserDataViewModel userDataViewModel;

    /**
     * Source of single drink entries; only the number of entries is used, as the numerator of the
     * drinks-per-day average.
     */
    public DrinkLogViewModel drinkLogViewModel;
    /**
     * Source of per-day totals (TimedCount.total and date), used for volume, completion, chart
     * bars, chains and the five day circles.
     */
    public DailyLogViewModel dailyLogViewModel;

    /**
     * Starts as a zero placeholder and is overwritten by each volume callback whose logs add up to
     * a nonzero total.
     */
    public TextView averageVolumeTextView;
    public TextView averageCompletionTextView;
    public TextView drinkFrequencyTextView;

    /**
     * Shows the current span and opens the date picker on click; its text comes only from
     * updateDateRangeLabel.
     */
    public TextView dateRangeTextView;
    /**
     * Left and right arrows move calendar one span back or forward and are made invisible in
     * lifetime mode.
     */
    public ImageView dateRangeLeftArrow;
    public ImageView dateRangeRightArrow;
    /**
     * Shows the best chain with a label, while currentChainTextView shows the bare number; both
     * are filled by the all-logs chain observer.
     */
    public TextView bestChainTextView;
    public TextView currentChainTextView;

    /**
     * Bar entries for the chart; each volume callback replaces it with a new list and setupChart
     * reads this field, so the chart shows whatever the most recent callback built.
     */
    public List<BarEntry> logEntries;
    public BarChart mBarChart;

    /**
     * Span mode: 0 week, 1 month, 2 year, 3 lifetime; restored from the "stats_spinner" preference
     * in onCreateView and changed in update, and read by the listeners, the loaders, setupChart,
     * DayLabelFormatter and updateDateRangeLabel.
     */
    public int mSpinnerSelection = 0;// default: week view
    /**
     * Any date inside the shown span; the arrows shift it, the date picker sets it, and update
     * resets it to now. The week, month and year ranges and labels are all derived from it.
     */
    public Calendar calendar;

    /**
     * Assigned in onStart and read by the chain observer when it broadcasts achievement unlocks.
     */
    public EventBroadcaster notifier;

    /**
     * Assigned at the start of onCreateView; onActivityCreated, the unit conversion (isMlUnits,
     * mlToOunces), the drink target and the first-entry time all read it.
     */
    public SettingsStore settings;

    /**
     * The data of the shown range. When another range is chosen its observers are removed, so only
     * the shown range fills the chart and the averages.
     */
    public final List<LiveData<?>> rangeData = new ArrayList<>();

    /**
     * Builds the view, sets zero placeholders, restores the span mode, paints every circle with
     * the negative drawable, then starts three kinds of observers: span data (inline for lifetime,
     * reloadData otherwise), the all-time chain count, and the last five days for the circles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        View root = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Get the saved settings reference
        settings = SettingsStore.getInstance(root.getContext());

        // The rewrite button gets both a long-press tooltip through TooltipCompat and a click
        // handler that may refuse the rewrite.
        Button intakeRewriteBtn= root.findViewById(R.id.rewrite_intake_button);
        TooltipCompat.setTooltipText(intakeRewriteBtn, getString(R.string.tooltip_stats_rewrite_intake));
        intakeRewriteBtn.setOnClickListener(new RewriteIntakeListener());

        dateRangeTextView = root.findViewById(R.id.stats_date_range_text);
        dateRangeTextView.setOnClickListener(new DateRangePickerListener());
        dateRangeLeftArrow = root.findViewById(R.id.stats_date_range_left_arrow);
        dateRangeLeftArrow.setOnClickListener(new PreviousRangeListener());
        dateRangeRightArrow = root.findViewById(R.id.stats_date_range_right_arrow);
        dateRangeRightArrow.setOnClickListener(new NextRangeListener());
        averageVolumeTextView = root.findViewById(R.id.stats_average_volume);
        // Zero placeholder built as number, unit label and text, in the same form the volume
        // callbacks use later, so the line does not change shape when data arrives.
        String avgVolumeText = String.format(Locale.getDefault(), "%d", 0) + " "
                + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                + getString(R.string.statistics_average_volume_text);
        averageVolumeTextView.setText(avgVolumeText);
        averageVolumeTextView.setOnClickListener(new DailyVolumeTooltipListener());
        averageCompletionTextView = root.findViewById(R.id.stats_average_completion);
        String avgCompletionTextRootText = String.format(Locale.getDefault(), "%d", 0)
                + getString(R.string.statistics_average_completion_text);
        averageCompletionTextView.setText(avgCompletionTextRootText);
        averageCompletionTextView.setOnClickListener(new DailyCompletionTooltipListener());

        drinkFrequencyTextView = root.findViewById(R.id.stats_drink_frequency);
        String avgDrinkFrequencyText = String.format(Locale.getDefault(), "%d", 0) + " "
                + getString(R.string.statistics_drink_frequency_text);
        drinkFrequencyTextView.setText(avgDrinkFrequencyText);
        drinkFrequencyTextView.setOnClickListener(new DrinkFrequencyTooltipListener());

        bestChainTextView = root.findViewById(R.id.best_longest_chain_text);
        currentChainTextView = root.findViewById(R.id.current_longest_chain_text);

        mBarChart = root.findViewById(R.id.chart);

        // Recover last used view setting
        mSpinnerSelection = settings.preferences.getInt("stats_spinner", 0);

        // Captured by the five-day observer below, which repaints the same circle children once
        // its data arrives.
        LinearLayout mLayout = root.findViewById(R.id.chain_layout);
        new CircleDrawableProvider();
        for (int i = 0; i < CircleDrawableProvider.circleCount; i++) {
            // Circles sit at the odd child indices 1, 3, 5, …; even children are skipped.
            // chain_layout needs at least 2 * CircleDrawableProvider.circleCount children.
            LinearLayout tempView = (LinearLayout) mLayout.getChildAt(i * 2 + 1);
            ImageView circleImage = tempView.findViewById(R.id.chain_circle_image);
            TextView circleText = tempView.findViewById(R.id.chain_circle_text);
            Context context = mLayout.getContext();

            // Each circle i is labeled with DateUtils2.getDayLabel(4 - i); only indices 0 to 4 are
            // handled, so any further circles keep whatever the layout gives them.
            switch (i) {
                case 0:
                    circleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.row_circle_negative));
                    circleText.setText(DateUtils2.getDayLabel(4));
                    break;
                case 1:
                    circleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.row_circle_negative));
                    circleText.setText(DateUtils2.getDayLabel(3));
                    break;
                case 2:
                    circleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.row_circle_negative));
                    circleText.setText(DateUtils2.getDayLabel(2));
                    break;
                case 3:
                    circleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.row_circle_negative));
                    circleText.setText(DateUtils2.getDayLabel(1));
                    break;
                case 4:
                    circleImage.setImageDrawable(context.getResources().getDrawable(R.drawable.row_circle_negative));
                    circleText.setText(DateUtils2.getDayLabel(0));
                    break;
            }
        }

        // Must be set before reloadData runs a few lines down, since reloadData reads calendar to
        // compute the week, month or year span.
        calendar = Calendar.getInstance();

        // ViewModelProviders.of(this) scopes the three view models to this fragment, so they are
        // shared by every observer registered here.
        userDataViewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);

        drinkLogViewModel = ViewModelProviders.of(this).get(DrinkLogViewModel.class);
        dailyLogViewModel = ViewModelProviders.of(this).get(DailyLogViewModel.class);

        // Set up the data for the stats
        if (mSpinnerSelection == 3) {
            // Drinks per day over the whole lifetime: number of drink logs divided by days since
            // the first entry, using integer division. Example: 45 logs over 10 days gives 4;
            // fewer than one day leaves 0 and avoids dividing by zero.
            forRange(drinkLogViewModel.getAllLogs()).observe(StatisticsFragment.this, drinkLogs -> {

                if (drinkLogs != null) {
                    // Calculate average drink frequency and display it
                    int daysCount = DateUtils2.countDaysBetween(
                            Long.valueOf(settings.getFirstEnterTime()),
                            Long.valueOf(Calendar.getInstance().getTimeInMillis()));
                    int perDay = 0;
                    if (daysCount >= 1) {
                        perDay = drinkLogs.size() / daysCount;
                    }

                    String mDayFreqText = String.format(Locale.getDefault(), "%d", perDay)
                            + " " + getString(R.string.statistics_drink_frequency_text);
                    drinkFrequencyTextView.setText(mDayFreqText);
                } else {
                    String mDayFreqText = String.format(Locale.getDefault(), "%d", 0)
                            + " " + getString(R.string.statistics_drink_frequency_text);
                    drinkFrequencyTextView.setText(mDayFreqText);
                }
            });

            // Lifetime volume and chart: groups daily totals by year, computes the averages since
            // the first entry, and passes the first and last year to setupChart as x bounds.
            forRange(dailyLogViewModel.getAllLogs()).observe(StatisticsFragment.this, mData -> {
                logEntries = new ArrayList<>();
                // Bounds stay [0, 0] unless the logs add up to a nonzero total; setupChart reads
                // them only in lifetime mode.
                List<Float> xBounds = new ArrayList<>(Collections.nCopies(2, 0f));
                if (mData == null || mData.size() == 0) {
                    String mDrinkText = String.format(Locale.getDefault(), "%d", 0)
                            + " " + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                            + getString(R.string.statistics_average_volume_text);
                    averageVolumeTextView.setText(mDrinkText);
                    String mCompletionText = String.format(Locale.getDefault(), "%d", 0)
                            + getString(R.string.statistics_average_completion_text);
                    averageCompletionTextView.setText(mCompletionText);
                } else {
                    List<Integer> entryYears = new ArrayList<>();
                    List<Integer> totalDrinkYears = new ArrayList<>();
                    int totalDrink = 0;
                    for (TimedCount log : mData) {
                        int logTotal = log.total;
                        // Totals are stored in ml and converted to ounces when the user does not
                        // use ml units, so all sums and target comparisons use the user's unit.
                        if (!settings.isMlUnits()) {
                            logTotal = settings.mlToOunces(logTotal);
                        }
                        totalDrink += logTotal;
                        int entryYear = Integer.parseInt(DateFormat.format("yyyy", log.date).toString());
                        // Keeps entryYears sorted and totalDrinkYears parallel to it: a new year
                        // is inserted, the list is re-sorted, and a zero total is inserted at that
                        // year's new index. Example: with years A and C stored, a log from year B
                        // lands between them and gets a zero at index 1; the loop then ends,
                        // because the year is now present.
                        while (!entryYears.contains(entryYear)) {
                            entryYears.add(entryYear);
                            Collections.sort(entryYears);
                            totalDrinkYears.add(entryYears.indexOf(entryYear), 0);
                        }
                        // Increment that year's total by the total for that intake entry
                        totalDrinkYears.set(entryYears.indexOf(entryYear),
                                totalDrinkYears.get(entryYears.indexOf(entryYear)) + logTotal);
                    }


                    // Set daily average and daily completion percentage
                    if (totalDrink != 0) {
                        int dayVolume = 0;
                        int dayCompletion = 0;
                        int daysSinceInitialEntry = DateUtils2.countDaysBetween(Long.valueOf(settings.getFirstEnterTime()),
                                Long.valueOf(Calendar.getInstance().getTimeInMillis()));
                        // Example: 14000 in total over 7 days with a target of 2000 gives
                        // dayVolume 2000 and dayCompletion round(2000 / 2000 * 100) = 100.
                        if (daysSinceInitialEntry >= 1) {
                            dayVolume = totalDrink / daysSinceInitialEntry;
                            dayCompletion = (int) Math.round(
                                    ((double) totalDrink / daysSinceInitialEntry)
                                            / settings.getDrinkTarget() * 100);
                        }

                        logEntries.clear();
                        // One bar per year, at x = the year. Its height divides that year's total
                        // by all days since the first entry, not by the days in that year, then
                        // expresses it as a percentage of the target.
                        for (int i = 0; i < entryYears.size(); i++) {
                            logEntries.add(new BarEntry(entryYears.get(i).floatValue(),
                                    (int) Math.round(((double) totalDrinkYears.get(i) / daysSinceInitialEntry) // per day avg
                                            / settings.getDrinkTarget() * 100))); // closeness to goal
                        }
                        // entryYears is sorted, so index 0 and the last index give the lowest and
                        // highest year for the lifetime x axis.
                        xBounds.set(0, entryYears.get(0).floatValue());
                        xBounds.set(1, entryYears.get(entryYears.size() - 1).floatValue());

                        String mDailyAverageText = String.format(Locale.getDefault(), "%d", dayVolume)
                                + " " + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                                + getString(R.string.statistics_average_volume_text);
                        averageVolumeTextView.setText(mDailyAverageText);

                        String mCompletionText = String.format(Locale.getDefault(), "%d", dayCompletion)
                                + getString(R.string.statistics_average_completion_text);
                        averageCompletionTextView.setText(mCompletionText);
                    }
                }

                // Runs on every delivery, empty data included, so the chart and the range label
                // are refreshed even when no log exists.
                setupChart(xBounds);

                updateDateRangeLabel();
            });
        } else {
            // Modes 0 to 2, and any other stored value, go through reloadData, which uses calendar
            // to pick the span.
            reloadData();
        }

        // Chain count over every daily log, registered without forRange, so clearRange never
        // detaches it. Logs are walked in the order the list delivers them; a chain is a run of
        // consecutive logs at or above the target, and date gaps between logs are not checked.
        dailyLogViewModel.getAllLogs().observe(StatisticsFragment.this, dailyLogs -> {

            // With no logs the texts keep their layout values and UserData is neither read nor
            // changed.
            if (dailyLogs == null || dailyLogs.size() == 0) {
                return;
            }

            int currentChain = 0;
            int bestChain = 0;
            int dayChain = 0;
            int tenDayRunCount = 0;
            for (TimedCount log : dailyLogs) {

                // Calculate best chain against user-defined goal
                int logChainTotal = log.total;
                if (!settings.isMlUnits()) {
                    logChainTotal = settings.mlToOunces(logChainTotal);
                }
                // A met day raises both the current chain and the ten-day counter; bestChain keeps
                // the highest current chain seen so far.
                if (logChainTotal >= settings.getDrinkTarget()) {
                    currentChain++;
                    dayChain++;
                    if (currentChain > bestChain) {
                        bestChain = currentChain;
                    }
                    // dayChain counts met days in blocks of ten and restarts after each block, so
                    // tenDayRunCount is the number of complete tens. Example: an unbroken run of 23
                    // met days gives tenDayRunCount 2 and leaves dayChain at 3.
                    if (dayChain == 10) {
                        tenDayRunCount++;
                        dayChain = 0;
                    }
                } else {
                    // A below-target log resets both counters only when DateUtils2.isSameDay does
                    // not match its date with the current time. Otherwise that log leaves the
                    // running chain as it was.
                    if (!DateUtils2.isSameDay(log.date, Calendar.getInstance().getTime())) {
                        currentChain = 0;
                        dayChain = 0;
                    }
                }
            }

            // Update user info and achievement progress if applicable
            UserData userData = userDataViewModel.loadUserData();

            if (userData != null) {
                // Writes only when either chain length differs, so an unchanged result causes no
                // update call.
                boolean changed = false;
                if (userData.currentLongestChain != currentChain) {
                    userData.currentLongestChain = currentChain;
                    changed = true;
                }
                if (userData.bestLongestChain != bestChain) {
                    userData.bestLongestChain = bestChain;
                    changed = true;
                }
                if (changed) {
                    userDataViewModel.updateUserData(userData);
                }

                // Unlock chain achievements
                if (bestChain >= 5 && userData.achievements.charAt(3) == '0') {
                    // unlock high five achievement
                    notifier.broadcast("com.lannero.drinkwaterreminder.util.HIGH_FIVE_UNLOCKED");
                }
                // Position 6 of the achievements string is read inside the try, so a string
                // shorter than seven characters skips the chain-master check instead of throwing.
                try {
                    // Needs at least five complete runs of ten met days, counted in tenDayRunCount.
                    if (tenDayRunCount >= 5 && userData.achievements.charAt(6) == '0') {
                        // unlock chain master achievement
                        notifier.broadcast("com.lannero.drinkwaterreminder.util.CHAIN_MASTER_UNLOCKED");
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    // don't attempt update achievements
                }
            }
            // The chain texts are set whether or not a UserData record was loaded.
            String bestChainText = getString(R.string.statistics_longest_chain_text) + " "
                    + String.format(Locale.getDefault(), "%d", bestChain);
            bestChainTextView.setText(bestChainText);

            String currentChainText = String.format(Locale.getDefault(), "%d", currentChain);
            currentChainTextView.setText(currentChainText);
        });


        // Holds exactly two dates, start and end, as getLogsBetween expects.
        List<Date> chainDaysRange = new ArrayList<>();

        // The range runs from four days before DateUtils2.getCalendar() to DateUtils2.getCalendar(),
        // five days in all, one per chain circle and per chainCheck slot.
        Calendar start = DateUtils2.getCalendar();
        // Moves back four days before the start of day is applied, so the range covers whole days
        // from its first midnight to the end of today.
        start.add(Calendar.DAY_OF_MONTH, -4);

        DateUtils2.setStartOfDay(start);
        chainDaysRange.add(start.getTime());

        Calendar end = DateUtils2.getCalendar();
        DateUtils2.setEndOfDay(end);
        chainDaysRange.add(end.getTime());

        // Last-five-days observer, also registered without forRange, so span changes never detach
        // it. With no logs it returns early, and the circles keep the negative drawables set
        // earlier in onCreateView.
        dailyLogViewModel.getLogsBetween(
                chainDaysRange.get(0),
                chainDaysRange.get(1)).observe(StatisticsFragment.this, mData -> {
            if (mData == null || mData.size() == 0) {
                return;
            }

            // One slot per circle, 0 for not met and 1 for met; slot 4 is today's.
            List<Integer> chainCheck = new ArrayList<>(Collections.nCopies(5, 0));

            // Each log is checked against all five days; when several logs fall on one day, any
            // one of them at or above the target sets that slot to 1.
            for (TimedCount log : mData) {
                for (int i = 0; i < 5; i++) {
                    // Each log is checked against DateUtils2.daysAgo(i) for i = 0..4 and stored in
                    // slot 4 - i.
                    // Circle k therefore shows the day checked with i = 4 - k, the same number
                    // passed to DateUtils2.getDayLabel for its label.
                    if (DateUtils2.isSameDay(log.date, DateUtils2.daysAgo(i))) {

                        int logTotal = log.total;
                        if (!settings.isMlUnits()) {
                            logTotal = settings.mlToOunces(logTotal);
                        }

                        if (logTotal >= settings.getDrinkTarget()) {
                            chainCheck.set(4 - i, 1);
                        }
                    }
                }
            }

            // Set up UI
            CircleDrawableProvider
                    mCircleDrawableProvider = new CircleDrawableProvider();
            // getContext() supplies the drawables for the circles; the labels match those set at
            // creation, so only the images change.
            Context context = getContext();
            for (int i = 0; i < CircleDrawableProvider.circleCount; i++) {
                LinearLayout tempView = (LinearLayout) mLayout.getChildAt(i * 2 + 1);
                ImageView circleImage = tempView.findViewById(R.id.chain_circle_image);
                TextView circleText = tempView.findViewById(R.id.chain_circle_text);

                switch (i) {
                    case 0:
                        circleImage.setImageDrawable(
                                mCircleDrawableProvider.getCircleDrawable(context, chainCheck.get(0)));
                        circleText.setText(DateUtils2.getDayLabel(4));
                        break;
                    case 1:
                        circleImage.setImageDrawable(
                                mCircleDrawableProvider.getCircleDrawable(context, chainCheck.get(1)));
                        circleText.setText(DateUtils2.getDayLabel(3));
                        break;
                    case 2:
                        circleImage.setImageDrawable(
                                mCircleDrawableProvider.getCircleDrawable(context, chainCheck.get(2)));
                        circleText.setText(DateUtils2.getDayLabel(2));
                        break;
                    case 3:
                        circleImage.setImageDrawable(
                                mCircleDrawableProvider.getCircleDrawable(context, chainCheck.get(3)));
                        circleText.setText(DateUtils2.getDayLabel(1));
                        break;
                    case 4:
                        // Today's circle uses the provider's drawable only when the target is
                        // already met; otherwise it shows row_circle_in_progress instead of the
                        // provider's drawable for 0.
                        if (chainCheck.get(4) == 1) {
                            circleImage.setImageDrawable(
                                    mCircleDrawableProvider.getCircleDrawable(context, chainCheck.get(4)));
                            circleText.setText(DateUtils2.getDayLabel(0));
                        } else {
                            circleImage.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.row_circle_in_progress));
                            circleText.setText(DateUtils2.getDayLabel(0));
                        }
                        break;
                }
            }
        });

        // The LiveData observers above deliver only once this fragment's lifecycle is started, so
        // the views they touch are already bound here.
        return root;
    }

    /**
     * Registers with the shared EventBroadcaster; update therefore receives broadcasts only
     * between onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        notifier = EventBroadcaster.getInstance();
        notifier.addObserver(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops update from touching views while the fragment is
        // stopped.
        notifier.deleteObserver(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the ad container for pro users by zeroing its layout height and setting it GONE;
        // this runs on every resume, so a purchase takes effect the next time the fragment
        // resumes.
        if (SettingsStore.getInstance(getContext()).isProUnlockPurchased()) {
            getView().findViewById(R.id.ad_container).getLayoutParams().height = 0;
            getView().findViewById(R.id.ad_container).setVisibility(View.GONE);

        }
    }

    /**
     * Relies on settings having been set in onCreateView, which runs earlier in the fragment
     * lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Init ad unit
        if (!settings.isProUnlockPurchased()) {
            // Only non-pro users get an ad view added to the container.
            DateUtils2.addAdView(getView().findViewById(R.id.ad_container), "ca-app-pub-0000000000000000/0000000000", false);
        }
    }

    // Opens the intake rewrite dialog, unless today is the day of the first entry
    private class RewriteIntakeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Converts the stored first-entry time in milliseconds into a Calendar, so it can be
            // compared by day with now.
            Calendar firstEnteredCal = Calendar.getInstance();
            firstEnteredCal.setTimeInMillis(settings.getFirstEnterTime());
            // Rewriting is refused when DateUtils2.isSameDay matches today with the first entry
            // time, or when getActivity() is null. The message stays on screen for 1500 ms.
            if (DateUtils2.isSameDay(Calendar.getInstance().getTime(), firstEnteredCal.getTime())
                    || getActivity() == null) {
                MessageHelper.showSnackbar(StatisticsFragment.this, R.string.rewriting_unavailable, v, 1500);
            } else {
                // The dialog is shown through the activity's fragment manager; getActivity() was
                // checked for null just above.
                RewriteIntakeDialog dialog = new RewriteIntakeDialog();
                dialog.show(getActivity().getSupportFragmentManager(), null);
            }
        }
    }

    // Listens for clicks on the 'left' arrow of the date range in the stats page
    private class PreviousRangeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Week moves 7 days, month one calendar month and year one calendar year; Calendar.add
            // clamps the day, so day 31 moved into a 30-day month becomes day 30. Mode 3 moves
            // nothing, though reloadData still runs.
            if (mSpinnerSelection == 0) {
                calendar.add(Calendar.DAY_OF_YEAR, -7);
            } else if (mSpinnerSelection == 1) {
                calendar.add(Calendar.MONTH, -1);
            } else if (mSpinnerSelection == 2) {
                calendar.add(Calendar.YEAR, -1);
            }
            // reloadData drops the previous span's observers before loading the new one.
            reloadData();
        }
    }

    // Listens for clicks on the 'right' arrow of the date range in the stats page
    private class NextRangeListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mSpinnerSelection == 0) {
                calendar.add(Calendar.DAY_OF_YEAR, 7);
            } else if (mSpinnerSelection == 1) {
                calendar.add(Calendar.MONTH, 1);
            } else if (mSpinnerSelection == 2) {
                calendar.add(Calendar.YEAR, 1);
            }
            reloadData();
        }
    }

    // Listens for clicks on the date range in the stats page and opens a date picker dialog
    private class DateRangePickerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The picker opens only outside lifetime mode, on today's date, because calendar is
            // reset to now first.
            if (mSpinnerSelection != 3) {
                calendar = Calendar.getInstance();
                DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {
                    // Calendar.set changes only year, month and day, so the time of day from the
                    // reset remains; the picker was seeded from these same Calendar fields.
                    calendar.set(year, monthOfYear, dayOfMonth);
                    reloadData();
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show(getFragmentManager(), "DatePickerDialog");
            }
        }
    }


    // Marks the data as the shown range's
    public final <T> LiveData<T> forRange(LiveData<T> data) {
        // Every span-bound LiveData must pass through here before observe, or clearRange cannot
        // detach it and its callbacks would keep overwriting the views after the span changes.
        // Returns the same object so that observe can be chained.
        rangeData.add(data);
        return data;
    }

    // Stops the range shown so far from updating the views
    public final void clearRange() {
        // removeObservers(this) drops every observer this fragment registered on each recorded
        // LiveData, then the list is emptied, so only the next span's sources are tracked.
        for (LiveData<?> data : rangeData) {
            data.removeObservers(this);
        }
        rangeData.clear();
    }

    // Fetches data and updates UI
    public final void reloadData() {
        // Must come first; otherwise callbacks from the old span could overwrite the new span's
        // views.
        clearRange();

        // default chart span
        List<Date> chartSpan = DateUtils2.getTodayRange();

        // Mode 3 keeps the default DateUtils2.getTodayRange() span.
        if (mSpinnerSelection == 0) {
            chartSpan = DateUtils2.getWeekRange(calendar.getTime());
        } else if (mSpinnerSelection == 1) {
            chartSpan = DateUtils2.getMonthRange(calendar.getTime());
        } else if (mSpinnerSelection == 2) {
            chartSpan = DateUtils2.getYearRange(calendar.getTime());
        }

        // Both loaders work asynchronously; the label is set right away here and again by the
        // volume callback.
        loadVolumeData(chartSpan);
        loadFrequencyData(chartSpan);

        updateDateRangeLabel();
    }

    // Gets data from a date range, updates views
    public final void loadVolumeData(final List<Date> chartSpan) {
        // Volume and completion for one span. Week mode places each day at x 1 to 7, month mode at
        // x = day of month, and year mode sums totals per month and then adds one bar per month.
        forRange(dailyLogViewModel.getLogsBetween(chartSpan.get(0), chartSpan.get(1))).observe(StatisticsFragment.this, mData -> {
            // A new list on every delivery; setupChart reads the field, so it must be assigned
            // before setupChart runs at the end of this callback.
            logEntries = new ArrayList<>();
            if (mData == null || mData.size() == 0) {
                String mDrinkText = String.format(Locale.getDefault(), "%d", 0)
                        + " " + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                        + getString(R.string.statistics_average_volume_text);
                averageVolumeTextView.setText(mDrinkText);
                String mCompletionText = String.format(Locale.getDefault(), "%d", 0)
                        + getString(R.string.statistics_average_completion_text);
                averageCompletionTextView.setText(mCompletionText);
            } else {
                // Twelve zero totals indexed 0 to 11, filled only in year mode.
                List<Integer> totalsPerMonth = new ArrayList<>(Collections.nCopies(12, 0));
                logEntries.clear();
                int totalDrink = 0;
                for (TimedCount log : mData) {
                    int logTotal = log.total;
                    if (!settings.isMlUnits()) {
                        logTotal = settings.mlToOunces(logTotal);
                    }
                    // totalDrink sums every log in the span, whatever the mode, so the averages do
                    // not depend on which logs become bars.
                    totalDrink += logTotal;

                    // intakeTotal repeats the unit conversion applied to logTotal above, so both
                    // hold the same value.
                    if (mSpinnerSelection == 0) { // week range: each entry is a day in the selected week
                        int intakeTotal = settings.isMlUnits() ? log.total : settings.mlToOunces(log.total);
                        // A log that matches none of the seven days before and including the week
                        // end gets no bar; break stops at the first match.
                        for (int i = 0; i <= 6; i++) {
                            if (DateUtils2.isSameDay(log.date, DateUtils2.daysBefore(i, DateUtils2.getWeekRange(calendar.getTime()).get(1)))) {
                                // Week x values run from 1 to 7 as x = 7 - i, so i = 0 lands on x
                                // = 7 and i = 6 on x = 1. DayLabelFormatter labels x with the day
                                // 7 - x days before the same DateUtils2.getWeekRange(...).get(1) date, so
                                // bars and labels line up.
                                logEntries.add(new BarEntry((6 - i) + 1,
                                        (int) Math.round(((double) intakeTotal)
                                                / settings.getDrinkTarget() * 100)));//closeness to goal
                                break;
                            }
                        }
                    } else if (mSpinnerSelection == 1) { // month range: each entry is a day in the selected month
                        // x is the day of month, 1 to 31, which fits the month axis from 0.5 to
                        // 31.5. Example: a log of 1500 on day 15 with a target of 2000 gives the
                        // bar (15, 75).
                        logEntries.add(new BarEntry(Integer.parseInt(DateFormat.format("dd", log.date).toString()),
                                (int) Math.round(((double) logTotal) / settings.getDrinkTarget() * 100)));//closeness to goal
                    } else if (mSpinnerSelection == 2) { // year range: each entry is a month in the selected year
                        // Month as 0 to 11, used as the index into totalsPerMonth.
                        int entryMonth = Integer.parseInt(DateFormat.format("MM", log.date).toString()) - 1; // 0-11 format
                        // Increment that month's total by the total for that intake entry
                        totalsPerMonth.set(entryMonth, totalsPerMonth.get(entryMonth) + logTotal);
                    }
                }

                // Set daily average and daily completion percentage
                if (totalDrink != 0) {
                    Calendar spanStart = Calendar.getInstance();
                    Calendar spanEnd = Calendar.getInstance();
                    spanStart.setTime(chartSpan.get(0));
                    spanEnd.setTime(chartSpan.get(1));
                    // The divisor comes from DateUtils2.countDaysInRange with the span and the
                    // first-entry time; below one day both averages stay 0.
                    int dayCount = DateUtils2.countDaysInRange(spanStart, spanEnd,
                            Long.valueOf(settings.getFirstEnterTime()));
                    int dayVolume = 0;
                    int dayCompletion = 0;
                    if (dayCount >= 1) {
                        dayVolume = totalDrink / dayCount;
                        // Completion is computed from the already truncated dayVolume. Example:
                        // 5000 over 3 days with a target of 2000 gives dayVolume 1666 and
                        // round(1666 / 2000 * 100) = round(83.3) = 83.
                        dayCompletion = (int) Math.round(((double) dayVolume)
                                / settings.getDrinkTarget() * 100);
                    }

                    String mDailyAverageText = String.format(Locale.getDefault(), "%d", dayVolume)
                            + " " + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                            + getString(R.string.statistics_average_volume_text);
                    averageVolumeTextView.setText(mDailyAverageText);

                    String mCompletionText = String.format(Locale.getDefault(), "%d", dayCompletion)
                            + getString(R.string.statistics_average_completion_text);
                    averageCompletionTextView.setText(mCompletionText);
                }

                // Year mode always yields twelve bars, at x 1 to 12, with 0 for empty months.
                if (mSpinnerSelection == 2) { // if selected range is an year, group data by month
                    for (int i = 0; i < 12; i++) {
                        // empty month
                        if (totalsPerMonth.get(i) == 0) {
                            logEntries.add(new BarEntry(i + 1, 0f)); // first x axis value is 1
                        } else {
                            // Covers day 1 to the last day of month i in calendar's year;
                            // getActualMaximum gives 28 to 31 depending on the month.
                            Calendar calendarStart = Calendar.getInstance();
                            calendarStart.set(calendar.get(Calendar.YEAR), i, 1);
                            Calendar endOfMonth = (Calendar) calendarStart.clone();
                            endOfMonth.set(Calendar.DAY_OF_MONTH, endOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
                            int dayCount = DateUtils2.countDaysInRange(calendarStart, endOfMonth,
                                    Long.valueOf(settings.getFirstEnterTime()));

                            if (dayCount >= 1) {
                                // Example: a month total of 31000 over 31 counted days with a
                                // target of 2000 gives 31000 / 31 = 1000, then 1000 / 2000 * 100 =
                                // 50.
                                logEntries.add(new BarEntry(i + 1, (int) Math.round(
                                        (((double) totalsPerMonth.get(i)) / dayCount)
                                                / settings.getDrinkTarget() * 100)));
                            } else {
                                logEntries.add(new BarEntry(i + 1, 0f));
                            }
                        }
                    }
                }
            }

            // Set up the chart with default x bounds
            List<Float> xBounds;
            // Zero bounds are passed in every non-lifetime case; setupChart ignores them for modes
            // 0 to 2.
            xBounds = new ArrayList<>(Collections.nCopies(2, 0f));
            setupChart(new ArrayList<>(xBounds));

            updateDateRangeLabel();
        });
    }

    // Gets data from a date range
    public final void loadFrequencyData(List<Date> chartSpan) {
        // Drinks per day in the span: number of drink logs divided by DateUtils2.countDaysInRange,
        // using integer division. Example: 20 logs over 7 days gives 2; an empty but non-null list
        // also gives 0.
        forRange(drinkLogViewModel.getLogsBetween(chartSpan.get(0), chartSpan.get(1))).observe(StatisticsFragment.this, mData -> {
            if (mData != null) {
                // Calculate average drink frequency and display it
                Calendar mSpanStartCal = Calendar.getInstance();
                Calendar mSpanEndCal = Calendar.getInstance();
                mSpanStartCal.setTime(chartSpan.get(0));
                mSpanEndCal.setTime(chartSpan.get(1));
                int mDaysCount = DateUtils2.countDaysInRange(mSpanStartCal, mSpanEndCal,
                        Long.valueOf(settings.getFirstEnterTime()));
                int mFrequency = 0;
                if (mDaysCount >= 1) {
                    mFrequency = mData.size() / mDaysCount;
                }

                String avgDrinkFrequencyText = String.format(Locale.getDefault(), "%d", mFrequency)
                        + " " + getString(R.string.statistics_drink_frequency_text);
                drinkFrequencyTextView.setText(avgDrinkFrequencyText);
            } else {
                String avgDrinkFrequencyText = String.format(Locale.getDefault(), "%d", 0)
                        + " " + getString(R.string.statistics_drink_frequency_text);
                drinkFrequencyTextView.setText(avgDrinkFrequencyText);
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every argument broadcast through EventBroadcaster must be a KeyedValue, since the cast
        // is made before the key is checked.
        KeyedValue mMessage = (KeyedValue) arg;

        // Only the span-change key is handled; any other key leaves the fragment as it is.
        switch (mMessage.key) {
            case "com.lannero.drinkwaterreminder.util.SPINNER_SELECTION_CHANGED":

                // new spinner selection
                int newSelection = (int) mMessage.value;

                // default chart span
                List<Date> chartSpan = DateUtils2.getTodayRange();

                // A new mode always starts at the current period, whatever span was shown before.
                calendar = Calendar.getInstance();
                // Detaches the old span's observers before any new ones are added.
                clearRange();
                if (newSelection == 0) {
                    this.mSpinnerSelection = 0;
                    chartSpan = DateUtils2.getWeekRange(calendar.getTime());
                } else if (newSelection == 1) {
                    this.mSpinnerSelection = 1;
                    chartSpan = DateUtils2.getMonthRange(calendar.getTime());
                } else if (newSelection == 2) {
                    this.mSpinnerSelection = 2;
                    chartSpan = DateUtils2.getYearRange(calendar.getTime());
                } else if (newSelection == 3) {
                    // A value outside 0 to 3 leaves mSpinnerSelection unchanged, and the reload
                    // below then runs with the today span or, in lifetime mode, the lifetime
                    // branch.
                    this.mSpinnerSelection = 3;
                }

                // Same lifetime computation as in onCreateView: drinks per day and yearly bars
                // since the first entry, both registered through forRange.
                if (this.mSpinnerSelection == 3) {
                    // Calculate average drink frequency and display it
                    forRange(drinkLogViewModel.getAllLogs()).observe(StatisticsFragment.this, drinkLogs -> {

                        if (drinkLogs != null) {

                            int daysCount = DateUtils2.countDaysBetween(
                                    Long.valueOf(settings.getFirstEnterTime()),
                                    Long.valueOf(Calendar.getInstance().getTimeInMillis()));
                            int perDay = 0;
                            if (daysCount >= 1) {
                                perDay = drinkLogs.size() / daysCount;
                            }

                            String mDayFreqText = String.format(Locale.getDefault(), "%d", perDay)
                                    + " " + getString(R.string.statistics_drink_frequency_text);
                            drinkFrequencyTextView.setText(mDayFreqText);
                        } else {
                            String mDayFreqText = String.format(Locale.getDefault(), "%d", 0)
                                    + " " + getString(R.string.statistics_drink_frequency_text);
                            drinkFrequencyTextView.setText(mDayFreqText);
                        }
                    });

                    forRange(dailyLogViewModel.getAllLogs()).observe(StatisticsFragment.this, mData -> {
                        logEntries = new ArrayList<>();
                        List<Float> xBounds = new ArrayList<>(Collections.nCopies(2, 0f));
                        if (mData == null || mData.size() == 0) {
                            String mDrinkText = String.format(Locale.getDefault(), "%d", 0)
                                    + " " + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                                    + getString(R.string.statistics_average_volume_text);
                            averageVolumeTextView.setText(mDrinkText);
                            String mCompletionText = String.format(Locale.getDefault(), "%d", 0)
                                    + getString(R.string.statistics_average_completion_text);
                            averageCompletionTextView.setText(mCompletionText);
                        } else {
                            List<Integer> entryYears = new ArrayList<>();
                            List<Integer> totalDrinkYears = new ArrayList<>();
                            int totalDrink = 0;
                            for (TimedCount log : mData) {
                                int logTotal = log.total;
                                if (!settings.isMlUnits()) {
                                    logTotal = settings.mlToOunces(logTotal);
                                }
                                totalDrink += logTotal;
                                int entryYear = Integer.parseInt(DateFormat.format("yyyy", log.date).toString());
                                while (!entryYears.contains(entryYear)) {
                                    entryYears.add(entryYear);
                                    Collections.sort(entryYears);
                                    totalDrinkYears.add(entryYears.indexOf(entryYear), 0);
                                }
                                // Increment that year's total by the total for that intake entry
                                totalDrinkYears.set(entryYears.indexOf(entryYear),
                                        totalDrinkYears.get(entryYears.indexOf(entryYear)) + logTotal);
                            }


                            // Set daily average and daily completion percentage
                            if (totalDrink != 0) {
                                int dayVolume = 0;
                                int dayCompletion = 0;
                                int daysSinceInitialEntry = DateUtils2.countDaysBetween(Long.valueOf(settings.getFirstEnterTime()),
                                        Long.valueOf(Calendar.getInstance().getTimeInMillis()));
                                if (daysSinceInitialEntry >= 1) {
                                    dayVolume = totalDrink / daysSinceInitialEntry;
                                    dayCompletion = (int) Math.round(
                                            ((double) totalDrink / daysSinceInitialEntry)
                                                    / settings.getDrinkTarget() * 100);
                                }

                                logEntries.clear();
                                for (int i = 0; i < entryYears.size(); i++) {
                                    logEntries.add(new BarEntry(entryYears.get(i).floatValue(),
                                            (int) Math.round(((double) totalDrinkYears.get(i) / daysSinceInitialEntry) // per day avg
                                                    / settings.getDrinkTarget() * 100))); // closeness to goal
                                }
                                xBounds.set(0, entryYears.get(0).floatValue());
                                xBounds.set(1, entryYears.get(entryYears.size() - 1).floatValue());

                                String mDailyAverageText = String.format(Locale.getDefault(), "%d", dayVolume)
                                        + " " + Quantities.getMeasureUnitLabel(getContext(), 2) + " "
                                        + getString(R.string.statistics_average_volume_text);
                                averageVolumeTextView.setText(mDailyAverageText);

                                String mCompletionText = String.format(Locale.getDefault(), "%d", dayCompletion)
                                        + getString(R.string.statistics_average_completion_text);
                                averageCompletionTextView.setText(mCompletionText);
                            }
                        }

                        setupChart(xBounds);

                        updateDateRangeLabel();
                    });
                } else {
                    // The two loaders are independent, so their order here, the reverse of
                    // reloadData's, has no effect.
                    loadFrequencyData(chartSpan);
                    loadVolumeData(chartSpan);
                }

                // updateDateRangeLabel() is called from the data callbacks
                break;
        }
    }

    /**
     * Each of the three tooltip listeners passes a fixed string resource to showTooltip for the
     * value it is attached to.
     */
    private class DailyVolumeTooltipListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showTooltip(view, getString(R.string.tooltip_daily_average_volume));
        }
    }

    private class DailyCompletionTooltipListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showTooltip(view, getString(R.string.tooltip_daily_average_completion));
        }
    }

    private class DrinkFrequencyTooltipListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showTooltip(view, getString(R.string.tooltip_drink_frequency));
        }
    }

    // Sets up chart X and Y axes and updates its data
    public final void setupChart(List<Float> xBounds) {
        // The chart is display only; touches are disabled and the legend and description are
        // blanked.
        mBarChart.setTouchEnabled(false);
        mBarChart.getLegend().setEnabled(false);

        Description mChartDescription = new Description();
        mChartDescription.setText("");
        mBarChart.setDescription(mChartDescription);

        // Set colors for dataset
        BarDataSet set1;
        // Builds the dataset from the logEntries field, so the caller must have set it to the
        // current span's entries.
        set1 = new BarDataSet(logEntries, "");
        set1.setColor(getResources().getColor(R.color.colorAccent));
        set1.setDrawValues(false);
        BarData mChartData = new BarData(set1);

        // Y axis shows the percentage of the daily goal, from 0 to 100
        YAxis mRightYAxis = mBarChart.getAxisRight();
        mRightYAxis.setEnabled(false);
        YAxis mLeftYAxis = mBarChart.getAxisLeft();
        mLeftYAxis.setTextColor(getResources().getColor(R.color.black_54percent));
        mLeftYAxis.setDrawZeroLine(true);
        mLeftYAxis.setAxisMaximum(100);
        mLeftYAxis.setAxisMinimum(0);
        mLeftYAxis.setValueFormatter(new PercentFormatter());

        XAxis mXAxis = mBarChart.getXAxis();
        // Custom text color for x-axis labels
        mXAxis.setTextColor(getResources().getColor(R.color.black_54percent));
        // Custom formatter to display date for each entry as label on x axis
        mXAxis.setValueFormatter(new DayLabelFormatter());
        // Half-unit margins centre integer bars inside the axis: 7 bars at x 1 to 7 for week, up
        // to 31 for month, 12 for year.
        if (mSpinnerSelection == 0) {
            // Value for number of labels to be drawn on the X axis
            mXAxis.setLabelCount(7);
            // Value for minimum and maximum number of entries (visible values on the X axis)
            mXAxis.setAxisMinimum(0.5f);
            mXAxis.setAxisMaximum(7.5f);
        } else if (mSpinnerSelection == 1) {
            // Value for number of labels to be drawn on the X axis
            mXAxis.setLabelCount(15);
            // Value for minimum and maximum number of entries (visible values on the X axis)
            mXAxis.setAxisMinimum(0.5f);
            mXAxis.setAxisMaximum(31.5f);
        } else if (mSpinnerSelection == 2) {
            // Value for number of labels to be drawn on the X axis
            mXAxis.setLabelCount(12);
            // Value for minimum and maximum number of entries (visible values on the X axis)
            mXAxis.setAxisMinimum(0.5f);
            mXAxis.setAxisMaximum(12.5f);
        } else if (mSpinnerSelection == 3) {
            // Value for number of labels to be drawn on the X axis
            mXAxis.setLabelCount((xBounds.get(1).intValue() - xBounds.get(0).intValue()) * 2);
            // Value for minimum and maximum number of entries (visible values on the X axis)
            mXAxis.setAxisMinimum(xBounds.get(0).intValue());
            mXAxis.setAxisMaximum(xBounds.get(1).intValue());
        }
        mXAxis.setDrawGridLines(false);

        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Pass in the data created above
        mBarChart.setData(mChartData);

        // No x animation; the bars grow along y over 1000 ms.
        mBarChart.animateXY(0, 1000);

        // Forces a redraw, so the new data and axis settings show at once.
        mBarChart.invalidate();
    }

    // Custom ValueFormatter for drawn graph labels: weekday names in week view, numbers otherwise
    public class DayLabelFormatter extends ValueFormatter {
        /**
         * "EEE" yields the locale's short weekday name.
         */
        private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());

        @Override
        public String getFormattedValue(float value) {
            if (mSpinnerSelection == 0) {
                // In week mode x counts back from the same week end that loadVolumeData uses: x 7
                // is the week end, x 1 is six days before it. The (int) cast truncates fractional
                // axis values.
                Date mWeekEnd = DateUtils2.getWeekRange(calendar.getTime()).get(1);

                Calendar mIncrementedDayCalendar = Calendar.getInstance();
                mIncrementedDayCalendar.setTime(mWeekEnd);
                mIncrementedDayCalendar.add(Calendar.DATE, -(7 - ((int) value)));

                return mSimpleDateFormat.format(mIncrementedDayCalendar.getTime());
            }
            // Other modes print the bare x: day of month, month number or year.
            return String.valueOf((int) value);
        }
    }

    private class PercentFormatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            // Casting truncates, so 87.6 is shown as "87 %".
            return (int) value + " %";
        }
    }

    /**
     * Writes the span text from mSpinnerSelection and calendar, and shows or hides the arrows to
     * match; it is called from reloadData and from every span callback.
     */
    public final void updateDateRangeLabel() {
        if (mSpinnerSelection == 0) {
            List<Date> weekRange = DateUtils2.getWeekRange(calendar.getTime());
            // Update the date range text if chosen view is Week
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            // Week text is the start and end of the same DateUtils2.getWeekRange range that the
            // loaders use, in "dd MMM" form.
            String weekRangeText = simpleDateFormat.format(weekRange.get(0).getTime()) + " - "
                    + simpleDateFormat.format(weekRange.get(1).getTime());
            dateRangeTextView.setText(weekRangeText);
        } else if (mSpinnerSelection == 1) {
            // Update the date range text if chosen view is Month
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
            dateRangeTextView.setText(simpleDateFormat.format(calendar.getTime()));
        } else if (mSpinnerSelection == 2) {
            // Update the date range text if chosen view is Year
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            dateRangeTextView.setText(simpleDateFormat.format(calendar.getTime()));
        } else if (mSpinnerSelection == 3) {
            // Update the date range text if chosen view is Lifetime
            dateRangeTextView.setText(getString(R.string.statistics_lifetime_text));
        }

        // In the Lifetime view, hide the arrows on either side of the date label;
        // in all the others, show them
        if (mSpinnerSelection == 3) {
            // INVISIBLE keeps the arrows' layout space, so the label does not shift when lifetime
            // mode is entered or left.
            dateRangeRightArrow.setVisibility(View.INVISIBLE);
            dateRangeLeftArrow.setVisibility(View.INVISIBLE);
        } else {
            dateRangeRightArrow.setVisibility(View.VISIBLE);
            dateRangeLeftArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a ToastBuilder popup attached to the given view that auto-hides with a duration of
     * 2000L, hides on tap, has a corner of 30 and the accent background, and sits to the left of
     * the view.
     */
    public final void showTooltip(View view, String tooltipText) {
        ToastBuilder toolTipViewRef = ToastBuilder.attachTo(view);
        toolTipViewRef.toastView.setAutoHide(true);
        toolTipViewRef.toastView.setDuration(2000L);
        toolTipViewRef.toastView.setClickToHide(true);
        toolTipViewRef.toastView.setCorner(30);

        int mBackgroundColor = view.getResources().getColor(R.color.colorAccent);
        toolTipViewRef.toastView.setColor(mBackgroundColor);
        toolTipViewRef.toastView.setPosition(ToastBuilder.Position.LEFT);
        toolTipViewRef.toastView.setText(tooltipText);
        toolTipViewRef.show();
    }

}
