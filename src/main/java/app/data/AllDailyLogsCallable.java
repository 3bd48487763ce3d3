/*
 * Runs a prepared Room query over dailyLogs and turns each result row into a TimedCount, for the
 * LiveData that DailyLogDaoImpl.getAllLogs builds. The query is bound once by its creator and
 * reused on every call. Each call opens and closes its own cursor, while releasing the query is
 * left to finalize.
 */
package app.data;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import android.database.Cursor;

import app.model.TimedCount;

import common.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class AllDailyLogsCallable implements Callable<List<TimedCount>> {

    public final RoomSQLiteQuery query;
    public final DailyLogDaoImpl dao;

    public AllDailyLogsCallable(DailyLogDaoImpl daoImpl, RoomSQLiteQuery query) {
        this.dao = daoImpl;
        this.query = query;
    }

    @Override
    public List<TimedCount> call() {
        // A fresh cursor is opened on each call, so the LiveData can rerun the same query whenever
        // the dailyLogs table changes.
        Cursor cursor = DBUtil.query(DailyLogDaoImpl.getDatabase(this.dao), this.query, false);

        List<TimedCount> result;
        try {
            // Column indexes are looked up once, before the loop; getColumnIndexOrThrow throws if
            // the result lacks id, date or value.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
            int totalIndex = CursorUtil.getColumnIndexOrThrow(cursor, "value");

            // The list is sized to the row count; an empty table gives an empty list, never null.
            result = new ArrayList<>(cursor.getCount());

            while(cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                // A NULL date column is passed on as null instead of being read as 0 by getLong.
                Date date = DateUtils2.fromTimestamp(cursor.isNull(dateIndex) ? null : Long.valueOf(cursor.getLong(dateIndex)));

                int totalValue = cursor.getInt(totalIndex);
                result.add(new TimedCount(id, date, totalValue));

            }

        } finally {
            cursor.close();
        }
        return result;

    }

    /**
     * call() leaves the query untouched so it can run again; release() on it runs only here.
     */
    @Override
    public void finalize() {
        this.query.release();
    }
}
