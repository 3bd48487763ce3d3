/*
 * Reads the drinkLogs table as TimedValue lists and as counts, and holds the adapters that the
 * repository's background tasks use to insert and delete single logs. The two list queries return
 * LiveData whose rows are loaded by DrinkLogsAllCallable or DrinkLogsRangeCallable, and Room's
 * invalidation tracker reruns them whenever drinkLogs changes. countLogsBetween instead queries at
 * once on the caller's thread. Date bounds become Long timestamps through DateUtils2 before
 * binding.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.TimedValue;

import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import common.util.DateUtils2;

import java.util.Date;
import java.util.List;

public final class DrinkLogDaoImpl implements DrinkLogDao {
  /**
   * Shared with the callables, which run their queries on it, and with the repository tasks, which
   * open transactions on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfTimedValue;

  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfTimedValue;

  public DrinkLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimedValue = new DrinkLogInsertAdapter(this, __db);
    this.__deletionAdapterOfTimedValue = new DrinkLogDeleteAdapter(this, __db);
    new DrinkLogUpdateAdapter(this, __db);
    new DrinkLogDeleteAllQuery(this, __db);
  }

  /**
   * The statement has no arguments and goes to the callable, which keeps it for every rerun and
   * releases it only in finalize.
   */
  public LiveData<List<TimedValue>> getAllLogs() {
    final String _sql = "SELECT * FROM drinkLogs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"drinkLogs"}, false, new DrinkLogsAllCallable(this,_statement));
  }

  public LiveData<List<TimedValue>> getLogsBetween(Date from, Date until) {
    // BETWEEN includes both ends, and DESC puts the newest log first.
    final String _sql = "SELECT * FROM drinkLogs WHERE time BETWEEN ? AND ? ORDER BY time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateUtils2.dateToTimestamp(from);
    // A null timestamp is bound as SQL NULL, and time BETWEEN NULL AND x is never true, so the
    // list comes out empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = DateUtils2.dateToTimestamp(until);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"drinkLogs"}, false, new DrinkLogsRangeCallable(this,_statement));
  }

  public int countLogsBetween(Date from, Date until) {
    final String _sql = "SELECT count(*) FROM drinkLogs WHERE time BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = DateUtils2.dateToTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = DateUtils2.dateToTimestamp(until);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // Room's check rejects this call while a suspending transaction is open, since the query runs
    // right here on the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // count(*) without GROUP BY returns one row, so the 0 branch only covers a cursor with no
      // rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release() runs, on both return and throw.
      _cursor.close();
      _statement.release();
    }
  }
}
