/*
 * Concrete database for the drinkLogs, dailyLogs and userData tables. It builds the SQLite open
 * helper around AppDatabaseCallback, which calls back into onOpen once the database is open. It
 * also sets up the invalidation tracker for the three tables and creates each DAO lazily, at most
 * once. clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.lannero.drinkwaterreminder.database;

import androidx.room.DatabaseConfiguration;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import android.content.Context;

import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.room.RoomOpenHelper;

import app.data.AppDatabaseCallback;
import app.data.DailyLogDao;
import app.data.DailyLogDaoImpl;
import app.data.DrinkLogDao;
import app.data.DrinkLogDaoImpl;
import app.data.UserDataDao;
import app.data.UserDataDaoImpl;

import java.util.HashMap;
import java.util.Set;

/*
  Database internal implementation (room).
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked first read in the getters sees a fully built DAO once it has
   * been assigned.
   */
  public volatile DrinkLogDao drinkLogDao;

  public volatile DailyLogDao dailyLogDao;

  public volatile UserDataDao userDataDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Wraps AppDatabaseCallback in a RoomOpenHelper that is handed to the open helper as its
    // callback.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new AppDatabaseCallback(this, 1), "b66465e7f4db7f3f956676d0f999f7f6", "bdc6fcbcdb0f902af4810e4b1495a2cc");
    final Context context = config.context;
    final String name = config.name;
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Builds the helper through the configured factory, using the context and database name taken
    // from the configuration.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openCallback).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker only watches the three table names listed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "drinkLogs","dailyLogs","userData");
  }

  @Override
  public DailyLogDao getDailyLogDao() {
    // Double-checked creation: the fast path skips the lock, and the check repeated inside the
    // lock stops two threads from each creating a DAO. The other two getters follow the same
    // pattern.
    if (dailyLogDao != null) {
      return dailyLogDao;
    } else {
      synchronized(this) {
        if(dailyLogDao == null) {
          dailyLogDao = new DailyLogDaoImpl(this);
        }
        return dailyLogDao;
      }
    }
  }

  @Override
  public DrinkLogDao getDrinkLogDao() {
    if (drinkLogDao != null) {
      return drinkLogDao;
    } else {
      synchronized(this) {
        if(drinkLogDao == null) {
          drinkLogDao = new DrinkLogDaoImpl(this);
        }
        return drinkLogDao;
      }
    }
  }

  @Override
  public UserDataDao getUserDataDao() {
    if (userDataDao != null) {
      return userDataDao;
    } else {
      synchronized(this) {
        if(userDataDao == null) {
          userDataDao = new UserDataDaoImpl(this);
        }
        return userDataDao;
      }
    }
  }

  /**
   * Called by AppDatabaseCallback once the database is open: hands it to the invalidation tracker,
   * so that LiveData queries refresh after a write.
   */
  public void onOpen(SupportSQLiteDatabase db) {
    mDatabase = db;
    // The tracker has to receive the open handle before it can report table changes.
    internalInitInvalidationTracker(db);
  }

  @Override
  public void clearAllTables() {
    // Fails if called on the main thread, because the deletes below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `drinkLogs`");
      _db.execSQL("DELETE FROM `dailyLogs`");
      _db.execSQL("DELETE FROM `userData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Still inside finally, so it runs even after a failed delete: a full WAL checkpoint is
      // forced, and VACUUM runs only when no transaction is open, since SQLite rejects VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
