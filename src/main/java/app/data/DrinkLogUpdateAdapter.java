package app.data;

import app.model.TimedValue;

import b.s.b_2;
import b.s.s;
import b.u.a.f_2;
import b.v.U;

/**
 * Binds a TimedValue to an UPDATE keyed on its id. The id is bound twice, once as the SET value
 * and once in the WHERE clause.
 */
public class DrinkLogUpdateAdapter extends b_2 {
  public DrinkLogUpdateAdapter(DrinkLogDaoImpl _dataSource, s _db) {
    super(_db);
  }

  @Override
  public String c() {
    return "UPDATE OR ABORT `drinkLogs` SET `id` = ?,`time` = ?,`quantity` = ? WHERE `id` = ?";
  }

  @Override
  public void a(f_2 stmt, Object object) {
    final TimedValue value = (TimedValue) object;
    stmt.a(1, value.id);
    final Long _tmp = U.a(value.time);
    // A null conversion result binds SQL NULL to placeholder 2 instead of a number.
    if (_tmp == null) {
      stmt.a(2);
    } else {
      stmt.a(2, _tmp);
    }
    stmt.a(3, value.total);
    // The last placeholder is the WHERE clause's id
    stmt.a(4, value.id);
  }
}
