package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.TimedCount;

import b.v.U;

import java.util.Date;
import java.util.List;

/**
 * Hand-written dailyLogs queries plus the insert and update statements that the repository uses.
 */
public final class DailyLogDaoImpl implements DailyLogDao {
    public final b.s.s database;
    public final b.s.c_2 insertionAdapter;
    public final b.s.b_2 updateAdapter;

    public DailyLogDaoImpl(b.s.s database) {
        this.database = database;
        this.insertionAdapter = new DailyLogInsertAdapter(this, database);
        new DailyLogDeleteAdapter(this, database);
        this.updateAdapter = new DailyLogUpdateAdapter(this, database);
    }

    /**
     * BETWEEN includes both ends. A null bound is sent as NULL, and BETWEEN against NULL matches
     * no rows, so the result is empty.
     */
    public LiveData<List<TimedCount>> getLogsBetween(Date startDate, Date endDate) {
        b.s.u query = b.s.u.a("SELECT * FROM dailyLogs WHERE date BETWEEN ? AND ?", 2);

        Long startTimestamp = U.a(startDate);
        if (startTimestamp == null) {
            query.a(1);
        } else {
            query.a(1, startTimestamp.longValue());
        }
        Long endTimestamp = U.a(endDate);
        if (endTimestamp == null) {
            query.a(2);
        } else {
            query.a(2, endTimestamp.longValue());
        }

        // The table list names dailyLogs as the table this LiveData depends on.
        return this.database.g().a(new String[]{"dailyLogs"},
                false, new DailyLogsInRangeCallable(this, query));
    }

    public LiveData<List<TimedCount>> getAllLogs() {
        // ASC puts rows with a NULL date first in SQLite.
        b.s.u query = b.s.u.a("SELECT * FROM dailyLogs ORDER BY date ASC", 0);

        return this.database.g().a(new String[]{"dailyLogs"},
                false, new AllDailyLogsCallable(this, query));
    }

    /**
     * Runs on the caller's thread and returns only the first matching row, or null when nothing is
     * in range.
     */
    public TimedCount findLogBetween(Date start, Date end) {
        b.s.u query = b.s.u.a("SELECT * FROM dailyLogs WHERE date BETWEEN ? AND ?", 2);

        Long startTimestamp = U.a(start);
        if (startTimestamp == null) {
            query.a(1);
        } else {
            query.a(1, startTimestamp.longValue());
        }

        Long endTimestamp = U.a(end);
        if (endTimestamp == null) {
            query.a(2);
        } else {
            query.a(2, endTimestamp.longValue());
        }

        this.database.b();
        Cursor cursor = b.s.b.a_2.a(this.database, query, false);
        TimedCount result = null;

        try {
            int countIndex = a.a.a.a.c_2.a(cursor, "id");
            int dateIndex = a.a.a.a.c_2.a(cursor, "date");
            int valueIndex = a.a.a.a.c_2.a(cursor, "value");

            // Without ORDER BY, which row comes first when several match is not fixed.
            if (cursor.moveToFirst()) {
                int date = cursor.getInt(countIndex);
                Date date1 = U.a(cursor.isNull(dateIndex)
                        ? null : Long.valueOf(cursor.getLong(dateIndex)));

                int value = cursor.getInt(valueIndex);

                result = new TimedCount(date, date1, value);
            }

        } finally {
            cursor.close();
            // Released in finally after this single use, unlike the LiveData queries, which keep
            // theirs.
            query.b();

        }

        return result;
    }

    /**
     * Static accessor the callables use to reach the database.
     */
    public static b.s.s getDatabase(DailyLogDaoImpl db) {
        return db.database;
    }

}
