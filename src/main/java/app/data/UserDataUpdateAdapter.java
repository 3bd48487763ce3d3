package app.data;

import app.model.UserData;

import b.s.b_2;
import b.s.s;
import b.u.a.f_2;

/**
 * Overwrites all ten columns of the row whose id matches. Placeholder 11 repeats the id for the
 * WHERE clause.
 */
public class UserDataUpdateAdapter extends b_2 {
  public UserDataUpdateAdapter(UserDataDaoImpl _dataSource, s _db) {
    super(_db);
  }

  @Override
  public String c() {
    return "UPDATE OR ABORT `userData` SET `id` = ?,`gender` = ?,`weight` = ?,`measureUnit` = ?,`wakeUpTime` = ?,`sleepTime` = ?,`achievements` = ?,`currentLongestChain` = ?,`bestLongestChain` = ?,`quantities` = ? WHERE `id` = ?";
  }

  @Override
  public void a(f_2 stmt, Object object) {
    final UserData value = (UserData) object;
    stmt.a(1, value.id);
    stmt.a(2, value.gender);
    stmt.a(3, value.weight);
    // A null field binds SQL NULL, so the update clears that column instead of keeping the stored
    // value.
    if (value.measureUnit == null) {
      stmt.a(4);
    } else {
      stmt.a(4, value.measureUnit);
    }
    if (value.wakeUpTime == null) {
      stmt.a(5);
    } else {
      stmt.a(5, value.wakeUpTime);
    }
    if (value.sleepTime == null) {
      stmt.a(6);
    } else {
      stmt.a(6, value.sleepTime);
    }
    if (value.achievements == null) {
      stmt.a(7);
    } else {
      stmt.a(7, value.achievements);
    }
    stmt.a(8, value.currentLongestChain);
    stmt.a(9, value.bestLongestChain);
    if (value.quantities == null) {
      stmt.a(10);
    } else {
      stmt.a(10, value.quantities);
    }
    // The last placeholder is the WHERE clause's id
    stmt.a(11, value.id);
  }
}
