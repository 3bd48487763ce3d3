/*
 * Gives UI code access to daily logs. Reads go straight to the DailyLogDaoImpl held by the
 * repository, and writes go through the repository's background tasks.
 */
package app.data;

import androidx.lifecycle.AndroidViewModel;
import android.app.Application;

import androidx.lifecycle.LiveData;

import app.model.TimedCount;

import common.util.DateUtils2;

import java.util.Date;
import java.util.List;

public class DailyLogViewModel extends AndroidViewModel {
    public DailyLogRepository repository;

    public DailyLogViewModel(Application application) {
        super(application);
        repository = new DailyLogRepository(application);
    }

    public TimedCount findLogBetween(Date start, Date end) {
        // Runs on the calling thread and blocks until the query ends; returns null when no log
        // falls in the range.
        return ((DailyLogDaoImpl) repository.dao).findLogBetween(start, end);
    }

    public LiveData<List<TimedCount>> getLogsBetween(Date startDate, Date endDate) {
        // Each call builds a new query and a new LiveData, so repeated calls give separate
        // observers of separate queries.
        return ((DailyLogDaoImpl) repository.dao).getLogsBetween(startDate, endDate);
    }

    public LiveData<List<TimedCount>> getAllLogs() {
        return ((DailyLogDaoImpl) repository.dao).getAllLogs();
    }

    public LiveData<List<TimedCount>> getLogsForDefaultRange() {
        // The first date of the range is the start, the second the end
        List<Date> range = DateUtils2.getTodayRange();
        // The range list must hold at least two dates; a shorter list throws
        // IndexOutOfBoundsException here.
        return ((DailyLogDaoImpl) repository.dao).getLogsBetween(range.get(0), range.get(1));
    }

    public void insertDailyLog(TimedCount dailyLog) {
        repository.insertDailyLog(dailyLog);
    }

    public void updateDailyLog(TimedCount dailyLog) {
        repository.updateDailyLog(dailyLog);
    }

}
