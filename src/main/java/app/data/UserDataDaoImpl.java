/*
 * Reads the userData table, either as LiveData that Room refreshes when the table changes or as a
 * single synchronous lookup. Both build a UserData from the first row and give null when the table
 * is empty. The LiveData path hands its statement to UserDataCallable, which keeps it across
 * reruns; the synchronous path releases its statement at the end of the call. The insert and
 * update adapters are kept in fields for writing a UserData.
 */
package app.data;

import androidx.room.EntityInsertionAdapter;
import android.database.Cursor;

import androidx.lifecycle.LiveData;

import androidx.room.util.CursorUtil;

import app.model.UserData;

import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

public final class UserDataDaoImpl implements UserDataDao {
  /**
   * Database that both reads run against and that the adapters are bound to.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT OR ABORT statement; an id of 0 lets SQLite choose the id.
   */
  public final EntityInsertionAdapter __insertionAdapterOfUserData;

  /**
   * Holds the UPDATE OR ABORT statement that matches rows by id.
   */
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfUserData;

  public UserDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserData = new UserDataInsertAdapter(this, __db);
    this.__updateAdapterOfUserData = new UserDataUpdateAdapter(this, __db);
    new UserDataDeleteAllQuery(this, __db);
  }

  /**
   * Each call acquires its own statement, which UserDataCallable keeps for reruns instead of
   * releasing it here.
   */
  public LiveData<UserData> getUserDataLive() {
    final String _sql = "SELECT * FROM userData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"userData"}, false, new UserDataCallable(this,_statement));
  }

  /**
   * Same query and mapping as the LiveData path, done once on the calling thread.
   */
  public UserData getUserData() {
    final String _sql = "SELECT * FROM userData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check rejects this call while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are found by name, so the SELECT * column order does not matter; a
      // missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfMeasureUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "measureUnit");
      final int _cursorIndexOfWakeUpTime = CursorUtil.getColumnIndexOrThrow(_cursor, "wakeUpTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepTime");
      final int _cursorIndexOfAchievements = CursorUtil.getColumnIndexOrThrow(_cursor, "achievements");
      final int _cursorIndexOfCurrentLongestChain = CursorUtil.getColumnIndexOrThrow(_cursor, "currentLongestChain");
      final int _cursorIndexOfBestLongestChain = CursorUtil.getColumnIndexOrThrow(_cursor, "bestLongestChain");
      final int _cursorIndexOfQuantities = CursorUtil.getColumnIndexOrThrow(_cursor, "quantities");
      final UserData _result;
      // If the table holds several rows, only the first becomes the result.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        final int _tmpWeight;
        _tmpWeight = _cursor.getInt(_cursorIndexOfWeight);
        final String _tmpMeasureUnit;
        _tmpMeasureUnit = _cursor.getString(_cursorIndexOfMeasureUnit);
        final String _tmpWakeUpTime;
        _tmpWakeUpTime = _cursor.getString(_cursorIndexOfWakeUpTime);
        final String _tmpSleepTime;
        _tmpSleepTime = _cursor.getString(_cursorIndexOfSleepTime);
        final String _tmpAchievements;
        _tmpAchievements = _cursor.getString(_cursorIndexOfAchievements);
        final int _tmpCurrentLongestChain;
        _tmpCurrentLongestChain = _cursor.getInt(_cursorIndexOfCurrentLongestChain);
        final int _tmpBestLongestChain;
        _tmpBestLongestChain = _cursor.getInt(_cursorIndexOfBestLongestChain);
        final String _tmpQuantities;
        _tmpQuantities = _cursor.getString(_cursorIndexOfQuantities);
        // Argument order must match UserData's constructor; swapping two int or two string columns
        // would compile but store values in the wrong fields.
        _result = new UserData(_tmpId,_tmpGender,_tmpWeight,_tmpMeasureUnit,_tmpWakeUpTime,_tmpSleepTime,_tmpAchievements,_tmpCurrentLongestChain,_tmpBestLongestChain,_tmpQuantities);
      } else {
        // An empty table returns null rather than a default UserData.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before _statement.release() runs, on both return and throw.
      _cursor.close();
      _statement.release();
    }
  }
}
