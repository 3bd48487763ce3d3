/*
 * Lets UI code read drink logs through the DAO held by the repository, and sends inserts and
 * deletes to the repository, which also adjusts the stored all-time total. The list getters return
 * LiveData that follows table changes, while the count is computed at once.
 */
package app.data;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.model.TimedValue;

import androidx.lifecycle.AndroidViewModel;
import common.util.DateUtils2;

import java.util.Date;
import java.util.List;

public class DrinkLogViewModel extends AndroidViewModel {

    public DrinkLogRepository repository;

    public DrinkLogViewModel(Application application) {
        super(application);
        repository = new DrinkLogRepository(application);
    }

    public LiveData<List<TimedValue>> getLogsBetween(Date from, Date until) { return ((DrinkLogDaoImpl) repository.dao).getLogsBetween(from, until); }

    /**
     * Unlike the LiveData getters, this runs the count on the calling thread and returns a plain
     * number.
     */
    public int countLogsBetween(Date from, Date until){ return ((DrinkLogDaoImpl) repository.dao).countLogsBetween(from, until); }

    public LiveData<List<TimedValue>> getAllLogs() { return ((DrinkLogDaoImpl) repository.dao).getAllLogs(); }

    /**
     * Treats element 0 of today's range as the lower bound and element 1 as the upper bound, both
     * inclusive.
     */
    public LiveData<List<TimedValue>> getTodayLogs() {
        List<Date> dates = DateUtils2.getTodayRange();
        return ((DrinkLogDaoImpl) repository.dao).getLogsBetween(dates.get(0), dates.get(1));
    }

    public void delete(TimedValue timedValue) {
        repository.delete(timedValue);
    }

    public void insert(TimedValue timedValue) {
        repository.insert(timedValue);
    }

}
