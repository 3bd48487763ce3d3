/*
 * Serves as the compute function of the LiveData from DrinkLogDaoImpl.getLogsBetween: each call
 * runs the stored range query and turns every row into a TimedValue. The statement keeps its two
 * bound timestamps, so every rerun after a drinkLogs change uses the same range. It is released
 * only in finalize; the cursor is closed after each run.
 */
package app.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import app.model.TimedValue;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import common.util.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class DrinkLogsRangeCallable implements Callable<List<TimedValue>> {
  public final RoomSQLiteQuery __statement;

  public final DrinkLogDaoImpl daoImpl;

  public DrinkLogsRangeCallable(DrinkLogDaoImpl daoImpl, RoomSQLiteQuery _statement) {
    this.daoImpl = daoImpl;
    this.__statement = _statement;
  }

  @Override
  public void finalize() {
    __statement.release();
  }

  @Override
  public List<TimedValue> call() {
    final Cursor __cursor = DBUtil.query(daoImpl.__db, __statement, false);
    try {
      // Looking columns up by name keeps the mapping right whatever order SELECT * returns them
      // in; an absent column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(__cursor, "time");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(__cursor, "quantity");
      // Rows are added in cursor order, so the newest-first order from ORDER BY time DESC carries
      // into the list.
      final List<TimedValue> _result = new ArrayList<TimedValue>(__cursor.getCount());
      while(__cursor.moveToNext()) {
        final TimedValue _item;
        final int _tmpId;
        _tmpId = __cursor.getInt(_cursorIndexOfId);
        final Date _tmpTime;
        final Long _tmp;
        // A NULL time stays null here and is converted by fromTimestamp, not read as a number.
        if (__cursor.isNull(_cursorIndexOfTime)) {
          _tmp = null;
        } else {
          _tmp = __cursor.getLong(_cursorIndexOfTime);
        }
        _tmpTime = DateUtils2.fromTimestamp(_tmp);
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
