package app.data;

import b.s.s;
import b.s.z;

/**
 * SQL that removes every row of drinkLogs, with no WHERE clause.
 */
public class DrinkLogDeleteAllQuery extends z {
  public DrinkLogDeleteAllQuery(DrinkLogDaoImpl _dataSource, s _db) {
    super(_db);
  }

  @Override
  public String c() {
    return "DELETE FROM drinkLogs";
  }
}
