/*
 * Binds every UserData field into an UPDATE of the userData row whose id matches, rewriting all
 * ten columns. If no row has that id, nothing changes. OR ABORT makes a constraint conflict stop
 * the statement and undo its changes.
 */
package app.data;

import app.model.UserData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public class UserDataUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  public UserDataUpdateAdapter(UserDataDaoImpl _dataSource, RoomDatabase _db) {
    super(_db);
  }

  @Override
  public String createQuery() {
    // The id is both set and matched, so a row keeps its id; with id 1, placeholders 1 and 11 both
    // get 1.
    return "UPDATE OR ABORT `userData` SET `id` = ?,`gender` = ?,`weight` = ?,`measureUnit` = ?,`wakeUpTime` = ?,`sleepTime` = ?,`achievements` = ?,`currentLongestChain` = ?,`bestLongestChain` = ?,`quantities` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object object) {
    final UserData value = (UserData) object;
    // Indexes 1 to 10 follow the SET list in order, one per column.
    stmt.bindLong(1, value.id);
    stmt.bindLong(2, value.gender);
    stmt.bindLong(3, value.weight);
    // Null string fields are written as SQL NULL, clearing that column in the stored row.
    if (value.measureUnit == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.measureUnit);
    }
    if (value.wakeUpTime == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.wakeUpTime);
    }
    if (value.sleepTime == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.sleepTime);
    }
    if (value.achievements == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.achievements);
    }
    // The chain counts are always written, so the stored values are replaced even when they are 0.
    stmt.bindLong(8, value.currentLongestChain);
    stmt.bindLong(9, value.bestLongestChain);
    if (value.quantities == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.quantities);
    }
    // The last placeholder is the WHERE clause's id
    stmt.bindLong(11, value.id);
  }
}
