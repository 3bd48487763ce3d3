/*
 * Shows today's water intake as an animated progress bar and text, a picker of glass sizes with an
 * add button, today's list of drink entries and the reminder state. onCreateView wires the views
 * and subscribes to three view models. The daily-log observer keeps todayLog and animates the
 * progress. The drink-log observer recomputes today's total into todayLog and applies list changes
 * to the adapter. The user-data observer rebuilds the picker. Achievement flags live in a
 * character string in settings, where '0' at an index means still locked; unlocks are announced
 * through EventBroadcaster. The fragment observes EventBroadcaster only between onResume and
 * onPause, and update routes the keyed events.
 */
package app.achievements;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.pro.adapter.DrinkLogAdapter;
import app.billing.EventBroadcaster;
import app.billing.Quantities;
import app.billing.SettingsStore;
import app.data.DailyLogViewModel;
import app.data.DrinkLogViewModel;
import app.data.UserDataViewModel;
import app.dialog.CustomQuantityDialog;
import app.dialog.DailyGoalDialog;
import app.dialog.MotivationalDialog;
import app.model.KeyedValue;
import app.model.TimedCount;
import app.model.TimedValue;
import app.model.UserData;

import common.util.DateUtils2;

import com.lannero.drinkwaterreminder.activity.MainActivity;
import com.lannero.drinkwaterreminder.service.QuickControlsUpdateService;
import com.google.android.material.snackbar.Snackbar;
import com.kaifahesh.apk.R;
import com.shawnlin.numberpicker.NumberPicker;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.FullscreenPromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeFragment extends Fragment implements Observer {

  /**
   * Static flag read by the delayed dialog callbacks in addDrink, so no dialog is shown once the
   * fragment has paused.
   */
  public static boolean resumed = false;

  /**
   * One display label per stored quantity plus a final "add new" entry; picker value v maps to
   * index v - 1 here.
   */
  public ArrayList<String> glassLabels = new ArrayList<>();
  /**
   * Backing list handed to DrinkLogAdapter; it is created in onAttach and only mutated in place,
   * so the adapter keeps seeing the same list object.
   */
  public List<TimedValue> drinkLogs;

  public DrinkLogAdapter drinkLogAdapter;

  public CardView glassLog;
  public ProgressBar progressBar;
  public AppCompatButton addButton;
  public TextView progressText;
  public TextView reminderText;
  public TextView reminderTimeText;
  public TextView reminderTitleText;
  public ImageView reminderIcon;

  public NumberPicker glassPicker;

  public UserDataViewModel userDataViewModel;
  public DailyLogViewModel dailyLogViewModel;
  public DrinkLogViewModel drinkLogViewModel;
  public EventBroadcaster eventNotifier;
  public SettingsStore settings;

  /**
   * Today's daily record, holding a millilitre total; stays null until the daily-log observer
   * first fires.
   */
  public TimedCount todayLog;

  /**
   * Cleared in onResume so the next drink-log emission replaces the whole list instead of being
   * diffed.
   */
  public boolean drinkLogsLoaded = false;

  /**
   * Set in onCreateView when any drink log falls in the day range starting 30 (or 90) days ago;
   * gates the monthly and quarterly achievement checks.
   */
  public boolean hasMonthOfLogs = false;
  public boolean hasQuarterOfLogs = false;

  public ScrollView scrollView;

  /**
   * The Handler most recently created by addDrink; onPause drops its pending callbacks.
   */
  public Handler handler;

  /**
   * settings and the empty drinkLogs list must exist before onCreateView, which passes drinkLogs
   * to the adapter and reads settings throughout.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    settings = SettingsStore.getInstance(context);
    drinkLogs = new ArrayList<>();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_home, container, false);

    // In portrait the blue header is sized to the screen height minus the status bar and action
    // bar, e.g. 2000 - (63 + 147) = 1790 px.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      RelativeLayout blueLayout = root.findViewById(R.id.blue_layout);
      int screenHeight = getResources().getDisplayMetrics().heightPixels;
      ViewGroup.LayoutParams params = blueLayout.getLayoutParams();

      Context context = root.getContext();
      Activity activity = getActivity();

      int statusBarHeight = 0;
      // Status bar height comes from the system "status_bar_height" dimen; if that resource is
      // absent the height stays 0.
      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
      }

      // Action bar height is read from the theme attribute, and the TypedArray is recycled right
      // after reading.
      TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
      int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
      styledAttributes.recycle();

      params.height = screenHeight - (statusBarHeight + actionBarHeight);
    }

    scrollView = root.findViewById(R.id.root_view);

    RecyclerView drinkLogRecyclerView = root.findViewById(R.id.drink_log_recycler_view);
    drinkLogRecyclerView.setLayoutManager(new NonScrollingLayoutManager(this, getContext()));
    // The adapter shares the drinkLogs list, so every later change must be followed by a matching
    // notify call.
    drinkLogAdapter = new DrinkLogAdapter(drinkLogs);
    drinkLogRecyclerView.setAdapter(drinkLogAdapter);

    glassPicker = root.findViewById(R.id.picker_glass);
    glassPicker.setOnValueChangedListener(new GlassPickerChangeListener());

    root.findViewById(R.id.picker_left_arrow).setOnClickListener(new LeftArrowClickListener());
    root.findViewById(R.id.picker_right_arrow).setOnClickListener(new RightArrowClickListener());

    addButton = root.findViewById(R.id.button_add);
    addButton.setOnClickListener(new AddButtonClickListener());
    TooltipCompat.setTooltipText(addButton, getString(R.string.tooltip_home_add_volume));

    progressText = root.findViewById(R.id.progress_text);
    progressBar = root.findViewById(R.id.home_circle_progress_bar);

    root.findViewById(R.id.daily_goal_linear_layout).setOnClickListener(new DailyGoalClickListener());

    glassLog = root.findViewById(R.id.drink_log_card_view);

    reminderTitleText = root.findViewById(R.id.drink_log_reminder_title);
    reminderText = root.findViewById(R.id.drink_log_reminder_text);
    reminderTimeText = root.findViewById(R.id.drink_log_reminder_time);
    reminderIcon = root.findViewById(R.id.drink_log_reminder_icon);

    ImageButton editReminderButton = root.findViewById(R.id.drink_log_reminder_edit);
    TooltipCompat.setTooltipText(editReminderButton, getString(R.string.tooltip_edit_reminder));
    editReminderButton.setOnClickListener(new EditReminderClickListener());

    userDataViewModel = ViewModelProviders.of(this).get(UserDataViewModel.class);
    dailyLogViewModel = ViewModelProviders.of(this).get(DailyLogViewModel.class);
    drinkLogViewModel = ViewModelProviders.of(this).get(DrinkLogViewModel.class);

    // The first entry of the default range is taken as today's record; if there is none, a zero
    // record for now is created and inserted. Its total is then published to settings and to the
    // home screen widgets.
    dailyLogViewModel.getLogsForDefaultRange().observe(this, timedLogs -> {
      todayLog = timedLogs.size() != 0 ? timedLogs.get(0) : null;
      if (todayLog == null) {
        todayLog = new TimedCount(new Date(), 0);
        dailyLogViewModel.insertDailyLog(todayLog);
      }
      settings.setTodayDrinkValue(todayLog.total);
      QuickControlsUpdateService.updateWidgets(getContext(), false);

      // Unlock the first strike achievement once today's goal is reached
      int totalInUnits = settings.isMlUnits() ? todayLog.total : settings.mlToOunces(todayLog.total);
      // Index 0 of the achievement string is this goal achievement; it is only broadcast while the
      // flag is still '0' and the total in display units reaches the target.
      if (settings.getAchievementsList().charAt(0) == '0') {
        if (totalInUnits >= settings.getDrinkTarget()) {
          eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.FIRST_STRIKE_UNLOCKED");
        }
      }

      if (todayLog != null) {
        // The animation runs from the previously stored total to the new one, both in display
        // units times ten. For example, 1500 ml before and 1750 ml now animates 15000 to 17500.
        // The text shows the value divided by ten ("1750/2000" plus the unit), and the bar gets
        // thousandths of the target (1750 / 2000 * 1000 = 875).
        int lastValue = settings.preferences.getInt("last_today_drink_value", 0);

        int lastValueTen;
        if (!settings.isMlUnits()) {
          lastValueTen = settings.mlToOunces(lastValue);
        } else {
          lastValueTen = lastValue;
        }
        lastValueTen *= 10;

        int newValueTen = settings.isMlUnits() ? todayLog.total : settings.mlToOunces(todayLog.total);
        newValueTen *= 10;

        final ValueAnimator animator = ValueAnimator.ofInt(lastValueTen, newValueTen);

        // Millilitres animate for 1000 ms with an ease curve and ounces for 500 ms linearly; the
        // delays in addDrink (1500/1000 and 800/400 ms) are keyed to the same unit choice.
        if (settings.isMlUnits()) {
          animator.setInterpolator(new FastOutSlowInInterpolator());
          animator.setDuration(1000);
        } else {
          animator.setInterpolator(new LinearInterpolator());
          animator.setDuration(500);
        }

        final String unitsText = Quantities.getMeasureUnitLabel(getContext(), 2);
        animator.addUpdateListener(animation -> {
          // Updating progress text
          int multiplied = (int) animation.getAnimatedValue();
          String progressLabel = multiplied / 10 + "/" + settings.getDrinkTarget() + unitsText;
          progressText.setText(progressLabel);

          // Updating progress bar
          float rawProgress = (float) ((int) animation.getAnimatedValue()) / 10;
          float progressFraction = rawProgress / (float) settings.getDrinkTarget();
          int displayFromProgress = Math.round(progressFraction * 1000);
          progressBar.setProgress(displayFromProgress);
        });
        animator.start();
      }

      updateReminderText();
    });

    // Fires with today's drink entries whenever they change; this is where todayLog.total is
    // recomputed from the entries.
    drinkLogViewModel.getTodayLogs().observe(this, loadedLogs -> {
      if (loadedLogs != null) {
        // Update and save total value in DailyLog
        if (todayLog != null) {
          // The total is the sum of all of today's entries. The old total is saved first so the
          // next progress animation can start from it, and the updated record is then written
          // back.
          int total = 0;
          for (TimedValue log : loadedLogs) {
            total += log.total;
          }
          settings.setLastTodayDrinkValue(todayLog.total);
          todayLog.total = total;
          dailyLogViewModel.updateDailyLog(todayLog);
        }

        // Initial load
        if (!drinkLogsLoaded) {
          drinkLogs.clear();
          drinkLogs.addAll(loadedLogs);
          drinkLogAdapter.notifyDataSetChanged();
          drinkLogsLoaded = true;
        }

        // Update RecyclerView
        if (loadedLogs.size() > drinkLogs.size()) {
          boolean insertionDetected = false;
          for (int i = 0; i < drinkLogs.size(); i++) {
            if (drinkLogs.get(i).id != loadedLogs.get(i).id) {
              insertionDetected = true;
              drinkLogs.clear();
              drinkLogs.addAll(loadedLogs);
              drinkLogAdapter.notifyItemInserted(i);
              if (i == 0 && drinkLogs.size() > 0) {
                drinkLogAdapter.notifyItemChanged(i+1);
              }
              break;
            }
          }
          if (!insertionDetected) {
            drinkLogs.clear();
            drinkLogs.addAll(loadedLogs);
            drinkLogAdapter.notifyItemInserted(0);
          }
        } else if (loadedLogs.size() < drinkLogs.size()) {
          boolean insertionDetected = false;
          for (int i = 0; i < loadedLogs.size(); i++) {
            if (drinkLogs.get(i).id != loadedLogs.get(i).id) {
              insertionDetected = true;
              drinkLogs.clear();
              drinkLogs.addAll(loadedLogs);
              drinkLogAdapter.notifyItemRemoved(i);
              if (i == 0 && drinkLogs.size() > 0) {
                drinkLogAdapter.notifyItemChanged(i);
              }
              break;
            }
          }
          if (!insertionDetected) {
            drinkLogs.clear();
            drinkLogs.addAll(loadedLogs);
            drinkLogAdapter.notifyItemRemoved(drinkLogs.size());
          }
        }

        // Hide logs card if there aren't any
        if (loadedLogs.size() != 0) {
          glassLog.setVisibility(View.VISIBLE);
        } else {
          glassLog.setVisibility(View.GONE);
        }
      }
    });

    // Any non-null user data rebuilds the picker, since the quantity list is stored there.
    userDataViewModel.getUserData().observe(this, stats -> {
      if (stats != null) {
        refreshGlassPicker();
      }
    });

    // These counts run directly in onCreateView. Only their being above zero matters: they decide
    // whether the month and quarter checks below are attached at all.
    List<Date> monthDates = DateUtils2.getDayRange(DateUtils2.daysAgo(30));
    int logsInMonth = drinkLogViewModel.countLogsBetween(monthDates.get(0), monthDates.get(1));
    if (logsInMonth > 0) {
      hasMonthOfLogs = true;
    }

    List<Date> quarterDates = DateUtils2.getDayRange(DateUtils2.daysAgo(90));
    int logsInQuarter = drinkLogViewModel.countLogsBetween(quarterDates.get(0), quarterDates.get(1));
    if (logsInQuarter > 0) {
      hasQuarterOfLogs = true;
    }

    // Checking whether user averaged at least the daily target over the last month.
    if (hasMonthOfLogs && settings.getAchievementsList().charAt(4) == '0') {
      dailyLogViewModel.getLogsBetween(DateUtils2.daysAgo(30), DateUtils2.daysAgo(0)).observe(this, timedLogs -> {
        if (timedLogs != null && timedLogs.size() != 0) {
          int sumOfLogs = 0;
          int avgTotalPerMonth = 0;
          for (TimedCount timedLog : timedLogs) {
            int logInUnits = settings.isMlUnits() ? timedLog.total : settings.mlToOunces(timedLog.total);
            sumOfLogs += logInUnits;
          }
          if (sumOfLogs != 0) {
            avgTotalPerMonth = sumOfLogs / 30;
          }
          if (avgTotalPerMonth >= settings.getDrinkTarget()) {
            eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.MONTHLY_BOSS_UNLOCKED");
          }
        }
      });
    }

    // Checking whether user averaged at least four logs per day over the last month.
    if (hasMonthOfLogs && settings.getAchievementsList().charAt(5) == '0') {
      drinkLogViewModel.getLogsBetween(DateUtils2.daysAgo(30), DateUtils2.daysAgo(0)).observe(this, timedLogs -> {
        if (timedLogs != null && timedLogs.size() != 0) {
          int avgLogsPerDay = timedLogs.size() / 30;
          if (avgLogsPerDay >= 4) {
            eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.DEVOTION_UNLOCKED");
          }
        }
      });
    }

    // Walks every daily record counting goal days. Each tenth consecutive goal day adds one
    // chain-master run and restarts the ten-day counter, so 23 goal days in a row give 2 runs and
    // a current streak of 23. A missed day resets both counters unless that day is today, so an
    // unfinished today does not break the streak. currentStreak ends as the run at the end of the
    // iteration order.
    dailyLogViewModel.getAllLogs().observe(this, dailyLogs -> {
      if (dailyLogs != null && dailyLogs.size() != 0) {
        int currentStreak = 0;
        int longestStreak = 0;
        int cachedDaysCounter = 0;
        int chainMasterDaysCounter = 0;

        // calculate current and longest streaks of goals reached
        // and count the ten-day runs for chain master
        for (TimedCount log : dailyLogs) {
          int valueInUnits = settings.isMlUnits() ? log.total : settings.mlToOunces(log.total);
          if (valueInUnits >= settings.getDrinkTarget()) {
            ++cachedDaysCounter;
            if (cachedDaysCounter == 10) {
              ++chainMasterDaysCounter;
              cachedDaysCounter = 0;
            }

            ++currentStreak;
            if (longestStreak < currentStreak) {
              longestStreak = currentStreak;
            }
          } else {
            final Calendar today = Calendar.getInstance();
            if (!DateUtils2.isSameDay(log.date, today.getTime())) {
              currentStreak = 0;
              cachedDaysCounter = 0;
            }
          }
        }

        // Streak values are written to the user data only when one of them differs from the stored
        // value.
        UserData userData = userDataViewModel.loadUserData();

        if (userData != null) {
          boolean updateStats = false;
          if (userData.currentLongestChain != currentStreak) {
            userData.currentLongestChain = currentStreak;
            updateStats = true;
          }
          if (userData.bestLongestChain != longestStreak) {
            userData.bestLongestChain = longestStreak;
            updateStats = true;
          }
          if (updateStats) {
            userDataViewModel.updateUserData(userData);
          }

          // Check whether user has finished five days in a row.
          if (longestStreak >= 5 && userData.achievements.charAt(3) == '0') {
            eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.HIGH_FIVE_UNLOCKED");
          }

          // Check whether user has reached the goal ten days in a row five times.
          try {
            if (chainMasterDaysCounter >= 5 && userData.achievements.charAt(6) == '0') {
              eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.CHAIN_MASTER_UNLOCKED");
            }
          } catch (StringIndexOutOfBoundsException ignored) {
          }
        }
      }
    });

    // Checking whether user averaged at least the daily target over the last three months
    try {
      if (hasQuarterOfLogs && settings.getAchievementsList().charAt(7) == '0') {
        dailyLogViewModel.getLogsBetween(DateUtils2.daysAgo(90), DateUtils2.daysAgo(0)).observe(this, timedLogs -> {
          if (timedLogs != null && timedLogs.size() != 0) {
            int sumOfLogs = 0;
            int avgTotalPerQuarter = 0;
            for (TimedCount timedLog : timedLogs) {
              int logInUnits = settings.isMlUnits() ? timedLog.total : settings.mlToOunces(timedLog.total);
              sumOfLogs += logInUnits;
            }
            if (sumOfLogs != 0) {
              avgTotalPerQuarter = sumOfLogs / 90;
            }
            if (avgTotalPerQuarter >= settings.getDrinkTarget()) {
              eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.WATER_LORD_UNLOCKED");
            }
          }
        });
      }
    } catch (StringIndexOutOfBoundsException e) {
      if (settings.getAchievementsList().length() == 6) {
        String newList = settings.getAchievementsList() + "000";
        settings.setAchievementsList(newList);
      }
    }

    // Checking whether user averaged at least six logs per day over the last three months
    try {
      if (hasQuarterOfLogs && settings.getAchievementsList().charAt(8) == '0') {
        drinkLogViewModel.getLogsBetween(DateUtils2.daysAgo(90), DateUtils2.daysAgo(0)).observe(this, timedLogs -> {
          if (timedLogs != null && timedLogs.size() != 0) {
            int avgLogsPerDay = timedLogs.size() / 90;
            if (avgLogsPerDay >= 6) {
              eventNotifier.broadcast("com.lannero.drinkwaterreminder.util.AQUA_HERO_UNLOCKED");
            }
          }
        });
      }
    } catch (StringIndexOutOfBoundsException e) {
      if (settings.getAchievementsList().length() == 6) {
        String newList = settings.getAchievementsList() + "000";
        settings.setAchievementsList(newList);
      }
    }

    return root;
  }

  /**
   * Runs after onCreateView, so getView is available; an ad view is added to the container only
   * while the pro unlock is not purchased.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (!settings.isProUnlockPurchased()) {
      ViewGroup adContainer = getView().findViewById(R.id.ad_container);
      DateUtils2.addAdView(adContainer, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", false);
    }
  }

  /**
   * For pro users the ad container is collapsed to zero height and hidden each time the fragment
   * starts.
   */
  @Override
  public void onStart() {
    super.onStart();
    if (settings.isProUnlockPurchased()) {
      getView().findViewById(R.id.ad_container).getLayoutParams().height = 0;
      getView().findViewById(R.id.ad_container).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * eventNotifier is assigned and registered here, and this is paired with deregistration in
   * onPause. The list reload flag is reset, and progress is redrawn without animation from the
   * current todayLog.
   */
  @Override
  public void onResume() {
    super.onResume();
    eventNotifier = EventBroadcaster.getInstance();
    eventNotifier.addObserver(this);
    resumed = true;
    drinkLogsLoaded = false;
    refreshProgress();
  }

  /**
   * resumed is cleared and pending delayed work is dropped before deregistering, so no scroll or
   * dialog runs while paused.
   */
  @Override
  public void onPause() {
    resumed = false;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    eventNotifier.deleteObserver(this);
    super.onPause();
  }

  /**
   * Each arrow moves the picker by a single step with smooth scrolling; the value-change listener
   * then updates the button and the saved index.
   */
  private class RightArrowClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      glassPicker.smoothScroll(true, 1);
    }
  }

  private class LeftArrowClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      glassPicker.smoothScroll(false, 1);
    }
  }

  /**
   * Picker values start at 1, so newVal - 1 is the label index. That index is saved as the last
   * used quantity, and the widgets are refreshed to match.
   */
  private class GlassPickerChangeListener implements NumberPicker.OnValueChangeListener {
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
      (addButton).setText(glassLabels.get(newVal - 1));
      settings.setLastUsedQuantityIndex(newVal - 1);
      QuickControlsUpdateService.updateWidgets(getContext(), false);
    }
  }

  /**
   * The button text tells the two cases apart: the "add new" label opens the custom quantity
   * dialog, and any quantity label logs a drink.
   */
  private class AddButtonClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (addButton.getText().equals(getString(R.string.add_new_button_text))) {
        if (getActivity() != null) {
          new CustomQuantityDialog().show(getActivity().getSupportFragmentManager(), null);
        }
      } else {
        addDrink();
      }
    }
  }

  private class EditReminderClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      // Editing is not handled here; the request is broadcast so another observer can react to it.
      EventBroadcaster.getInstance().broadcast("com.lannero.drinkwaterreminder.util.EDIT_REMINDER_CLICKED");
    }
  }

  private class DailyGoalClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      if (getActivity() != null) {
        new DailyGoalDialog().show(getActivity().getSupportFragmentManager(), null);
      }
    }
  }

  /**
   * Logs the quantity at the saved picker index and schedules the next reminder. When the licence
   * is unverified after at least 5 attempts and more than 10 adds, an activity is started instead
   * and nothing is logged.
   */
  public final void addDrink() {
    final int licenceCheckLimit = 10;
    if (!settings.isProLicenceVerified()
      && settings.getLicenceVerificationAttempts() >= 5
      && settings.getNumberOfTimesWaterAdded() > licenceCheckLimit) {
      startActivity(DateUtils2.getActivityIntent(getContext(), "com.lannero.drinkwaterreminder.util.PRO_LICENCE_CHECKED"));
    } else {
      settings.incrementNumberOfTimesWaterAdded();
      int totalValue;
      int totalInUnits;
      // The current total comes from todayLog, or from the value in settings before the first
      // daily-log emission, converted to display units.
      if (todayLog != null) {
        totalValue = todayLog.total;
        if (!settings.isMlUnits()) {
          totalInUnits = settings.mlToOunces(totalValue);
        } else {
          totalInUnits = totalValue;
        }
      } else {
        totalValue = settings.getTodayDrinkValue();
        if (!settings.isMlUnits()) {
          totalInUnits = settings.mlToOunces(totalValue);
        } else {
          totalInUnits = totalValue;
        }
      }
      // Refuses to log once the day is at twice the target or more: with a 2000 ml target, a total
      // of 4000 shows the snackbar instead.
      if (totalInUnits < settings.getDrinkTarget() * 2) {
        final int quantityInt;
        final int lastUsedIndex = settings.getLastUsedQuantityIndex();
        // The quantity label is split on the unit label, so the leading number is parsed, for
        // example "250" from 250 followed by the unit. In ounces it is converted back to
        // millilitres before insert, keeping storage in ml.
        final String valueWithUnitString = Quantities.getQuantityLabel(getContext(), lastUsedIndex);
        final String[] parts = valueWithUnitString.split(Quantities.getMeasureUnitLabel(getContext(), 2));
        if (settings.isMlUnits()) {
          quantityInt = Integer.parseInt(parts[0]);
        } else {
          quantityInt = settings.ouncesToMl(Integer.parseInt(parts[0]));
        }
        drinkLogViewModel.insert(new TimedValue(new Date(), quantityInt));

        // Settings get the new total right away; todayLog itself is updated later when the
        // drink-log observer sums the entries.
        int newTotal = totalValue + quantityInt;
        settings.setTodayDrinkValue(newTotal);

        // On the very first add the view scrolls to the bottom after the progress animation, and
        // then the flag is cleared. Motivational dialogs are not considered on that add.
        if (settings.preferences.getBoolean("firstTimeAddedDrinkLog", true)) {
          handler = new Handler();
          final int time = settings.isMlUnits() ? 1500 : 1000;
          handler.postDelayed(() -> {
            scrollView.smoothScrollTo(0, scrollView.getBottom());
            settings.preferences.edit().putBoolean("firstTimeAddedDrinkLog", false).apply();
          }, time);
        } else {
          // At most one motivational dialog per add, tried in order: the first-ever dialog, then
          // one at 50 to 99 percent of the goal, then one once the goal is reached. With a 2000
          // target and a new total of 1100, 55 percent picks the second. Each flag is set when its
          // dialog is posted.
          MainActivity activity = DateUtils2.getMainActivity(getContext());
          if (activity != null) {
            if (!settings.isMlUnits()) {
              // The new total is compared with the goal in display units, so ounces are converted
              // first.
              newTotal = settings.mlToOunces(newTotal);
            }

            int dailyGoal = settings.getDrinkTarget();
            int animationDelay = (settings.isMlUnits() ? 800 : 400);
            if (!settings.preferences.getBoolean("first_well_done_dialog", false)) {
              handler = new Handler();
              handler.postDelayed(() -> {
                // The dialog is posted with a delay, so it checks that the fragment is still
                // resumed and the activity is not finishing before showing.
                if (resumed && !activity.isFinishing()) {
                  new MotivationalDialog()
                          .show(
                                  activity.getSupportFragmentManager(),
                                  getString(R.string.first_motivational_dialog_text));
                }
              }, animationDelay);
              settings.setFirstWellDoneDialogShown(true);
            } else if (!settings.preferences.getBoolean("second_well_done_dialog", false)
                    && percentOf(newTotal, dailyGoal) >= 50
                    && percentOf(newTotal, dailyGoal) < 100) {
              handler = new Handler();
              handler.postDelayed(
                      () -> {
                        if (resumed && !activity.isFinishing()) {
                          new MotivationalDialog()
                                  .show(
                                          activity.getSupportFragmentManager(),
                                          getString(R.string.second_motivational_dialog_text));
                        }
                      },
                      animationDelay);
              settings.setSecondWellDoneDialogShown(true);
            } else if (!settings.preferences.getBoolean("third_well_done_dialog", false)
                    && dailyGoal - newTotal <= 0) {
              handler = new Handler();
              handler.postDelayed(
                      () -> {
                        if (resumed && !activity.isFinishing()) {
                          new MotivationalDialog()
                                  .show(
                                          activity.getSupportFragmentManager(),
                                          getString(R.string.third_motivational_dialog_text));
                        }
                      },
                      animationDelay);
              settings.setThirdWellDoneDialogShown(true);
            }
          }
        }
        // A reminder is rescheduled after every logged drink, but not when the add was refused.
        DateUtils2.scheduleReminder(getContext());
      } else {
        Snackbar.make(getView(), getString(R.string.too_much_water_alert), 2000).show();
      }
    }
  }

  /**
   * Events arrive as KeyedValue payloads and are routed on their key string; unknown keys fall
   * through to default and are ignored.
   */
  @Override
  public void update(Observable observable, Object o) {
    final KeyedValue data = (KeyedValue) o;
    switch (data.key) {
      case "com.lannero.drinkwaterreminder.util.ACTION_ADD_WATER":
        addDrink();
        break;
      case "com.lannero.drinkwaterreminder.util.REMINDER_STATE_CHANGED;":
        updateReminderStyle();
        updateReminderText();
        break;
      case "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_LEFT_ARROW_CLICKED":
        refreshGlassPicker();
        break;
      case "com.lannero.drinkwaterreminder.util.QUICK_CONTROLS_RIGHT_ARROW_CLICKED":
        refreshGlassPicker();
        break;
      case "com.lannero.drinkwaterreminder.util.DAILY_GOAL_CHANGED":
        refreshProgress();
        break;
      case "com.lannero.drinkwaterreminder.util.DRINK_LOG_DELETED":
        // Only the database entry is deleted here; the list and the total update when the
        // drink-log observer fires.
        TimedValue deletedDrinkLog = (TimedValue) data.value;
        drinkLogViewModel.delete(deletedDrinkLog);
        break;
      case "com.lannero.drinkwaterreminder.util.WINDOW_FOCUS_CHANGED":
        // The tap-to-log prompt repeats on focus changes until the prompt reports STATE_REVEALED,
        // which stores the flag.
        if (!settings.preferences.getBoolean("spotlightShown", false)) {
          // Check if button is visible to user before showing him a tooltip
          final int[] location = new int[2];
          addButton.getLocationOnScreen(location);
          final int buttonBottom = (location[1] + addButton.getHeight());
          if (buttonBottom > 0 && buttonBottom < getResources().getDisplayMetrics().heightPixels) {
            // Build the tap target prompt over the add button
            MaterialTapTargetPrompt.Builder options = new MaterialTapTargetPrompt.Builder(getActivity());
            options.setTarget(addButton);
            MaterialTapTargetPrompt prompt = null;
            options.setPrimaryTextGravity(Gravity.CENTER_HORIZONTAL);
            options.setPromptBackground(new FullscreenPromptBackground());
            options.setBackgroundColour(getResources().getColor(R.color.black_60percent));
            options.setPrimaryText(R.string.tooltip_tap_to_log);
            RectanglePromptFocal focal = new RectanglePromptFocal();
            // Both corner radii of the focal rectangle are set to the button height.
            float cornerRadiusX = addButton.getHeight();
            float cornerRadiusY = addButton.getHeight();
            focal.setCornerRadius(cornerRadiusX, cornerRadiusY);
            options.setPromptFocal(focal);
            // The shown flag is stored only once the prompt reaches the revealed state, so a
            // prompt that never reveals is offered again.
            options.setPromptStateChangeListener((shownPrompt, state) -> {
              if (state == MaterialTapTargetPrompt.STATE_REVEALED) {
                settings.preferences.edit().putBoolean("spotlightShown", true).apply();
              }
            });
            prompt = options.create();
            if (prompt != null) {
              prompt.show();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Rebuilds the picker labels from the comma-separated millilitre quantities in the user data, or
   * from settings when there is no user data. Empty pieces, e.g. from a trailing comma, are
   * skipped, and "add new" is always appended last.
   */
  public final void refreshGlassPicker() {
    glassLabels.clear();

    UserData userData = userDataViewModel.loadUserData();
    String[] quantities;

    if (userData != null) {
      quantities = userData.quantities.split(",");
    } else {
      quantities = settings.getQuantities().split(",");
    }

    for (String quantity : quantities) {
      if (!quantity.equals("")) {
        final int quantityValueMl = Integer.parseInt(quantity);
        int quantityValueSelectedUnits;
        if (settings.isMlUnits()) {
          quantityValueSelectedUnits = quantityValueMl;
        } else {
          quantityValueSelectedUnits = settings.mlToOunces(quantityValueMl);
        }
        final String label =
                quantityValueSelectedUnits + Quantities.getMeasureUnitLabel(getContext(), 2);
        glassLabels.add(label);
      }
    }
    glassLabels.add(getString(R.string.add_new_button_text));
    // The picker range is 1 to the label count, matching the value-to-index rule in
    // GlassPickerChangeListener.
    glassPicker.setMinValue(1);
    try {
      glassPicker.setMaxValue(glassLabels.size());
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
    glassPicker.setDisplayedValues(glassLabels.toArray(new String[0]));
    // A saved index past the quantities selects "add new". With 3 quantities the size is 4, so
    // saved index 3 gives 4 <= 4 and value 4. Otherwise the value is the first position of that
    // label plus one; duplicate labels resolve to the earlier entry.
    if (glassLabels.size() <= settings.getLastUsedQuantityIndex() + 1) {
      settings.setLastUsedQuantityIndex(glassLabels.size() - 1);
      glassPicker.setValue(glassLabels.size());
    } else {
      int value = glassLabels.indexOf(glassLabels.get(settings.getLastUsedQuantityIndex()));
      glassPicker.setValue(value + 1);
    }

    addButton.setText(Quantities.getQuantityLabel(getContext(), settings.getLastUsedQuantityIndex()));
  }

  /**
   * Sets the progress at once, without animation. With 1500 of 2000 the bar gets 750 thousandths
   * and the text "1500/2000" plus the unit. The bar and text are left as they are while todayLog
   * is null.
   */
  public final void refreshProgress() {
    updateReminderStyle();

    if (todayLog != null) {
      int total;
      if (settings.isMlUnits()) {
        total = todayLog.total;
      } else {
        total = settings.mlToOunces(todayLog.total);
      }
      double rawProgress = (double) total / (double) settings.getDrinkTarget();
      int displayFromProgress= (int) Math.round(rawProgress * 1000);

      progressBar.setProgress(displayFromProgress);

      String progressLabel = total + "/" + settings.getDrinkTarget() + Quantities.getMeasureUnitLabel(getContext(), 2);
      progressText.setText(progressLabel);
    }

    updateReminderText();
  }

  /**
   * Rounded integer percentage, e.g. percentOf(1100, 2000) is 55.
   */
  public final int percentOf(int x, int y) {
    double d = ((double) x / (double) y) * 100;
    return (int) Math.round(d);
  }

  /**
   * An enabled reminder shows its row at 0.87 alpha with the "on" icon; a disabled one dims the
   * row to 0.50 with the "off" icon.
   */
  public final void updateReminderStyle() {
    if (settings.isReminderEnabled()) {
      reminderIcon.setAlpha(0.87f);
      reminderTimeText.setAlpha(0.87f);
      reminderTitleText.setAlpha(0.87f);
      reminderText.setAlpha(0.87f);
      reminderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_time_on));
    } else {
      reminderIcon.setAlpha(0.50f);
      reminderTimeText.setAlpha(0.50f);
      reminderTitleText.setAlpha(0.50f);
      reminderText.setAlpha(0.50f);
      reminderIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_time_off));
    }
  }

  /**
   * The next reminder time is shown only while reminders are enabled; INVISIBLE keeps its space in
   * the layout when hidden.
   */
  public final void updateReminderText() {
    if (settings.isReminderEnabled()) {
      reminderText.setText(getString(R.string.drink_log_reminder_text_on));
      reminderTimeText.setVisibility(View.VISIBLE);
      String formattedTime = DateUtils2.formatNextReminder(getContext(), settings.getNextReminderTime());
      reminderTimeText.setText(formattedTime);
    } else {
      reminderText.setText(getString(R.string.drink_log_reminder_text_off));
      reminderTimeText.setVisibility(View.INVISIBLE);
    }
  }
}
