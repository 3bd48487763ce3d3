/*
 * Binds a TimedCount into an UPDATE on dailyLogs that rewrites the date and value of the row with
 * the same id.
 */
package app.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.TimedCount;

import common.util.DateUtils2;

public class DailyLogUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public DailyLogUpdateAdapter(DailyLogDaoImpl daoImpl, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // OR IGNORE skips the row when a constraint is violated, instead of failing the statement.
        return "UPDATE OR IGNORE `dailyLogs` SET `id` = ?,`date` = ?,`value` = ? WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object object) {
        TimedCount log = (TimedCount)object;

        statement.bindLong(1, log.id);
        // A null date clears the row's date column to NULL, which takes the row out of every
        // BETWEEN range.
        Long date = DateUtils2.dateToTimestamp(log.date);
        if (date == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, date.longValue());
        }
        // The total field of the log is written to the value column.
        statement.bindLong(3, log.total);
        // The same id is bound to both SET id and WHERE id, so a row's id never changes.
        statement.bindLong(4, log.id);
    }
}
