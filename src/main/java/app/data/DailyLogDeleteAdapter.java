/*
 * Binds a TimedCount's id into a DELETE on dailyLogs, so a row is removed by id alone and its date
 * and value are ignored.
 */
package app.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.TimedCount;

public class DailyLogDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public DailyLogDeleteAdapter(DailyLogDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `dailyLogs` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object object) {
        // Any object that is not a TimedCount fails here with a ClassCastException.
        TimedCount log = (TimedCount)object;
        statement.bindLong(1, log.id);
    }
}
