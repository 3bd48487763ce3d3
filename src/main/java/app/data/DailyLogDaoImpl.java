/*
 * Implements the dailyLogs queries on a RoomDatabase. getLogsBetween and getAllLogs return
 * LiveData that reruns a bound query through a callable whenever the dailyLogs table changes.
 * findLogBetween runs the range query once on the calling thread. Dates are turned into Long
 * timestamps by DateUtils2 before binding. The constructor also builds the insertion and update
 * adapters that DailyLogRepository calls directly.
 */
package app.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.TimedCount;

import common.util.DateUtils2;

import java.util.Date;
import java.util.List;

public final class DailyLogDaoImpl implements DailyLogDao {
    public final RoomDatabase database;
    /**
     * Used by DailyLogRepository, which calls insert on it inside its own transaction.
     */
    public final EntityInsertionAdapter insertionAdapter;
    /**
     * Used by DailyLogRepository for updates, through handle.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;

    public DailyLogDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new DailyLogInsertAdapter(this, database);
        new DailyLogDeleteAdapter(this, database);
        this.updateAdapter = new DailyLogUpdateAdapter(this, database);
    }

    public LiveData<List<TimedCount>> getLogsBetween(Date startDate, Date endDate) {
        // BETWEEN includes both ends. If a Date is null, it is bound as SQL NULL, and BETWEEN
        // against NULL matches no row, so the result is empty.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dailyLogs WHERE date BETWEEN ? AND ?", 2);

        Long startTimestamp = DateUtils2.dateToTimestamp(startDate);
        if (startTimestamp == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, startTimestamp.longValue());
        }
        Long endTimestamp = DateUtils2.dateToTimestamp(endDate);
        if (endTimestamp == null) {
            query.bindNull(2);
        } else {
            query.bindLong(2, endTimestamp.longValue());
        }

        // From here the callable owns the query and reuses it on each rerun; false means the query
        // is not run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"dailyLogs"},
                false, new DailyLogsInRangeCallable(this, query));
    }

    public LiveData<List<TimedCount>> getAllLogs() {
        // Rows come back oldest first; in SQLite's ascending order, rows whose date is NULL come
        // before all others.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dailyLogs ORDER BY date ASC", 0);

        return this.database.getInvalidationTracker().createLiveData(new String[]{"dailyLogs"},
                false, new AllDailyLogsCallable(this, query));
    }

    public TimedCount findLogBetween(Date start, Date end) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM dailyLogs WHERE date BETWEEN ? AND ?", 2);

        Long startTimestamp = DateUtils2.dateToTimestamp(start);
        if (startTimestamp == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, startTimestamp.longValue());
        }

        Long endTimestamp = DateUtils2.dateToTimestamp(end);
        if (endTimestamp == null) {
            query.bindNull(2);
        } else {
            query.bindLong(2, endTimestamp.longValue());
        }

        // Throws if called from inside a suspending transaction; the query below runs on the
        // calling thread and blocks it.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false);
        TimedCount result = null;

        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");

            // Only the first row is read. With no ORDER BY, which of several matching rows comes
            // back is left to SQLite. With no match, the method returns null.
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(idIndex);
                Date date = DateUtils2.fromTimestamp(cursor.isNull(dateIndex)
                        ? null : Long.valueOf(cursor.getLong(dateIndex)));

                int value = cursor.getInt(valueIndex);

                result = new TimedCount(id, date, value);
            }

        } finally {
            cursor.close();
            // Unlike the LiveData queries, this one is released right away because it never runs
            // again.
            query.release();

        }

        return result;
    }

    /**
     * Static access lets the callables reach the database through the dao they hold.
     */
    public static RoomDatabase getDatabase(DailyLogDaoImpl dao) {
        return dao.database;
    }

}
