/*
 * Runs a periodic backup job that keeps the day's state, reminder and widgets current even when no
 * drink is added. scheduleJob registers a persisted job that fires about every 15 minutes, and
 * isJobScheduled reports whether it is pending. onStartJob repeats the day rollover used by
 * QuickControlsUpdateService, reissues an overdue reminder and refreshes every widget.
 */
package com.lannero.drinkwaterreminder.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.DateUtils;

import common.util.DateUtils2;

import app.billing.SettingsStore;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ReminderBackupJobService extends JobService {
    /**
     * Scans pending jobs for id 1604, the id scheduleJob uses; without a scheduler service it
     * reports false.
     */
    public static boolean isJobScheduled(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return false;
        }
        for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == 1604) {
                return true;
            }
        }
        return false;
    }

    public static void scheduleJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
        if (scheduler != null) {
            // Fifteen minutes is the shortest period JobScheduler allows, and setPersisted keeps
            // the job across reboots; scheduling again with id 1604 replaces the existing job.
            scheduler.schedule(new JobInfo.Builder(1604,
                    new ComponentName(context, ReminderBackupJobService.class))
                    .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                    .setPersisted(true)
                    .build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        SettingsStore preferences = SettingsStore.getInstance(getBaseContext());
        // Same reset as the add path, so a new day is rolled over even if the user never adds a
        // drink.
        if (!DateUtils.isToday(preferences.getLastEnterTime())) {
            preferences.setFirstWellDoneDialogShown(false);
            preferences.setSecondWellDoneDialogShown(false);
            preferences.setThirdWellDoneDialogShown(false);
            preferences.setLastTodayDrinkValue(0);
            preferences.setTodayDrinkValue(0);

            if (preferences.shouldShowHuaweiDialog()) {
                preferences.incrementHuaweiDialogCounter(1);
                preferences.setHuaweiDialogShownToday(false);
            }
            if (preferences.shouldShowOppoDialog()) {
                preferences.incrementOppoDialogCounter(1);
                preferences.setOppoDialogShownToday(false);
            }
        }

        preferences.setLastEnterTime(System.currentTimeMillis());

        // Only when the stored next reminder time has already passed is the notification updated
        // and a new reminder scheduled.
        if (SettingsStore.getInstance(getBaseContext()).getNextReminderTime().before(Calendar.getInstance())) {
            DateUtils2.updateNotification(getBaseContext(), false, false);
            DateUtils2.scheduleReminder(getBaseContext());
        }
        QuickControlsUpdateService.updateWidgets(getBaseContext(), false);
        // false tells JobScheduler the work finished synchronously, so jobFinished is never
        // called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false asks for no retry of a stopped run; the periodic schedule still fires again.
        return false;
    }
}
