package app.data;

import b.s.s;
import b.s.z;

/**
 * SQL that empties userData entirely, with no WHERE clause.
 */
public class UserDataDeleteAllQuery extends z {
  public UserDataDeleteAllQuery(UserDataDaoImpl _dataSource, s _db) {
    super(_db);
  }

  @Override
  public String c() {
    return "DELETE FROM userData";
  }
}
