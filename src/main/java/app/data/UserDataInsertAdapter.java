package app.data;

import app.model.UserData;

import b.s.c_2;
import b.s.s;
import b.u.a.f_2;

public class UserDataInsertAdapter extends c_2 {
  public UserDataInsertAdapter(UserDataDaoImpl _dataSource, s _db) {
    super(_db);
  }

  @Override
  public String c() {
    // nullif(?, 0) inserts an id of 0 as NULL rather than 0. OR ABORT makes a constraint conflict
    // fail this insert.
    return "INSERT OR ABORT INTO `userData`(`id`,`gender`,`weight`,`measureUnit`,`wakeUpTime`,`sleepTime`,`achievements`,`currentLongestChain`,`bestLongestChain`,`quantities`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void a(f_2 stmt, Object object) {
    final UserData value = (UserData) object;
    stmt.a(1, value.id);
    stmt.a(2, value.gender);
    stmt.a(3, value.weight);
    // Each String field binds SQL NULL when it is null. The int fields are always bound as
    // numbers.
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
  }
}
