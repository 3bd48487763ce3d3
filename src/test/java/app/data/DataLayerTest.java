/*
 * Checks the three view models against the app's storage: drink entries with a live list of
 * today's entries, per-day totals found by their date bounds, and the single profile row. Each
 * test first resets the singletons and executors through AppTestSupport, so writes and LiveData
 * queries run on the calling thread. The observed helper collects every value a LiveData emits,
 * and a test reads the last element as the current state.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.model.TimedCount;
import app.model.TimedValue;
import app.model.UserData;

import common.util.DateUtils2;

import com.lannero.drinkwaterreminder.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Rebuilt in each setUp after reset; every view model in a test is created on it.
     */
    private Application app;

    @Before
    public void setUp() {
        // Must run before any view model is built, or the database and settings singletons would
        // still hold the previous test's application and rows.
        AppTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Observing forever without an owner keeps the observer for the rest of the test, so the list
     * only grows. Callers read its last element and rely on at least one emission having arrived.
     */
    private static <T> List<T> observed(LiveData<T> liveData) {
        List<T> values = new ArrayList<>();
        liveData.observeForever(values::add);
        return values;
    }

    @Test
    public void loggedDrinkIsStoredAndTodaysLogsFollow() {
        DrinkLogViewModel model = new DrinkLogViewModel(app);
        List<List<TimedValue>> today = observed(model.getTodayLogs());
        // Nothing is logged yet, so the first emission of today's list is empty.
        assertEquals(0, today.get(today.size() - 1).size());

        Date now = new Date();
        model.insert(new TimedValue(now, 250));

        // The insert re-runs today's query, so the newest emission already holds the entry.
        List<TimedValue> logs = today.get(today.size() - 1);
        assertEquals(1, logs.size());
        assertEquals(250, logs.get(0).total);
        assertEquals(now, logs.get(0).date);
        // The entry as read back carries an id the store gave it, which delete below uses.
        assertTrue(logs.get(0).id > 0);
        List<Date> range = DateUtils2.getTodayRange();
        // Today's bounds from DateUtils2 cover the entry just inserted at the current time, so the
        // count is 1.
        assertEquals(1, model.countLogsBetween(range.get(0), range.get(1)));

        model.delete(logs.get(0));
        assertEquals(0, today.get(today.size() - 1).size());
    }

    @Test
    public void dayTotalIsStoredUpdatedAndFoundByItsDay() {
        DailyLogViewModel model = new DailyLogViewModel(app);
        // Three days back keeps this total apart from today and from the empty day checked next.
        Date day = DateUtils2.daysAgo(3);
        model.insertDailyLog(new TimedCount(day, 1200));

        List<Date> bounds = DateUtils2.getDayRange(day);
        // Returns the row inside the day's bounds, or null when that day has none, as the
        // two-days-ago lookup shows.
        TimedCount found = model.findLogBetween(bounds.get(0), bounds.get(1));
        assertEquals(1200, found.total);
        assertNull(model.findLogBetween(DateUtils2.getDayRange(DateUtils2.daysAgo(2)).get(0), DateUtils2.getDayRange(DateUtils2.daysAgo(2)).get(1)));

        // The found object is changed and written back; the re-read through the same bounds proves
        // the row itself was updated.
        found.total = 1800;
        model.updateDailyLog(found);
        assertEquals(1800, model.findLogBetween(bounds.get(0), bounds.get(1)).total);

        // both ends of a range are included; a missing bound matches nothing
        List<List<TimedCount>> exact = observed(model.getLogsBetween(day, day));
        // The row's date is exactly day, so a range whose two ends are both that instant still
        // returns it.
        assertEquals(1, exact.get(exact.size() - 1).size());
        List<List<TimedCount>> open = observed(model.getLogsBetween(null, bounds.get(1)));
        assertEquals(0, open.get(open.size() - 1).size());
    }

    @Test
    public void profileRowIsStoredReadAndUpdated() {
        UserDataViewModel model = new UserDataViewModel(app);
        // Kept observing so that the update below can be checked through the latest emission as
        // well as through a direct load.
        List<UserData> live = observed(model.getUserData());
        // Before any insert there is no profile row, and loadUserData gives null.
        assertNull(model.loadUserData());
        model.insertUserData(new UserData(0, 70, "kg, ml", "08:00", "22:00", "000000000", 0, 0, "250,500"));

        UserData stored = model.loadUserData();
        assertEquals(70, stored.weight);
        assertEquals("22:00", stored.sleepTime);
        assertEquals("250,500", stored.quantities);

        // Two fields change; bestLongestChain is read from the LiveData and measureUnit from a
        // fresh load, covering both read paths.
        stored.bestLongestChain = 4;
        stored.measureUnit = "lbs, fl oz";
        model.updateUserData(stored);
        assertEquals(4, live.get(live.size() - 1).bestLongestChain);
        assertEquals("lbs, fl oz", model.loadUserData().measureUnit);
    }
}
