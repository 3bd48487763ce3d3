/*
 * Holds a reusable Room shared statement whose SQL removes every row from the drinkLogs table.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class DrinkLogDeleteAllQuery extends SharedSQLiteStatement {
  public DrinkLogDeleteAllQuery(DrinkLogDaoImpl _dataSource, RoomDatabase _db) {
    super(_db);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM drinkLogs";
  }
}
