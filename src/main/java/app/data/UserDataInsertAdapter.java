/*
 * Binds every UserData field into an INSERT of one userData row, in column-list order. OR ABORT
 * makes a conflict, such as an id already in use, stop the statement and undo its changes.
 */
package app.data;

import app.model.UserData;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public class UserDataInsertAdapter extends EntityInsertionAdapter {
  public UserDataInsertAdapter(UserDataDaoImpl _dataSource, RoomDatabase _db) {
    super(_db);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns a bound id of 0 into NULL; for an INTEGER PRIMARY KEY column SQLite then
    // assigns a new id, while any other id is stored as given.
    return "INSERT OR ABORT INTO `userData`(`id`,`gender`,`weight`,`measureUnit`,`wakeUpTime`,`sleepTime`,`achievements`,`currentLongestChain`,`bestLongestChain`,`quantities`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Object object) {
    final UserData value = (UserData) object;
    // Placeholders count from 1, so index 1 is the id placeholder wrapped in nullif.
    stmt.bindLong(1, value.id);
    stmt.bindLong(2, value.gender);
    stmt.bindLong(3, value.weight);
    // Each nullable string field is checked so that null is bound explicitly as SQL NULL, never
    // passed to bindString.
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
    // Both chain counts are ints and are always bound; they are never NULL.
    stmt.bindLong(8, value.currentLongestChain);
    stmt.bindLong(9, value.bestLongestChain);
    if (value.quantities == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.quantities);
    }
  }
}
