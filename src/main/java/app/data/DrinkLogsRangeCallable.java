package app.data;

import android.database.Cursor;

import a.a.a.a.c_2;

import app.model.TimedValue;

import b.s.b.a_2;
import b.s.u;
import b.v.U;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Uses the same row mapping as the all-logs callable, for the statement from getLogsBetween, so
 * rows arrive newest first.
 */
public class DrinkLogsRangeCallable implements Callable<List<TimedValue>> {
  public final u __statement;

  public final DrinkLogDaoImpl daoImpl;

  public DrinkLogsRangeCallable(DrinkLogDaoImpl daoImpl, u _statement) {
    this.daoImpl = daoImpl;
    this.__statement = _statement;
  }

  @Override
  public void finalize() {
    __statement.b();
  }

  @Override
  public List<TimedValue> call() {
    final Cursor __cursor = a_2.a(daoImpl.__db, __statement, false);
    try {
      final int _cursorIndexOfId = c_2.a(__cursor, "id");
      final int _cursorIndexOfTime = c_2.a(__cursor, "time");
      final int _cursorIndexOfQuantity = c_2.a(__cursor, "quantity");
      // Presized to the row count. No match in the range gives an empty list, not null.
      final List<TimedValue> _result = new ArrayList<TimedValue>(__cursor.getCount());
      while(__cursor.moveToNext()) {
        final TimedValue _item;
        final int _tmpId;
        _tmpId = __cursor.getInt(_cursorIndexOfId);
        final Date _tmpTime;
        final Long _tmp;
        // A NULL time is passed on as null instead of reading it as 0 with getLong.
        if (__cursor.isNull(_cursorIndexOfTime)) {
          _tmp = null;
        } else {
          _tmp = __cursor.getLong(_cursorIndexOfTime);
        }
        _tmpTime = U.a(_tmp);
        final int _tmpTotal;
        _tmpTotal = __cursor.getInt(_cursorIndexOfQuantity);
        _item = new TimedValue(_tmpId,_tmpTime,_tmpTotal);
        _result.add(_item);
      }
      return _result;
    } finally {
      __cursor.close();
    }
  }
}
