/*
 * Holds a reusable Room shared statement whose SQL removes every row from the userData table.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class UserDataDeleteAllQuery extends SharedSQLiteStatement {
  public UserDataDeleteAllQuery(UserDataDaoImpl _dataSource, RoomDatabase _db) {
    super(_db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM userData";
  }
}
