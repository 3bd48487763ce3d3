/*
 * Binds a TimedValue into an INSERT on drinkLogs, mapping its id, date and total to the id, time
 * and quantity columns.
 */
package app.data;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.TimedValue;

import common.util.DateUtils2;

public class DrinkLogInsertAdapter extends EntityInsertionAdapter {
    public DrinkLogInsertAdapter(DrinkLogDaoImpl daoImpl, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) makes an id of 0 take a new AUTOINCREMENT id. Unlike the daily log insert,
        // OR ABORT makes a duplicate id fail with a constraint error instead of being skipped.
        return "INSERT OR ABORT INTO `drinkLogs`(`id`,`time`,`quantity`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object object) {
        TimedValue log = (TimedValue)object;

        statement.bindLong(1, log.id);
        // The date field of the log fills the time column; a null date is stored as NULL.
        Long date = DateUtils2.dateToTimestamp(log.date);
        if (date == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, date.longValue());
        }
        statement.bindLong(3, log.total);
    }
}
