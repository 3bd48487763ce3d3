/*
 * Binds a TimedValue into an UPDATE of the drinkLogs row with the same id, writing its id, time
 * and quantity. OR ABORT makes a constraint conflict stop this statement and undo its changes.
 */
package app.data;

import app.model.TimedValue;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import common.util.DateUtils2;

public class DrinkLogUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  public DrinkLogUpdateAdapter(DrinkLogDaoImpl _dataSource, RoomDatabase _db) {
    super(_db);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `drinkLogs` SET `id` = ?,`time` = ?,`quantity` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object object) {
    final TimedValue value = (TimedValue) object;
    stmt.bindLong(1, value.id);
    // The Date goes through DateUtils2; a null result is stored as SQL NULL.
    final Long _tmp = DateUtils2.dateToTimestamp(value.date);
    if (_tmp == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, _tmp);
    }
    // The value's total field is what fills the quantity column.
    stmt.bindLong(3, value.total);
    // The last placeholder is the WHERE clause's id
    stmt.bindLong(4, value.id);
  }
}
