/*
 * Binds a TimedValue's id into a DELETE on drinkLogs, so the row is matched by id alone and its
 * other fields are ignored.
 */
package app.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.model.TimedValue;

public class DrinkLogDeleteAdapter extends EntityDeletionOrUpdateAdapter {
    public DrinkLogDeleteAdapter(DrinkLogDaoImpl dao, RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `drinkLogs` WHERE `id` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object object) {
        // Any object that is not a TimedValue fails here with a ClassCastException.
        TimedValue log = (TimedValue)object;
        statement.bindLong(1, log.id);
    }
}
