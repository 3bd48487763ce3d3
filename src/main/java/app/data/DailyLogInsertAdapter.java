/*
 * Binds a TimedCount into an INSERT on dailyLogs, mapping its id, date and total to the id, date
 * and value columns.
 */
package app.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.TimedCount;

import common.util.DateUtils2;

public class DailyLogInsertAdapter extends EntityInsertionAdapter {
    public DailyLogInsertAdapter(DailyLogDaoImpl daoImpl, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so AUTOINCREMENT assigns a new id. OR IGNORE
        // silently skips the insert when that id already exists.
        return "INSERT OR IGNORE INTO `dailyLogs`(`id`,`date`,`value`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object object) {
        TimedCount log = (TimedCount)object;

        statement.bindLong(1, log.id);
        Long date = DateUtils2.dateToTimestamp(log.date);
        // A null date is stored as NULL, which no BETWEEN range query will match.
        if (date == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, date.longValue());
        }
        statement.bindLong(3, log.total);
    }
}
