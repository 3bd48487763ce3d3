/*
 * Serves as the compute function of the LiveData from UserDataDaoImpl.getUserDataLive: each call
 * runs the stored userData query and builds a UserData from the first row, or yields null when the
 * table is empty. Room reruns it when userData changes while observed. The cursor is closed after
 * each run, but the statement stays for reruns and is released only in finalize.
 */
package app.data;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import app.model.UserData;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

public class UserDataCallable implements Callable<UserData> {
  public final RoomSQLiteQuery __statement;

  public final UserDataDaoImpl daoImpl;

  public UserDataCallable(UserDataDaoImpl daoImpl, RoomSQLiteQuery _statement) {
    this.daoImpl = daoImpl;
    this.__statement = _statement;
  }

  @Override
  public void finalize() {
    __statement.release();
  }

  @Override
  public UserData call() {
    final Cursor __cursor = DBUtil.query(daoImpl.__db, __statement, false);
    try {
      // Ten columns are located by name before any row is read; if the table lacks one,
      // getColumnIndexOrThrow throws and no UserData is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__cursor, "id");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(__cursor, "gender");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(__cursor, "weight");
      final int _cursorIndexOfMeasureUnit = CursorUtil.getColumnIndexOrThrow(__cursor, "measureUnit");
      final int _cursorIndexOfWakeUpTime = CursorUtil.getColumnIndexOrThrow(__cursor, "wakeUpTime");
      final int _cursorIndexOfSleepTime = CursorUtil.getColumnIndexOrThrow(__cursor, "sleepTime");
      final int _cursorIndexOfAchievements = CursorUtil.getColumnIndexOrThrow(__cursor, "achievements");
      final int _cursorIndexOfCurrentLongestChain = CursorUtil.getColumnIndexOrThrow(__cursor, "currentLongestChain");
      final int _cursorIndexOfBestLongestChain = CursorUtil.getColumnIndexOrThrow(__cursor, "bestLongestChain");
      final int _cursorIndexOfQuantities = CursorUtil.getColumnIndexOrThrow(__cursor, "quantities");
      final UserData _result;
      // Only the first row is read; any further rows are ignored.
      if(__cursor.moveToFirst()) {
        final int _tmpId;
        // The id, gender, weight and both chain counts are read as ints; the remaining five
        // columns are read as strings.
        _tmpId = __cursor.getInt(_cursorIndexOfId);
        final int _tmpGender;
        _tmpGender = __cursor.getInt(_cursorIndexOfGender);
        final int _tmpWeight;
        _tmpWeight = __cursor.getInt(_cursorIndexOfWeight);
        final String _tmpMeasureUnit;
        _tmpMeasureUnit = __cursor.getString(_cursorIndexOfMeasureUnit);
        final String _tmpWakeUpTime;
        _tmpWakeUpTime = __cursor.getString(_cursorIndexOfWakeUpTime);
        final String _tmpSleepTime;
        _tmpSleepTime = __cursor.getString(_cursorIndexOfSleepTime);
        final String _tmpAchievements;
        _tmpAchievements = __cursor.getString(_cursorIndexOfAchievements);
        final int _tmpCurrentLongestChain;
        _tmpCurrentLongestChain = __cursor.getInt(_cursorIndexOfCurrentLongestChain);
        final int _tmpBestLongestChain;
        _tmpBestLongestChain = __cursor.getInt(_cursorIndexOfBestLongestChain);
        final String _tmpQuantities;
        _tmpQuantities = __cursor.getString(_cursorIndexOfQuantities);
        // Arguments must stay in UserData's constructor order: id, gender, weight, measureUnit,
        // wakeUpTime, sleepTime, achievements, currentLongestChain, bestLongestChain, quantities.
        _result = new UserData(_tmpId,_tmpGender,_tmpWeight,_tmpMeasureUnit,_tmpWakeUpTime,_tmpSleepTime,_tmpAchievements,_tmpCurrentLongestChain,_tmpBestLongestChain,_tmpQuantities);
      } else {
        // An empty table gives observers null, so they must handle a missing UserData.
        _result = null;
      }
      return _result;
    } finally {
      __cursor.close();
    }
  }
}
